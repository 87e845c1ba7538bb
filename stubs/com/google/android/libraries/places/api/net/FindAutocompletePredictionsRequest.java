// Stand-in for the Places SDK autocomplete request (not served): holds what the caller sets.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public class FindAutocompletePredictionsRequest {
    private String query;

    public String getQuery() {
        return query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        /**
         * Countries and the session token below are dropped; the SDK request keeps both.
         */
        public Builder setCountries(String... countries) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            request.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return request;
        }
    }
}
