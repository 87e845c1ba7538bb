/*
 * Lists the utility merchants grouped by category and filters them as the user types. onCreateView
 * reads the three mode flags from the arguments, wires the search box and starts fetchMerchants.
 * The fetch fills allCategories, then calls showCategories with whatever query is already in the
 * box. showCategories never changes allCategories: it builds filtered copies and hands them, with
 * the flags, to a new UtilityMerchantCategoryAdapter on each call. Server and parse failures end
 * in a message on the host activity instead of a list.
 */
package app.billers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.UtilityMerchantCategoryResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

/**
 * The utility merchants by category, searchable by merchant name. Arguments: "isBillers" (adding a
 * biller), "isFavAdd" (adding a favourite), "isAddSchedule" (a scheduled payment); they decide what
 * a tapped merchant opens (see UtilityMerchantCategoryAdapter).
 */
public class UtilityMerchantsFragment extends Fragment {

    ActCommon activity;
    RecyclerView categoryList;
    SearchView searchView;
    /**
     * Mode flags read from the arguments; each stays false when the arguments or its key are
     * missing, and all three reach every adapter built in showCategories.
     */
    boolean isBillers, isFavAdd, isAddSchedule;
    /** Everything the server listed; the search filters a copy of it. */
    ArrayList<UtilityMerchantCategoryResponse> allCategories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_utility_merchants, container, false);
        // The host must be an ActCommon, or this cast throws ClassCastException; the fetch uses
        // its app, progress and message calls, and the adapter gets it as context.
        activity = (ActCommon) getActivity();
        Bundle args = getArguments();
        if (args != null) {
            isBillers = args.getBoolean("isBillers", false);
            isFavAdd = args.getBoolean("isFavAdd", false);
            isAddSchedule = args.getBoolean("isAddSchedule", false);
        }
        categoryList = view.findViewById(R.id.rvUtilityCategory);
        categoryList.setLayoutManager(new LinearLayoutManager(activity));
        searchView = view.findViewById(R.id.svUtlitySearch);
        searchView.setQueryHint(getString(R.string.search_merchants));
        // Both submit and every text change refilter from allCategories, so clearing the box shows
        // the full list again; returning false leaves the SearchView's own handling of the event
        // in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showCategories(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                showCategories(newText);
                return false;
            }
        });
        // Runs on every onCreateView, so a recreated view fetches the list again.
        fetchMerchants();
        return view;
    }

    private void fetchMerchants() {
        String url = activity.app.getSettings().getUtilityMerchantsUrl();
        String token = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // The progress indicator belongs to the activity, so it is hidden before the
                // isAdded check; a fragment detached during the request still takes the spinner
                // down.
                activity.showProgress(false);
                // Once the fragment is detached, getString and the views can no longer be used, so
                // the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                // Any status other than 200 shows the generic server error without reading the
                // body.
                if (statusCode != 200) {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    return;
                }
                Gson gson = new Gson();
                try {
                    IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                    // Cleared only after the wrapper parsed; each element of its array then
                    // becomes one category.
                    allCategories.clear();
                    for (int i = 0; i < responseArray.getResponseObject().size(); i++) {
                        allCategories.add(gson.fromJson(responseArray.getResponseObject().get(i), UtilityMerchantCategoryResponse.class));
                    }
                    // Reapplies a query typed while the list was loading: "gas" typed before the
                    // answer arrives still filters the first list shown.
                    showCategories(searchView.getQuery().toString());
                } catch (Exception e) {
                    // Not a list: the server sent an error object.
                    e.printStackTrace();
                    // Any exception from the parse or the loop lands here, including a null body
                    // or array; the body is then read as an error object.
                    IpayError error = IpayError.fromResponse(response);
                    // Error code "504" gets the connection dialog; any other error with a message
                    // shows that message; anything else, including an unreadable body, shows the
                    // generic server error.
                    if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else if (error != null && error.getErrorMessage() != null) {
                        activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    /** Shows the categories with the merchants whose name holds the key (any case); empty ones are left out. */
    private void showCategories(String key) {
        // Example: " Water " becomes "water", which keeps a merchant named "City WATER Board"; a
        // null or blank key keeps every merchant.
        String needle = key == null ? "" : key.trim().toLowerCase();
        ArrayList<UtilityMerchantCategoryResponse> shown = new ArrayList<>();
        for (UtilityMerchantCategoryResponse category : allCategories) {
            ArrayList<UtilityMerchantRequest> merchants = new ArrayList<>();
            // A category whose merchant list is null or empty is never shown, even with no query.
            if (category.getMerchantList() != null) {
                for (UtilityMerchantRequest merchant : category.getMerchantList()) {
                    String name = merchant.getUtilityMerchantName();
                    if (needle.isEmpty() || (name != null && name.toLowerCase().contains(needle))) {
                        merchants.add(merchant);
                    }
                }
            }
            if (!merchants.isEmpty()) {
                // A fresh copy carries the filtered merchants, so the lists inside allCategories
                // keep all their merchants for the next query.
                UtilityMerchantCategoryResponse copy = new UtilityMerchantCategoryResponse();
                copy.setId(category.getId());
                copy.setCode(category.getCode());
                copy.setDescription(category.getDescription());
                copy.setMerchantList(merchants);
                shown.add(copy);
            }
        }
        // A new adapter on each keystroke; the billers flag is set through the field, the other
        // two through the constructor.
        UtilityMerchantCategoryAdapter adapter = new UtilityMerchantCategoryAdapter(shown, activity, isFavAdd, isAddSchedule);
        adapter.isBillers = isBillers;
        categoryList.setAdapter(adapter);
    }
}
