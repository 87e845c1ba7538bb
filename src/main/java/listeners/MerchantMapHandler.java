package listeners;

import com.dorbetor.mobile.models.merchant.MerchantLocation;

import java.util.ArrayList;

/**
 * The map side of the merchants map screen: the list screen tells it what to show (a category's
 * branches, a search hit) and it draws the markers.
 */
public interface MerchantMapHandler {
    void addMerchantMarker(int index, String url);

    void requestCurrentLocation();

    void addMerchantMarkers(ArrayList<MerchantLocation> merchants, int index);

    void reloadMerchantMarkers();

    void clearMap();
}
