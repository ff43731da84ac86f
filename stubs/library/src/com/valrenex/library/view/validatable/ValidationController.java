/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * validates the fields registered with it (a field is valid in state 3), marks and shows the invalid
 * ones, and gives the properties (e.g. 1, the message) added to the first invalid one.
 */
package com.valrenex.library.view.validatable;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationController {

    private final List<Validateable> mValidateables = new ArrayList<>();
    private final Map<Validateable, SparseArray<String>> mProperties = new HashMap<>();

    public ValidationController(Context context) {
    }

    public void registerValidatable(Validateable validateable) {
        mValidateables.add(validateable);
    }

    public void addPropertyToValidatable(Validateable validateable, int key, String value) {
        SparseArray<String> properties = mProperties.get(validateable);
        if (properties == null) {
            properties = new SparseArray<>();
            mProperties.put(validateable, properties);
        }
        properties.put(key, value);
    }

    public boolean areAllValid() {
        return getFirstInvalidValidateable() == null;
    }

    /**
     * Fields still in the neutral state (0) become invalid (2).
     */
    public void markAllDefaultStateAsInvalid(boolean applyToBackground) {
        for (Validateable validateable : mValidateables) {
            if (validateable.getValidationState() == 0) {
                validateable.setValidationState(2, applyToBackground);
            }
        }
    }

    /**
     * Shows each field's current state; neutral fields are left as they are.
     */
    public void applyCurrentValidationState(boolean applyToBackground) {
        for (Validateable validateable : mValidateables) {
            int state = validateable.getValidationState();
            if (state != 0) {
                validateable.setValidationState(state, applyToBackground);
            }
        }
    }

    public void focusOnFirstInvalidValidateable() {
        Validateable validateable = getFirstInvalidValidateable();
        if (validateable instanceof View) {
            ((View) validateable).requestFocus();
        }
    }

    /**
     * The property under key of the first invalid field, or null when all are valid or it has none.
     */
    public String getFirstInvalidValidateablePropertyValue(int key) {
        SparseArray<String> properties = mProperties.get(getFirstInvalidValidateable());
        return properties != null ? properties.get(key) : null;
    }

    private Validateable getFirstInvalidValidateable() {
        for (Validateable validateable : mValidateables) {
            if (validateable.getValidationState() != 3) {
                return validateable;
            }
        }
        return null;
    }
}
