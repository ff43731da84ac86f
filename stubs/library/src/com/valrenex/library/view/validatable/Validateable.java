/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * a view that ValidationController can validate. States: 0 neutral, 2 invalid, 3 valid.
 * Flags: 1 shows the state on the background (as its drawable level), 2 shakes an invalid view.
 */
package com.valrenex.library.view.validatable;

public interface Validateable {

    int getValidationState();

    void setValidationState(int state);

    void setValidationState(int state, boolean applyToBackground);

    void setValidationFlags(int flags);

    void addValidationFlags(int flags);

    int getValidationFlags();
}
