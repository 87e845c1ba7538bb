/*
 * Lets the user search for a delivery location through Places autocomplete. Each edit that leaves
 * the search field non-empty sends a prediction request under the current session token, and a new
 * token is created if none exists. Results fill the inherited stringItems and the predictions list
 * in parallel, then install a new adapter and a PlaceClickListener. That listener reads
 * predictions, placeFields, placesClient and sessionToken by index. The token is cleared on a
 * prediction error here and after a place fetch in the listener, so the next search starts a new
 * session.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.dorbetor.mobile.R;

import widget.SearchableArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActDeliveryLocations extends DeliveryLocationActivity {

    private AutoCompleteTextView searchField;
    /**
     * These fields are package-visible because PlaceClickListener reads the client and fields and
     * resets the token.
     */
    PlacesClient placesClient;
    AutocompleteSessionToken sessionToken;
    /**
     * Fields requested when a chosen prediction is fetched. PlaceClickListener needs the
     * coordinates and address from them.
     */
    List<Place.Field> placeFields = Arrays.asList(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.ADDRESS,
            Place.Field.ADDRESS_COMPONENTS,
            Place.Field.LAT_LNG
    );
    /**
     * Kept in step with stringItems, so entry i in both describes the same prediction, and the
     * click position indexes both. It is null until the first response arrives.
     */
    ArrayList<AutocompletePrediction> predictions;

    /**
     * The token is reused across keystrokes until an error or a place fetch clears it, so one
     * search session spans many requests.
     */
    private void requestPredictions() {
        if (sessionToken == null) {
            sessionToken = AutocompleteSessionToken.newInstance();
        }

        String keyword = searchField.getText().toString();
        // suggestions are limited to Sri Lanka
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountries("LK")
                .setSessionToken(sessionToken)
                .setQuery(keyword)
                .build();

        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> {
                    showPredictions(response);
                })
                .addOnFailureListener(e -> {
                    onPredictionError(e);
                });
    }

    private void initPlaces() {
        // Places is initialized once per process with the configured key, while a new client is
        // created in every onCreate.
        if (!Places.isInitialized()) {
            String placesApiKey = app.getSettings().getPlacesApiKey();
            Places.initialize(getApplicationContext(), placesApiKey);
        }
        placesClient = Places.createClient(this);
    }

    private void showPredictions(FindAutocompletePredictionsResponse response) {
        Log.i("ActDeliveryLocations", "SessionToken : " + sessionToken + ", response : " + response);
        try {
            // A null list makes clear() throw, and the catch replaces it with a new empty list.
            // The same applies to predictions below.
            stringItems.clear();
        } catch (Exception e) {
            stringItems = new ArrayList<>();
        }

        try {
            predictions.clear();
        } catch (Exception e) {
            predictions = new ArrayList<>();
        }

        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
            // Each entry is the prediction's primary text, then "----", then its full text.
            // Passing null as the style gives plain, unstyled text.
            stringItems.add(prediction.getPrimaryText(null).toString() +
                    "----" + prediction.getFullText(null).toString());
            predictions.add(prediction);
        }
        SearchableArrayAdapter adapter =
                new SearchableArrayAdapter(this, R.layout.place_prediction_item, stringItems);
        searchField.setAdapter(adapter);
        // A new adapter and click listener are installed after every response, so the listener
        // always sees the latest predictions.
        searchField.setOnItemClickListener(new PlaceClickListener(this));
    }

    private void onPredictionError(Exception exception) {
        // Dropping the token makes the next request start a new session.
        sessionToken = null;
        if (exception instanceof ApiException) {
            Log.e("ActDeliveryLocations","AutoComplete Suggestions not found: " +
                    ((ApiException) exception).toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        searchField = findViewById(R.id.etSearchPlace);
        initPlaces();

        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // An emptied field sends no request and keeps the old suggestions. Every other
                // edit sends one request, with no delay between keystrokes.
                if (!isEditTextEmpty(searchField)) {
                    requestPredictions();
                }
            }
        });
    }
}
