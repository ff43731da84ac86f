/*
 * Part of the stand-in for Google Play services' Places (old Places API), which needs the Play
 * services app of a phone and is not served here: the small list of places that Places.GeoDataApi
 * searches, with id, name, address and position.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

/**
 * Places.GeoDataApi's autocomplete and id lookup search only this fixed list of sixteen places, so
 * a query can find nothing else, unlike the real Places API, which answers from Google's place
 * data over the network.
 */
final class KnownPlaces {

    static final List<KnownPlace> ALL = Arrays.asList(
            new KnownPlace("place-amsterdam", "Amsterdam", "Amsterdam, Netherlands", 52.373249, 4.897241),
            new KnownPlace("place-rotterdam", "Rotterdam", "Rotterdam, Netherlands", 51.922500, 4.479170),
            new KnownPlace("place-london", "London", "London, UK", 51.507351, -0.127758),
            new KnownPlace("place-edinburgh", "Edinburgh", "Edinburgh, UK", 55.953252, -3.188267),
            new KnownPlace("place-paris", "Paris", "Paris, France", 48.856614, 2.352222),
            new KnownPlace("place-nice", "Nice", "Nice, France", 43.710173, 7.261953),
            new KnownPlace("place-barcelona", "Barcelona", "Barcelona, Spain", 41.385064, 2.173403),
            new KnownPlace("place-madrid", "Madrid", "Madrid, Spain", 40.416775, -3.703790),
            new KnownPlace("place-berlin", "Berlin", "Berlin, Germany", 52.520007, 13.404954),
            new KnownPlace("place-munich", "Munich", "Munich, Germany", 48.135125, 11.581981),
            new KnownPlace("place-rome", "Rome", "Rome, Italy", 41.902784, 12.496366),
            new KnownPlace("place-milan", "Milan", "Milan, Italy", 45.465422, 9.185924),
            new KnownPlace("place-eiffel-tower", "Eiffel Tower",
                    "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France", 48.858370, 2.294481),
            new KnownPlace("place-colosseum", "Colosseum",
                    "Piazza del Colosseo, 1, 00184 Roma RM, Italy", 41.890210, 12.492231),
            new KnownPlace("place-new-york", "New York", "New York, NY, USA", 40.712776, -74.005974),
            new KnownPlace("place-sydney", "Sydney", "Sydney, Australia", -33.868820, 151.209296));

    private KnownPlaces() {
    }

    static final class KnownPlace implements Place {

        private final String mId;
        private final String mName;
        private final String mAddress;
        private final LatLng mLatLng;

        KnownPlace(String id, String name, String address, double latitude, double longitude) {
            mId = id;
            mName = name;
            mAddress = address;
            mLatLng = new LatLng(latitude, longitude);
        }

        String getId() {
            return mId;
        }

        @Override
        public CharSequence getName() {
            return mName;
        }

        @Override
        public CharSequence getAddress() {
            return mAddress;
        }

        @Override
        public LatLng getLatLng() {
            return mLatLng;
        }

        /** A city's address starts with its name, so its full text is the address alone. */
        AutocompletePrediction predict() {
            final String fullText = mAddress.startsWith(mName) ? mAddress : mName + ", " + mAddress;
            return new AutocompletePrediction() {
                @Override
                public String getPlaceId() {
                    return mId;
                }

                @Override
                public CharSequence getFullText(CharacterStyle matchStyle) {
                    return fullText;
                }
            };
        }
    }
}
