// Stand-in for the Places SDK place lookup request (not served).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class FetchPlaceRequest {
    private final String placeId;
    private final AutocompleteSessionToken sessionToken;

    private FetchPlaceRequest(String placeId, AutocompleteSessionToken sessionToken) {
        this.placeId = placeId;
        this.sessionToken = sessionToken;
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The field list is dropped, so the request cannot report which fields to fetch, unlike the
     * SDK's getPlaceFields.
     */
    public static Builder builder(String placeId, List<Place.Field> fields) {
        return new Builder(placeId);
    }

    public static class Builder {
        private final String placeId;
        private AutocompleteSessionToken sessionToken;

        Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            this.sessionToken = token;
            return this;
        }

        public FetchPlaceRequest build() {
            return new FetchPlaceRequest(placeId, sessionToken);
        }
    }
}
