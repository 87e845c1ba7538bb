/*
 * Lists service categories fetched from the server and lets the user narrow them with a search box
 * that queries the server again. onCreateView binds the views and the search listener, and each
 * onResume calls loadCategories, which refills the shared categories list; typed text goes to
 * searchCategories, which fetches matches into a separate list. Both hand their list to
 * showCategories, which installs a fresh CategoryAdapter whose rows open ActAvailableMerchant for
 * the tapped category. The response callbacks use the view fields and activity set in
 * onCreateView, and skip all view work once the fragment is no longer added.
 */
package merchant.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.MerchantServiceCategory;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.booking.ActAvailableMerchant;
import com.dorbetor.mobile.ui.booking.ActService;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.ResponseCode;
import account.AccountHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class ServiceFragment extends Fragment{
    RecyclerView recyclerView;
    /**
     * Hosting screen, cast in onCreateView; supplies the settings, API client, progress indicator
     * and message dialogs used by both requests.
     */
    private ActService activity;
    /**
     * Full list from the most recent loadCategories reply; a blank search redisplays it without a
     * request.
     */
    ArrayList<MerchantServiceCategory> categories;
    SearchView searchView;
    /**
     * Last search text; searchCategories appends it to the request URL.
     */
    String query = "";
    /**
     * Shown in place of the list when a reply holds no categories.
     */
    RelativeLayout emptyView;


    /**
     * Fetches every category for the account and shows it, first clearing any empty state so an
     * earlier empty reply doesn't keep the new list hidden.
     */
    private void loadCategories(){
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        String url = activity.app.getSettings().getServiceCategoryUrl();
        String accountId = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        // The reply arrives in onResponse; a status other than 200 only hides the progress
        // indicator here.
        activity.app.getApiClient(activity).get(null, url, accountId, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                // Progress is hidden before the isAdded check so it clears even after the fragment
                // has left its activity; past that point getString and the views need an attached
                // fragment.
                activity.showProgress(false);
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                if (responseCode == 200){
                    try{
                        IpayResponseArray arrayResponse = gson.fromJson(response,
                                IpayResponseArray.class);
                        // The shared list is replaced before the response code is checked, so an
                        // error reply leaves it empty until the next successful load.
                        categories = new ArrayList<>();
                        if (ResponseCode.success.matches(arrayResponse.getResponseCode())) {
                            // The parsed responseObject is turned back into JSON text and walked
                            // element by element, each becoming one MerchantServiceCategory.
                            JSONArray array = new JSONArray(arrayResponse.getResponseObject().toString());
                            if(array.length()>0){
                                for(int i = 0; i< array.length(); i++){
                                    MerchantServiceCategory category = gson.fromJson(array.get(i).toString(), MerchantServiceCategory.class);
                                    categories.add(category);
                                }
                            } else{
                                // An empty array swaps in the empty view, yet the code still falls
                                // through and sets an adapter with the empty list.
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                            }
                            // A new layout manager and adapter are set on every reply, replacing
                            // whatever an earlier load or search showed.
                            LinearLayoutManager verticalLayout
                                    = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(verticalLayout);
                            showCategories(categories);
                        } else{
                            // A non-success code means the body is read again as a single object
                            // whose responseObject holds the error; if that shape doesn't parse,
                            // the catch below takes over.
                            IpayResponseObject ipayResponse =
                                    gson.fromJson(response, IpayResponseObject.class);
                            IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null){
                                activity.showMessage(getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                            // Runs after the message for any non-success reply, whether or not the
                            // server supplied a message.
                            activity.app.getSettings().handleServerError();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // Any exception in the success path lands here, and the body is parsed
                        // again as an error object; if that parse also fails, the generic error
                        // is shown.
                        IpayError error = IpayError.fromResponse(response);
                        // Only an error code of "504", compared ignoring case, counts as a lost
                        // connection and gets the connection dialog instead of an error message.
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())){
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else{
                            if (error != null && error.getErrorMessage() != null){
                                activity.showMessage(getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                }

            }
        });
    }


    /**
     * Sends query as the name parameter and shows what comes back, with the same parsing as
     * loadCategories but without touching the shared list; for example, typing "hair" requests the
     * category URL followed by ?name=hair.
     */
    private void searchCategories(){
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The query is encoded, so spaces or "&" in the text reach the server as typed.
        String url = activity.app.getSettings().getServiceCategoryUrl() + "?name=" + android.net.Uri.encode(query);
        String accountId = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accountId, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);
                if (!isAdded()) {
                    return;
                }
                if (responseCode == 200){
                    Gson gson = new Gson();
                    try{
                        IpayResponseArray arrayResponse = gson.fromJson(response,
                                IpayResponseArray.class);
                        // Kept apart from the shared list, so clearing the search afterwards shows
                        // the full set again.
                        ArrayList<MerchantServiceCategory> results = new ArrayList<>();
                        if (ResponseCode.success.matches(arrayResponse.getResponseCode())) {
                            JSONArray array = new JSONArray(arrayResponse.getResponseObject().toString());
                            if(array.length()>0){
                                for(int i = 0; i< array.length(); i++){
                                    MerchantServiceCategory category = gson.fromJson(array.get(i).toString(), MerchantServiceCategory.class);
                                    results.add(category);
                                }
                            } else{
                                // As in loadCategories, no matches shows the empty view but an
                                // empty adapter is still installed.
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                            }
                            LinearLayoutManager verticalLayout
                                    = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(verticalLayout);
                            showCategories(results);
                        } else{
                            IpayResponseObject ipayResponse =
                                    gson.fromJson(response, IpayResponseObject.class);
                            IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null){
                                activity.showMessage(getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                            activity.app.getSettings().handleServerError();
                        }
                    } catch (Exception e){
                        // The fallback mirrors loadCategories: a "504" code gets the connection
                        // dialog, otherwise the parsed or generic error message.
                        e.printStackTrace();
                        IpayError error = IpayError.fromResponse(response);
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())){
                            activity.showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else{
                            if (error != null && error.getErrorMessage() != null){
                                activity.showMessage(getString(R.string.error),
                                        error.getErrorMessage(),
                                        MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else{
                    // Unlike loadCategories, any status other than 200 here shows the generic
                    // server error.
                    activity.showMessage(getString(R.string.error),
                            getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }

            }
        });
    }

    /**
     * Builds a new adapter around the given list on each call rather than updating the old one;
     * the adapter holds that same list object.
     */
    private void showCategories(ArrayList<MerchantServiceCategory> categories){

        CategoryAdapter categoryAdapter
                = new CategoryAdapter(
                categories,
                activity);
        recyclerView.setAdapter(categoryAdapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_service, container, false);
        // The cast ties this fragment to ActService as its host, and every later use of activity
        // depends on it.
        activity = (ActService) getActivity();

        recyclerView = view.findViewById(R.id.rvMechants);

        // Starts empty so a blank search before the first reply shows the empty view instead of
        // dereferencing null.
        categories = new ArrayList<>();

        emptyView = view.findViewById(R.id.empty);


        searchView = (SearchView) view.findViewById(R.id.serviceSearch);

        // The SearchView's inner text field is looked up by its framework id to recolour its text
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        // getIdentifier returns 0 when no such id exists, so this relies on the framework's
        // SearchView layout containing that text field.
        AutoCompleteTextView searchEditText = (AutoCompleteTextView) searchView.findViewById(id);

        searchEditText.setTextColor(getResources().getColor(R.color.dark_grey));

        searchView.setQueryHint(getString(R.string.search_merchants));

        // Tapping anywhere on the widget expands it into an editable field, not only tapping its
        // icon.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                query = newText;
                // Blank or whitespace-only text shows the full list again without a request, with
                // the empty view only when that list is empty (a search may have left it shown).
                if (newText == null || newText.trim().isEmpty()) {
                    emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
                    showCategories(categories);
                } else {
                    searchCategories();
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change is handled as a submit, so each keystroke sends a search
                // request, and since each reply replaces the adapter the list shows whichever
                // reply arrives last; clearing the text restores the full list.
                this.onQueryTextSubmit(newText);
                // Returning false leaves the SearchView's default suggestion handling in place.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from ActAvailableMerchant, and shows the full
        // list even while search text is still in the box.
        loadCategories();
    }

    /**
     * Non-static inner class, so startActivity in its click handler is the fragment's own; it
     * binds each category's icon and description to one row.
     */
    public class CategoryAdapter extends RecyclerView.Adapter
            <CategoryAdapter.CategoryViewHolder> {

        Context context;
        private ArrayList<MerchantServiceCategory> categories;
        ActService activity;

        public CategoryAdapter(ArrayList<MerchantServiceCategory> categoryList,
                               Context context) {
            this.categories = categoryList;
            this.context = context;
            // The cast assumes the context is an ActService, which holds for showCategories, the
            // one caller here, since it passes the hosting activity.
            this.activity = (ActService) context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(
                ViewGroup viewGroup, int i){

            // Inflated against the parent for layout parameters but not attached; RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.service_item, viewGroup, false);
            CategoryViewHolder viewHolder
                    = new CategoryViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {
            try {
                // Glide loads the icon asynchronously, so the fallback drawable is set only when
                // this call itself throws, not when a download later goes wrong.
                com.bumptech.glide.Glide.with(context)
                        .load(categories.get(i).getCategoryIcon())
                        .into(viewHolder.logo);
            } catch (Exception e){
                viewHolder.logo.setImageDrawable(activity.getDrawable(R.drawable.cat_default));
            }

            // The row shows the description, while a tap passes the separate category value.
            viewHolder.name.setText(categories.get(i).getDescription());

            // A fresh listener on every bind captures this position i and reads categories.get(i)
            // only when tapped.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActAvailableMerchant.class);
                    // Sent under the "category" key.
                    intent.putExtra("category",  categories.get(i).getCategory());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction, so it matches whichever reply built this
            // adapter.
            return categories.size();
        }

        /**
         * Looks up the logo and name views once per inflated row, so rebinding a recycled row
         * doesn't search its view tree again.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder{

            ImageView logo;
            TextView name;

            public CategoryViewHolder(View view) {
                super(view);
                logo = view.findViewById(R.id.ivMerLogo);
                name = view.findViewById(R.id.tvServiceName);

            }

        }


    }
}
