// Stand-in for the Places SDK client (not served): autocomplete searches a small list of places
// it keeps (name, address, position) for the typed text; a place lookup returns the one chosen
// and fails, as the SDK does, for an unknown place id.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    /** The places kept: id, name, address, latitude, longitude. */
    private static final String[][] PLACES = {
            {"P1", "Galle Face Green", "Galle Road, Colombo 03", "6.9271", "79.8450"},
            {"P2", "Viharamahadevi Park", "Green Path, Colombo 07", "6.9130", "79.8612"},
            {"P3", "Temple of the Tooth", "Sri Dalada Veediya, Kandy", "7.2936", "80.6413"},
            {"P4", "Galle Fort", "Church Street, Galle", "6.0269", "80.2170"},
    };

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String typed = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> found = new ArrayList<>();
        for (String[] p : PLACES) {
            if (!typed.isEmpty() && (p[1] + ", " + p[2]).toLowerCase(Locale.ROOT).contains(typed)) {
                found.add(new AutocompletePrediction(p[0], p[1], p[1] + ", " + p[2]));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(found));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] p : PLACES) {
            if (p[0].equals(request.getPlaceId())) {
                LatLng at = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
                return Tasks.forResult(new FetchPlaceResponse(new Place(at, p[2], new ArrayList<>())));
            }
        }
        return Tasks.forException(new IllegalArgumentException("Unknown place: " + request.getPlaceId()));
    }
}
