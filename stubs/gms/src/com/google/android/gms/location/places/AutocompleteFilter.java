/*
 * Stand-in for Google Play services' AutocompleteFilter (old Places API): a plain replacement
 * (Google Play services needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }

    public static final class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
