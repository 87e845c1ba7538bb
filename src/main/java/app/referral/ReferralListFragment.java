/*
 * Shows the product referrals for the account value from AccountHelper. onCreateView binds a
 * recycler and an empty-state view, then loadReferrals requests the details endpoint. The response
 * callback turns a non-empty array into ProductReferral objects shown through ReferralAdapter,
 * shows the empty view for an empty array, and otherwise shows an error message. The list and both
 * views are shared between onCreateView and the callback, so the views must be bound before the
 * request starts.
 */
package app.referral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.referral.ProductReferral;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.refferal.ActCustomerRefferal;

import account.AccountHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralListFragment extends Fragment {
    RecyclerView recyclerView;
    RelativeLayout emptyView;

    ActCustomerRefferal activity;
    ArrayList<ProductReferral> referrals;

    private void loadReferrals() {

        // Replaced on every load, so a repeated call builds a fresh list instead of appending to
        // rows already shown.
        referrals = new ArrayList<>();

        String url = this.activity.app.getSettings().getReferralUrl() + "/details";
        String cif_acc_no = AccountHelper.getSettingValue(this.activity);

        activity.showProgress(true);
        activity.app.getApiClient((ActCommon) this.activity).get(
                null,
                url, cif_acc_no,
                new ResponseListener() {
                    @Override
                    public void onResponse(String responseBody, int statusCode) {
                        // Hidden before the isAdded check so the indicator clears even when the
                        // fragment has gone. The early return then skips getString and view
                        // updates on a detached fragment, where getString would throw.
                        activity.showProgress(false);
                        if (!isAdded()) {
                            return;
                        }
                        if (statusCode == 200) {
                            Gson mGson = new Gson();
                            try {
                                IpayResponseArray ipay_response = mGson.fromJson(responseBody, IpayResponseArray.class);
                                JSONArray referralArray = new JSONArray(ipay_response.getResponseObject().toString());
                                // An empty array is a normal result: it swaps in the empty view
                                // rather than showing an error.
                                if (referralArray.length() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < referralArray.length(); i++) {
                                        JSONObject referralObject = referralArray.getJSONObject(i);
                                        // Each array element is turned back into text and mapped
                                        // by Gson onto ProductReferral by field name.
                                        ProductReferral referral = mGson.fromJson(referralObject.toString(), ProductReferral.class);
                                        referrals.add(referral);
                                    }
                                    // The adapter receives this same list, with the activity as
                                    // context for strings, colours and starting the details
                                    // screen.
                                    ReferralAdapter adapter = new ReferralAdapter(referrals, activity);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Retried as an error envelope when the array parse fails; a body
                                // matching neither shape gets the generic server error.
                                IpayError ipayError = IpayError.fromResponse(responseBody);

                                if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                                    activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }

                        } else {
                            // Any status other than 200 gets the generic server error without the
                            // body being read.
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
        );


    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The hosting activity must be ActCustomerRefferal; its API client, progress and message
        // methods serve the request.
        activity = (ActCustomerRefferal) getActivity();

        View rootView = inflater.inflate(R.layout.frag_product_refferal_list, container, false);
        recyclerView=rootView.findViewById(R.id.rvReferrals);
        emptyView=rootView.findViewById(R.id.empty_list);

        // Started last, after both views are found, because the callback writes to them.
        loadReferrals();

        return rootView;

    }
}
