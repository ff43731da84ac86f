/*
 * Stand-in for Google Play services' Places (old Places API): a plain replacement (Google Play
 * services needs the Play services app of a phone and is not served here). GeoDataApi searches
 * the small list of KnownPlaces: autocomplete predicts every place whose name or address holds the
 * query text (ignoring case), in the list's order; a place is looked up by its id.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    public static final Api GEO_DATA_API = new Api();

    public static final Api PLACE_DETECTION_API = new Api();

    public static final GeoDataApi GeoDataApi = new KnownPlacesGeoDataApi();

    private Places() {
    }

    private static final class KnownPlacesGeoDataApi implements GeoDataApi {

        /** The bounds and the filter are not applied: the code passes neither. */
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            String lowerQuery = query.toLowerCase(Locale.ROOT);
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (KnownPlaces.KnownPlace place : KnownPlaces.ALL) {
                if (place.getName().toString().toLowerCase(Locale.ROOT).contains(lowerQuery)
                        || place.getAddress().toString().toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                    predictions.add(place.predict());
                }
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions));
        }

        /** Unknown ids are left out, so the buffer may be empty. */
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                for (KnownPlaces.KnownPlace place : KnownPlaces.ALL) {
                    if (place.getId().equals(placeId)) {
                        places.add(place);
                    }
                }
            }
            return new PendingResult<>(new PlaceBuffer(Status.RESULT_SUCCESS, places));
        }
    }
}
