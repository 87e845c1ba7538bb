/*
 * Handles a tap on an autocomplete suggestion in ActDeliveryLocations. It fetches the tapped
 * prediction's place details using the activity's client, fields and session token. A place that
 * has both coordinates and an address then takes one of two paths. In change-location mode it goes
 * to checkDeliveryAvailability as latitude and longitude strings plus the address. Otherwise it
 * opens ActAddDeliveryLocation with those values and any attributions as extras. The session token
 * is cleared after both success and failure.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import java.util.ArrayList;

class PlaceClickListener implements AdapterView.OnItemClickListener {

    /**
     * All shared state lives in this activity, and the listener reads and writes its
     * package-visible fields.
     */
    final ActDeliveryLocations locations;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes locations.predictions, so it assumes that list matches the order of the
        // adapter's items.
        FetchPlaceRequest request = FetchPlaceRequest.builder(
                locations.predictions.get(position).getPlaceId(), locations.placeFields)
                .setSessionToken(locations.sessionToken)
                .build();

        locations.placesClient.fetchPlace(request)
                .addOnSuccessListener(response -> {
                    onPlaceFetched(request, response);
                })
                .addOnFailureListener(e -> {
                    onPlaceFetchError(e);
                });
    }

    private void onPlaceFetched(FetchPlaceRequest request, FetchPlaceResponse response) {
        // Clearing the token ends the session, so the next keystroke in the search field starts a
        // new one.
        locations.sessionToken = null;
        Log.i("ActDeliveryLocations", "SessionToken : " + request.getSessionToken() + ", response : " + response);
        Place place = response.getPlace();
        // A place missing either coordinates or an address is ignored, with no message to the
        // user.
        if ((place.getLatLng() != null) && (place.getAddress() != null)) {
            if (locations.changeLocationMode) {
                locations.checkDeliveryAvailability(String.valueOf(place.getLatLng().latitude),
                        String.valueOf(place.getLatLng().longitude), place.getAddress());
            } else {
                Intent intent = new Intent(locations, ActAddDeliveryLocation.class);
                intent.putExtra("latitude", String.valueOf(place.getLatLng().latitude));
                intent.putExtra("longitude", String.valueOf(place.getLatLng().longitude));
                intent.putExtra("address", place.getAddress());
                // Attributions are copied into an ArrayList so they can travel as a Serializable
                // extra. They are added only when the list is non-empty.
                if (place.getAttributions() != null && place.getAttributions().size() > 0) {
                    ArrayList<String> attributions = new ArrayList<>(place.getAttributions());
                    intent.putExtra("place_attribution", attributions);
                }
                locations.startActivity(intent);
            }
        }
    }

    private void onPlaceFetchError(Exception exception) {
        locations.sessionToken = null;
        if (exception instanceof ApiException) {
            Log.e("ActDeliveryLocations","Place not found: " +
                    ((ApiException) exception).toString());
        }
        // The toast appears for every failure, while the log line is written only for
        // ApiException.
        Toast.makeText(locations, "Could not load the selected place", Toast.LENGTH_SHORT).show();
    }

    PlaceClickListener(ActDeliveryLocations actDeliveryLocations) {
        this.locations = actDeliveryLocations;
    }
}
