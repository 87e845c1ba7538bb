/*
 * Builds the path for one payee type's favourites and sends get, post, put and delete calls
 * through the application's API client, each with the value AccountHelper.getSettingValue gives
 * for the context. Every reply goes through listener(), which turns it into one IpayResponseObject
 * for the FavouriteCallback, with an IpayError inside when the call failed. syncFavourites reads
 * the whole list from the settings' favourites URL instead, stores it in the settings, and hands
 * any reply it cannot take as a successful list to listener(). The application context must be an
 * IPayApplication, or the cast throws ClassCastException.
 */
package favourites;

import android.content.Context;

import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.IPayApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import account.AccountHelper;
import api.RequestPriority;
import api.ResponseCode;
import app.network.ResponseListener;

/**
 * Adds, reads, changes and deletes the customer's favourites of one payee type. Fund transfer,
 * merchant and utility favourites each live under their own path of the customer's resource.
 */
public class FavouriteApi {

    /**
     * Fund_transfer maps to fundtransfer, Utility_merchant and Credit_card share utility, and
     * every other payee type falls into merchants; for customer 42 and Credit_card the result is
     * the base URL followed by /v3/customer/42/utility/favourites.
     */
    private static String favouritesUrl(Settings settings, PayeeTypes payeeType) {
        String kind;
        switch (payeeType) {
            case Fund_transfer:
                kind = "fundtransfer";
                break;
            case Utility_merchant:
            case Credit_card:
                kind = "utility";
                break;
            default:
                kind = "merchants";
        }
        return settings.getBaseUrl() + "/v3/customer/" + settings.getCustomerId() + "/" + kind + "/favourites";
    }

    public void fetchFavourite(Context context, PayeeTypes payeeType, String favouriteId, FavouriteCallback callback) {
        IPayApplication app = (IPayApplication) context.getApplicationContext();
        app.getApiClient(context).get(null, favouritesUrl(app.getSettings(), payeeType) + "/" + favouriteId,
                AccountHelper.getSettingValue(context), listener(callback));
    }

    public void addFavourite(Context context, PayeeTypes payeeType, Object request, FavouriteCallback callback) {
        IPayApplication app = (IPayApplication) context.getApplicationContext();
        app.getApiClient(context).post(request, favouritesUrl(app.getSettings(), payeeType),
                AccountHelper.getSettingValue(context), listener(callback), RequestPriority.NORMAL);
    }

    /** isRepeat is passed on to the server, which keeps it with the favourite. */
    public void updateFavourite(Context context, PayeeTypes payeeType, int favouriteId, Object request, boolean isRepeat, FavouriteCallback callback) {
        IPayApplication app = (IPayApplication) context.getApplicationContext();
        // The flag becomes Y or N in the query: favourite 7 with isRepeat true is put to
        // .../favourites/7?isRepeat=Y.
        String url = favouritesUrl(app.getSettings(), payeeType) + "/" + favouriteId + "?isRepeat=" + (isRepeat ? "Y" : "N");
        app.getApiClient(context).put(request, url, AccountHelper.getSettingValue(context), listener(callback), RequestPriority.NORMAL);
    }

    public void deleteFavourite(Context context, PayeeTypes payeeType, String favouriteId, FavouriteCallback callback) {
        IPayApplication app = (IPayApplication) context.getApplicationContext();
        app.getApiClient(context).delete(null, favouritesUrl(app.getSettings(), payeeType) + "/" + favouriteId,
                AccountHelper.getSettingValue(context), listener(callback));
    }

    /** Any reply that is not a 200 with a readable body reaches the callback as an IpayError. */
    static ResponseListener listener(final FavouriteCallback callback) {
        return new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                Gson gson = new Gson();
                IpayResponseObject result = null;
                // Only a 200 is parsed; any other status goes straight to the error reply, and a
                // body Gson cannot read counts as no reply.
                if (status == 200) {
                    try {
                        result = gson.fromJson(response, IpayResponseObject.class);
                    } catch (Exception ignored) {
                        result = null;
                    }
                }
                // A reply missing its code or its object is also an error; the status becomes both
                // the response code and the IpayError's code, so a 500 arrives as code "500" and a
                // malformed 200 as "200".
                if (result == null || result.getResponseCode() == null || result.getResponseObject() == null) {
                    IpayError error = new IpayError();
                    error.setErrorCode(String.valueOf(status));
                    result = new IpayResponseObject(String.valueOf(status), (JsonObject) gson.toJsonTree(error));
                }
                callback.onResult(result);
            }
        };
    }

    /**
     * Loads every favourite category of the customer and keeps the list in the settings as JSON,
     * where the favourite screens read it; the callback then gets the reply's code (and the error
     * when it failed).
     */
    public void syncFavourites(Context context, final FavouriteCallback callback) {
        final IPayApplication app = (IPayApplication) context.getApplicationContext();
        app.getApiClient(context).get(null, app.getSettings().getFavouritesUrl(), AccountHelper.getSettingValue(context), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                if (status == 200) {
                    try {
                        IpayResponseArray list = new Gson().fromJson(response, IpayResponseArray.class);
                        // Storing happens only when the code matches success; a list with any
                        // other code, or a body whose parse or fields fail, drops to listener()
                        // below.
                        if (ResponseCode.success.matches(list.getResponseCode())) {
                            app.getSettings().setFavouritesJson(list.getResponseObject().toString());
                            // The stored list is not passed on: the callback gets the reply's code
                            // with an empty JSON object.
                            callback.onResult(new IpayResponseObject(list.getResponseCode(), new JsonObject()));
                            return;
                        }
                    } catch (Exception ignored) {
                        // not a list: read below as an error reply
                    }
                }
                // The same body is read again as a single object, so the callback is called
                // exactly once on every path.
                listener(callback).onResponse(response, status);
            }
        });
    }
}
