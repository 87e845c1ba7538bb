/*
 * Shows the vouchers of type RCVD in a list and loads them in batches from the gift vouchers URL
 * through the activity's API client. onResume clears the shared vouchers list, resets page and
 * requests the first batch with isShowMore false, which builds the adapter or shows the empty
 * view. Scrolling calls loadGifts again with isShowMore true, which adds to the same list and only
 * notifies the adapter, so that adapter must come from an earlier first load that returned items.
 * A parse failure shows the empty view and a message picked from the error body; a non-200 code
 * shows a generic server error.
 */
package app.gifts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftVoucherResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.gift.GiftsActivity;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import gift.GiftVoucherAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class RcvdGiftsFragment extends Fragment {

    private ListView listView;
    private GiftsActivity activity;
    GiftVoucherAdapter adapter;
    private RelativeLayout emptyView;
    /**
     * Counts the scroll thresholds already passed; the next threshold is page * 8 and the value
     * also gives the offset of the next request.
     */
    int page = 1;
    /**
     * Holds every voucher loaded since the last resume; the adapter wraps this same list, so items
     * added here appear after notifyDataSetChanged.
     */
    private ArrayList<GiftVoucherResponse> vouchers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_sent_gift, container, false);

        // The cast requires the host to be GiftsActivity; any other host throws ClassCastException
        // here.
        activity = (GiftsActivity) getActivity();

        // Created here and not in onResume, because onResume clears it and the fragment lifecycle
        // runs onCreateView first.
        vouchers = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.gifts);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > 0) {
                    // Fires when the last visible position plus one equals page * 8. For example,
                    // with page 1 and rows 0 to 7 visible, 0 + 8 == 8, so page becomes 2 and a
                    // request with limit 20 and offset 1 goes out; the next request waits until
                    // the end reaches 16.
                    if (firstVisibleItem + visibleItemCount == (page * 8)) {
                        page++;
                        loadGifts(20, page - 1, true);
                    }
                }
            }
        });

        return rootView;
    }


    private void loadGifts(int limit, int offset, boolean isShowMore) {
        // Limit and offset are appended to the query exactly as passed, together with type RCVD.
        String apiURL = this.activity.app.getSettings().getGiftVouchersUrl() + "?type=RCVD&limit=" + limit + "&offset=" + offset;
        String token = AccountHelper.getSettingValue(this.activity);

        // onResponse hides the progress indicator first, whatever the response code, so each
        // request shows it and hides it once.
        this.activity.showProgress(true);

        this.activity.app.getApiClient(this.activity).get(null, apiURL, token,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response,
                                           int responseCode) {
                        activity.showProgress(false);
                        if (responseCode == 200) {

                            Gson gson = new Gson();
                            try {
                                // The body is parsed in two steps: Gson reads the envelope, then
                                // its response object is turned back into text and read as a
                                // JSONArray, so that each element can be mapped to
                                // GiftVoucherResponse. A null response object throws here and ends
                                // up in the catch block.
                                IpayResponseArray iRes = gson.fromJson(response, IpayResponseArray.class);

                                JSONArray jsonArray = new JSONArray(iRes.getResponseObject().toString());

                                for (int i=0; i<jsonArray.length(); i++) {

                                    GiftVoucherResponse obj = gson.fromJson(jsonArray.get(i).toString(), GiftVoucherResponse.class);
                                    // Adds to the list instead of replacing it, so a show-more
                                    // batch follows what is already listed.
                                    vouchers.add(obj);
                                }

                                if (!isShowMore) {

                                    // Only a first load chooses between the list and the empty
                                    // view; with zero items no adapter is created.
                                    if (jsonArray.length() > 0) {
                                        adapter = new GiftVoucherAdapter(activity, R.layout.item_sent_gift, vouchers, "RCVD");
                                        listView.setAdapter(adapter);

                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }


                                } else {
                                    // Uses the adapter built by a first load; the new vouchers are
                                    // already in the list it wraps.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse failure hides the list, even if earlier batches were
                                // shown. The error body then picks the message: error code 504
                                // opens the connection dialog, an error message from the body is
                                // shown as it is, and anything else gets the generic server error.
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                IpayError iError = IpayError.fromResponse(response);
                                if (iError != null && "504".equalsIgnoreCase(iError.getErrorCode())) {
                                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (iError != null && iError.getErrorMessage() != null) {
                                    activity.showMessage(getString(R.string.error), iError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }

                                // Only the parse-failure path reports to the API client's
                                // onRequestFailed; the non-200 branch does not.
                                activity.app.getApiClient(activity).onRequestFailed();
                            }
                        } else {
                            // A non-200 code leaves the list, the empty view and vouchers as they
                            // were.
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }


                });
    }

    @Override
    public void onResume() {
        super.onResume();

        vouchers.clear();
        // The page counter is reset here, so scrolling after a resume starts from the first page
        // threshold again.
        page = 1;
        // Offset 0 with isShowMore false builds a new adapter over the cleared list, so every
        // resume fetches the first batch again.
        loadGifts(20, 0, false);
    }
}
