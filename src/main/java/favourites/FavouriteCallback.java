package favourites;

import com.dorbetor.mobile.models.v2.IpayResponseObject;

/**
 * Receives the server's reply to a favourite call. A failed call arrives as a response whose
 * responseObject holds an IpayError.
 */
public interface FavouriteCallback {
    void onResult(IpayResponseObject response);
}
