/*
 * Lets the user search saved favourites by nickname through the host activity's search view,
 * fetches the matching categories from the server, flattens them into one list and shows it in a
 * grid held by a one-row recycler view. Query text goes from the search listeners into the shared
 * query field; searchFavourites reads it, builds the URL, refills the categories list, chooses
 * between the empty layout and the list, and calls showFavourites. Tapping a logo in the grid
 * fetches that favourite's details by type and opens a payment screen filled from them; utility
 * favourites need a second request for merchant details first. onCreateView must run before any of
 * this, since it sets activity and categories, which the listeners and callbacks read.
 */
package com.dorbetor.mobile.ui.favourite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.favourite.FavouriteCategory;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.favourite.MerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;

import account.AccountHelper;
import api.ResponseCode;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Search screen for favourites, driven by the host activity's search view (its favSearch). Its host
 * is ActMyFavourites or ActMyFavouritesChange, taken as an ActCommon.
 */
public class FavouriteSearchFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView and null before it. It is used to find the search view,
     * show progress and messages, get the API client, and serve as the Context for both adapters.
     */
    ActCommon activity;
    RecyclerView recyclerView;
    /**
     * Created in onCreateView and then reused. Each successful search clears it and refills it
     * with only those categories that hold at least one favourite.
     */
    private ArrayList<FavouriteCategory> categories;
    RelativeLayout emptyLayout;
    TextView errorText;

    /**
     * Looks up views in the fragment's own inflated layout. It must run before any search response
     * arrives, because the response callback toggles the visibility of emptyLayout and
     * recyclerView.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.favParentList);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        errorText = (TextView) view.findViewById(R.id.tvError);
    }
    /**
     * Latest text from the search view, read by searchFavourites when it builds the request URL.
     * It starts empty.
     */
    String query = "";
    /**
     * Reset to false for each successful response and set to true once any non-empty category is
     * kept. It decides whether the empty layout or the list is shown.
     */
    boolean hasFavourites = false;
    /**
     * The search view is looked up in the host activity, not in the fragment's layout, so activity
     * must already be set.
     */
    private void setupListeners() {
        SearchView searchView = activity.findViewById(R.id.favSearch);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the collapsed search view expands it and opens its text
                // field, not only the search icon.
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                query = newText;
                // While typing, a request is sent only once the text is longer than two
                // characters. For example "ab" sends nothing and "abc" searches, and shorter text
                // leaves the previous results on screen. Returning false keeps the search view's
                // default handling.
                if (newText.length()>2){
                    searchFavourites();
                }
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The parameter shadows the field, so the outer fragment's field is set
                // explicitly.
                FavouriteSearchFragment.this.query = query;
                // On submit, any non-empty query searches. A one- or two-character query is
                // therefore sent only when the user submits it.
                if (query.length()>0){
                    searchFavourites();
                }

                return false;
            }
        });
    }
    public void searchFavourites(){
        // The base URL depends on the settings' default view. The nickname is the only query
        // parameter, escaped with Uri.encode; for example "my bill" becomes "my%20bill".
        String searchUrl = activity.app.getSettings().getFavouriteSearchUrl(activity.app.getSettings().getDefaultView());
        searchUrl += "?nickname=" + Uri.encode(query);
        // Progress is shown here and hidden as the first step of the callback, whatever the
        // response code.
        activity.showProgress(true);
        ActCommon baseActivity = activity;
        // The request carries the setting value from AccountHelper, and the null first argument is
        // passed through unchanged.
        baseActivity.app.getApiClient(baseActivity).get(null, searchUrl,AccountHelper.getSettingValue(activity), new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);
                if (responseCode==HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    try {
                        // Gson parses the body into the array wrapper. Its payload is then turned
                        // back into text and read as an org.json array, so that each element can
                        // be parsed on its own into a FavouriteCategory.
                        IpayResponseArray responseObject = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray data = new JSONArray(responseObject.getResponseObject().toString());
                        // Clearing the shared list first means a new search replaces the previous
                        // results instead of appending to them.
                        if (categories.size()>0){
                            categories.clear();
                        }
                        hasFavourites = false;
                        for (int i = 0; i < data.length(); i++) {
                            FavouriteCategory category = gson.fromJson(data.get(i).toString(), FavouriteCategory.class);
                            // Categories with an empty favourite list are dropped. If every
                            // category is empty, or the array has no elements, the empty layout is
                            // shown and showFavourites is not called.
                            if (category.getFavouriteResponses().size()>0) {
                                categories.add(category);
                                hasFavourites = true;
                            }
                        }
                        if (hasFavourites) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            showFavourites(categories);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // Any failure in parsing lands here, including a 200 response whose body
                        // does not fit the array wrapper. The body is then read as an error: a
                        // code of "504" opens the connection dialog, a server error message is
                        // shown as it is, and otherwise a generic server error appears.
                        ex.printStackTrace();
                        // A body with no error object in it is null here.
                        IpayError errorResponseObject = IpayError.fromResponse(response);
                        if (errorResponseObject!=null && "504".equalsIgnoreCase(errorResponseObject.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (errorResponseObject!=null && errorResponseObject.getErrorMessage()!=null) {
                                activity.showMessage(getString(R.string.error), errorResponseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                }
                else {
                    // For any status other than 200, a generic server error is shown without
                    // reading the body.
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Flattens the categories in order into one list. For example, categories with 2 and 3
     * favourites give 5 entries, with the first category's two first. Each call sets a new layout
     * manager and a new adapter, replacing the previous ones.
     */
    public void showFavourites(ArrayList<FavouriteCategory> favouriteCategories){
        ArrayList<Favourite> favouriteList = new ArrayList<>();

        for (int i=0;i<favouriteCategories.size();i++){
            List<Favourite> list=favouriteCategories.get(i).getFavouriteResponses();
            for (int j=0;j<list.size();j++){
                favouriteList.add(list.get(j));
            }
        }

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteSearchAdapter categoryAdapter = new FavouriteSearchAdapter(favouriteList,activity) ;
        recyclerView.setAdapter(categoryAdapter);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before activity and categories are set. setupListeners comes
        // after bindViews so that every field the callbacks use is ready.
        View view = inflater.inflate(R.layout.frag_search_favourites,container,false);

        activity = (ActCommon)getActivity();
        categories = new ArrayList<>();
        bindViews(view);
        setupListeners();
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Outer recycler adapter with exactly one row. That row's card holds a grid view, and the
     * grid's own adapter lays out every favourite, so the recycler view shows one card rather than
     * a row per favourite.
     */
    public class FavouriteSearchAdapter extends RecyclerView.Adapter<FavouriteSearchAdapter.SearchItemHolder> {

        ArrayList<Favourite> favourites;
        ArrayAdapter adapter;
        Context context;

        public FavouriteSearchAdapter(ArrayList<Favourite> favourites, Context con) {
            this.favourites = favourites;
            this.context=con;
        }

        @Override
        public void onBindViewHolder(SearchItemHolder holder, @SuppressLint("RecyclerView") final int position) {
            // With an empty list, the card is hidden. searchFavourites calls showFavourites only
            // after keeping at least one favourite, so on that path the list is non-empty.
            if (favourites.size() != 0 ) {

                // A new grid adapter is built each time the single row is bound.
                adapter = new FavouriteListAdapter(favourites, context, R.layout.favourite_item);
                holder.gridView.setAdapter(adapter);
            } else {
                holder.cardView.setVisibility(View.GONE);
            }
        }

        @Override
        public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_search_list_item, parent, false);
            return new SearchItemHolder(view, context);
        }

        @Override
        public int getItemCount() {
            // Fixed at 1 whatever the size of favourites; the grid inside that row shows the
            // individual entries.
            return 1;
        }

        /**
         * Holds the grid view and the card of the single row, both looked up in the
         * favourite_search_list_item layout.
         */
        public class SearchItemHolder extends RecyclerView.ViewHolder {
            CustomGridView gridView;
            CardView cardView;
            Context context;
            public SearchItemHolder(View itemView,Context context) {
                super(itemView);
                gridView = itemView.findViewById(R.id.gvSubList);
                cardView = itemView.findViewById(R.id.lyt);
                this.context=context;

            }
        }

    }

    /**
     * Grid adapter in which each cell shows a favourite's name and logo. Tapping the logo starts
     * the payment flow for that favourite's type.
     */
    public class FavouriteListAdapter extends ArrayAdapter {

        List<Favourite> favourites;
        Context context;
        int layoutResID;

        public FavouriteListAdapter(List<Favourite>data, Context context, int layoutResID) {
            super(context, layoutResID, data);

            this.favourites = data;
            this.context = context;
            this.layoutResID = layoutResID;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A new row is inflated on every call; the recycled view is not reused
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = inflater.inflate(layoutResID, parent, false);
            RowHolder holder = null;

            if (row != null) {
                holder = new RowHolder();
                holder.nameText = (TextView) row.findViewById(R.id.merchant_name);
                holder.logoView = (ImageView) row.findViewById(R.id.merchant_logo);
                holder.editView=(ImageView)row.findViewById(R.id.edit);
                row.setTag(holder);
            } else {
                holder = (RowHolder) row.getTag();
            }

            // Any exception while filling the row is printed, and the row is still returned. For
            // example, a null favourite type with no logo path leaves the cell with its name set,
            // the layout's default logo, and no click listener.
            try {
                holder.nameText.setText(favourites.get(position).getName());
                // A logo path from the server takes precedence. Only without one is a built-in
                // icon picked by type, compared ignoring case; credit card and utility share an
                // icon, and any other type gets ft_favourite.
                if (favourites.get(position).getLogoImagePath()!=null) {
                    Glide.with(context).load(favourites.get(position).getLogoImagePath()).into(holder.logoView);
                } else {
                    if (favourites.get(position).getFavType().equalsIgnoreCase("FUND_TRANSFER")){
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.payeefavourt));
                    }
                    else if (favourites.get(position).getFavType().equalsIgnoreCase("UTILITY_MERCHANTS")){
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_util));
                    }
                    else if (favourites.get(position).getFavType().equalsIgnoreCase("Credit_card")){
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_util));
                    }
                    else if(favourites.get(position).getFavType().equalsIgnoreCase("MERCHANTS")){
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.merchant_icon));
                    }
                    else{
                        holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ft_favourite));
                    }
                }

                // The listener sits on the logo only, not on the whole cell. Only FUND_TRANSFER,
                // UTILITY_MERCHANTS and MERCHANTS open a screen; any other type, Credit_card
                // included, does nothing when tapped.
                holder.logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (favourites.get(position).getFavType().equalsIgnoreCase("FUND_TRANSFER")){
                            openFundTransfer(favourites.get(position), false);
                        }
                        else if(favourites.get(position).getFavType().equalsIgnoreCase("UTILITY_MERCHANTS")){
                            openUtilityPayment(favourites.get(position), false);
                        }
                        else if(favourites.get(position).getFavType().equalsIgnoreCase("MERCHANTS")){
                            openMerchantPayment(favourites.get(position),false);
                        }
                    }
                });




            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }



        /**
         * Fetches the full fund-transfer details for the favourite's id, then opens the payment
         * screen. ActPaymentUpper is used on API 23 and above, ActPaymentLower below it. The
         * favourite id and the beneficiary bank id are strings parsed with Integer.parseInt, so a
         * non-numeric value throws NumberFormatException inside the callback.
         */
        public void openFundTransfer(final Favourite item, boolean canEdit) {
            new FavouriteApi().fetchFavourite(context, PayeeTypes.Fund_transfer, item.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    FundTransferFavResponse favResponse = gson.fromJson(response.getResponseObject(), FundTransferFavResponse.class);

                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(context, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(context, ActPaymentLower.class);
                    }
                    // The screen title is the beneficiary name from the details, while favNickName
                    // carries the nickname shown in the search list. The logo is passed as an
                    // empty string.
                    intent.putExtra("name", favResponse.getBeneficiaryName());
                    intent.putExtra("logo", "");
                    intent.putExtra("isFavourite", true);
                    intent.putExtra("favId", Integer.parseInt(item.getId()));
                    intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                    intent.putExtra("favNickName", item.getName());
                    intent.putExtra("benefAccountNo", favResponse.getBeneficiaryAccountNo());
                    intent.putExtra("benefBankId", Integer.parseInt(favResponse.getBeneficiaryBankId()));
                    intent.putExtra("benefId", favResponse.getBeneficiaryId());
                    intent.putExtra("benefMobile", favResponse.getBeneficiaryMobileNo());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Same flow as openFundTransfer, but with merchant details. It passes the merchant's logo,
         * id and upid to the payment screen, and its favourite id is parsed from text in the same
         * way.
         */
        public void openMerchantPayment(final Favourite item, boolean canEdit) {
            new FavouriteApi().fetchFavourite(context, PayeeTypes.Normal_merchant, item.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    MerchantFavResponse favResponse = gson.fromJson(response.getResponseObject(), MerchantFavResponse.class);

                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(context, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(context, ActPaymentLower.class);
                    }
                    intent.putExtra("name", favResponse.getMerchantName());
                    intent.putExtra("logo", favResponse.getMerchantLogo());
                    intent.putExtra("isFavourite", true);
                    intent.putExtra("favId", Integer.parseInt(item.getId()));
                    intent.putExtra("payee_type", PayeeTypes.Normal_merchant.name());
                    intent.putExtra("favNickName", item.getName());
                    intent.putExtra("id", favResponse.getMerchantId());
                    intent.putExtra("upid", favResponse.getMerchantUpid());
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Chains two requests. The favourite details supply the utility merchant id, a second
         * request fetches that merchant's settings, and only when both succeed is the payment
         * screen opened with extras from both responses.
         */
        public void openUtilityPayment(final Favourite item, boolean canEdit) {
            new FavouriteApi().fetchFavourite(context, PayeeTypes.Utility_merchant, item.getId(), new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    Gson gson = new Gson();
                    UitilityMerchantFavResponse favResponse = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                    // Get utility merchant details
                    String requestUrl = activity.app.getSettings().getUtilityMerchantUrl(favResponse.getUtilityMerchantId());
                    final String settingValue = AccountHelper.getSettingValue(activity);

                    // Progress is shown only for the second request. It is hidden at the start of
                    // the 200-status handling.
                    activity.showProgress(true);
                    ActCommon baseActivity = activity;
                    baseActivity.app.getApiClient(baseActivity).get(null, requestUrl, settingValue, new ResponseListener() {
                        @Override
                        public void onResponse(String response, int responseCode) {
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                final Gson gson = new Gson();
                                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                                try {
                                    // Normal response
                                    activity.showProgress(false);
                                    // A failed lookup also comes as 200, with an error body; the catch shows it.
                                    if (!ResponseCode.success.matches(responseObject.getResponseCode())) {
                                        // A response code that does not match success is thrown as
                                        // an exception so that the catch below shows its error,
                                        // the same as a parsing failure.
                                        throw new IllegalStateException(responseObject.getResponseCode());
                                    }
                                    // The payload is turned back into JSON text and parsed into
                                    // UtilityMerchantRequest. This supplies the category code,
                                    // keyboard type, and bill presentment and outstanding-amount
                                    // flags.
                                    UtilityMerchantRequest merchantDetails = gson.fromJson(responseObject.getResponseObject().toString(), UtilityMerchantRequest.class);

                                    Intent intent;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        intent = new Intent(context, ActPaymentUpper.class);
                                    } else {
                                        intent = new Intent(context, ActPaymentLower.class);
                                    }
                                    // A non-empty card holder name marks the favourite as a credit
                                    // card, and its utility account number is sent as the card
                                    // number. A null or empty name, for example "", falls through
                                    // to the utility-merchant branch with the account number and
                                    // provider id.
                                    if (favResponse.getCreditCardHolderName() != null && !favResponse.getCreditCardHolderName().isEmpty()) {
                                        intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                                        intent.putExtra("etCcName", favResponse.getCreditCardHolderName());
                                        intent.putExtra("etCcNo", favResponse.getUtilityAccountNo());
                                        intent.putExtra("isFavourite", true);
                                    } else {
                                        intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                        intent.putExtra("util_ac_no", favResponse.getUtilityAccountNo());
                                        intent.putExtra("utilityProviderId", String.valueOf(favResponse.getUtilityProviderId()));
                                    }


                                    // Minimum and maximum are added only when present, so the
                                    // receiving screen finds no extra for a missing limit.
                                    if (favResponse.getMinimumTransactionAmount() != null) {
                                        intent.putExtra("minimum", favResponse.getMinimumTransactionAmount());
                                    }
                                    if (favResponse.getMaximumTransactionAmount() != null) {
                                        intent.putExtra("maximum", favResponse.getMaximumTransactionAmount());
                                    }
                                    intent.putExtra("name", favResponse.getUtilityMerchantName());
                                    intent.putExtra("logo", favResponse.getLogo());
                                    intent.putExtra("isFavourite", true);
                                    intent.putExtra("favId", Integer.parseInt(item.getId()));
                                    intent.putExtra("label_text", favResponse.getReferenceAccountLabel());
                                    intent.putExtra("favNickName", item.getName());
                                    // The merchant id is turned into text and parsed back, so the
                                    // extra is an int whatever type the getter returns.
                                    intent.putExtra("utility_merchant_id", Integer.parseInt(String.valueOf(favResponse.getUtilityMerchantId())));
                                    intent.putExtra("utilityCategory", merchantDetails.getUtilityCategoryCode());
                                    intent.putExtra("keyboardType", merchantDetails.getKeyboardType());
                                    // The biller reference is sent only when the status is exactly
                                    // "Y", with case counted. The outstanding-amount flag, by
                                    // contrast, also accepts "y".
                                    if ("Y".equals(merchantDetails.getBillPresentmentStatus())) {
                                        intent.putExtra("billerReference", merchantDetails.getBillPresentmentReference());
                                    }
                                    if ("Y".equalsIgnoreCase(merchantDetails.getOutstandingAmountEnabled())) {
                                        intent.putExtra("outstandingAmountEnabled", "Y");
                                    }


                                    context.startActivity(intent);

                                } catch (Exception ex) {
                                    // A body with no error object in it is null here.
                                    IpayError errorResponseObject = IpayError.fromResponse(response);
                                    if (errorResponseObject!=null && "504".equalsIgnoreCase(errorResponseObject.getErrorCode())) {
                                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                    } else {
                                        if (errorResponseObject!=null && errorResponseObject.getErrorMessage()!=null) {
                                            activity.showMessage(getString(R.string.error), errorResponseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                        } else {
                                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                }
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    });
                }
            });
        }


        /**
         * Views of one grid cell, stored as the row's tag.
         */
        class RowHolder {
            TextView nameText;
            ImageView logoView;
            ImageView editView;
        }
    }

}
