/*
 * Stand-in for Google Play services' AutocompleteFilter (old Places API): a plain replacement
 * (Google Play services needs the Play services app of a phone and is not served here).
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private final int mTypeFilter;

    private AutocompleteFilter(int typeFilter) {
        mTypeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return mTypeFilter;
    }

    public static final class Builder {

        private int mTypeFilter;

        public Builder setTypeFilter(int typeFilter) {
            mTypeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(mTypeFilter);
        }
    }
}
