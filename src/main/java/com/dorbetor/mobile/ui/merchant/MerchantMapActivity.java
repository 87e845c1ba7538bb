/*
 * Shows merchant locations with a category strip, a search box and a detail card, while drawing on
 * the map goes through mapCallback. onCreate binds the views and starts loadCategories, which
 * parses the server's category list into merchantCategories, binds the strip and then asks
 * mapCallback for the current location. A search filters merchantMap by name into searchResults,
 * the list behind the result adapter. Tapping a result finds its category icon and asks for that
 * marker. Tapping a category makes it the only selected one and redraws markers for its merchants,
 * but only while the detail card is hidden.
 */
package com.dorbetor.mobile.ui.merchant;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.MerchantLocation;
import com.dorbetor.mobile.models.merchant.MerchantLocationCategory;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;
import app.ui.alert.MessageType;
import listeners.MerchantMapHandler;
import app.network.ResponseListener;
import api.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MerchantMapActivity extends ActCommon {

    private final int maxSearchResults = 10;

    /**
     * widthUnit and heightUnit are one twelfth of the screen's pixel width and height, set in
     * onCreate with integer division. For example, a 1080-pixel width gives 90.
     */
    int widthUnit;
    int heightUnit;

    protected TextView merchantNameView;
    protected ImageView merchantLogoView;
    protected RelativeLayout detailCard;
    protected Button payButton;
    private SearchView searchView;
    protected ImageView closeButton;
    protected ImageView closeGrayButton;
    private ListView searchResultList;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    private RelativeLayout categoriesLayout;
    private LocationSearchAdapter searchAdapter;

    protected TextView merchantBranchView;
    /**
     * Source for name searches in filterMerchants. Only the values are read; the keys play no part
     * in matching.
     */
    protected HashMap<String, MerchantLocation> merchantMap;
    /**
     * Categories from loadCategories, in server order. The strip adapter holds this same list
     * object, and each item's select flag marks the chosen category.
     */
    protected ArrayList<MerchantLocationCategory> merchantCategories;

    protected Location currentLocation = null;
    /**
     * Backing list of the search adapter. filterMerchants clears and refills it in place, so the
     * adapter always reads the current results.
     */
    protected ArrayList<MerchantLocation> searchResults = new ArrayList<>();

    /**
     * Receives marker, clearing and location requests. It must be set before the category response
     * or a search arrives, because both call it.
     */
    protected MerchantMapHandler mapCallback;

    int selectedIndex = -1;

    private boolean searchOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merchants_map);

        merchantCategories = new ArrayList<>();
        merchantMap = new HashMap<>();

        merchantNameView = findViewById(R.id.tvMerchantNameMap);
        detailCard = findViewById(R.id.detailCard);
        payButton = findViewById(R.id.btnPay);
        searchView = findViewById(R.id.svMapSearch);
        searchResultList = findViewById(R.id.lvSearch);
        categoryRecycler = findViewById(R.id.lvCategory);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        merchantBranchView = findViewById(R.id.tvMerchantBranchMap);
        merchantLogoView = findViewById(R.id.ivMerchantLogo);
        closeButton = findViewById(R.id.ivClose);
        closeGrayButton = findViewById(R.id.ivCloseGray);
        LinearLayout mainLayout = findViewById(R.id.actv_maps);
        categoriesLayout = findViewById(R.id.categories);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthUnit = displayMetrics.widthPixels / 12;
        heightUnit = displayMetrics.heightPixels / 12;

        setupUI(mainLayout);
        // Starts the category request. Its callback binds the strip and requests the current
        // location.
        loadCategories();

        // Color the text field inside the search view
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(getResources().getColor(R.color.dark_grey));
        searchView.setQueryHint(getString(R.string.search_merchants));

        // Resource id 0 is passed because getView inflates its own row layout.
        searchAdapter = new LocationSearchAdapter(this, 0, searchResults);
        searchResultList.setAdapter(searchAdapter);

        closeGrayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the card also lets category taps work again, since they act only while
                // the card is invisible.
                detailCard.setVisibility(View.INVISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the results and this button together. The query text and searchResults are
                // kept.
                closeButton.setVisibility(View.INVISIBLE);
                searchResultList.setVisibility(View.INVISIBLE);
            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                searchResultList.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                // Position i indexes searchResults, the list the adapter shows, so the tapped row
                // matches the same merchant.
                int merchantId = searchResults.get(i).getMerchantId();
                String icon = "";
                // Scans every category's merchants for the id, and the last match wins. A merchant
                // listed in several categories takes the icon of the last one, and with no match
                // the icon stays an empty string.
                for(int catPos = 0; catPos < merchantCategories.size(); catPos++){
                    for(int merPos = 0; merPos < merchantCategories.get(catPos).getMerchants().size(); merPos++){
                        if(merchantId == merchantCategories.get(catPos).getMerchants().get(merPos).getMerchantId()) {
                            icon = merchantCategories.get(catPos).getCategoryIcon();
                        }
                    }
                }
                // Passes the row position, not the merchant id, along with the icon.
                mapCallback.addMerchantMarker(i, icon);
            }
        });

        setupActionBar(getResources().getString(R.string.title_activity_maps), R.drawable.back, true, 0, false);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailCard.setVisibility(View.INVISIBLE);
            }
        });

        // Submitting and each text change do the same work: show the list and close button, then
        // filter. Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchResultList.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                filterMerchants(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchResultList.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                filterMerchants(s);
                return false;
            }
        });
    }

    /**
     * For the left action bar icon, an open result list is hidden first, and the screen goes back
     * only when the list is already hidden. Every tap is reported as handled.
     */
    public boolean actionBarClick( View v ) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                if(searchResultList.getVisibility() == View.VISIBLE){
                    searchResultList.setVisibility(View.INVISIBLE);
                }else {
                    onBackPressed();
                }
                break;
        }
        return true;
    }

    /**
     * Rebuilds searchResults with each merchant whose name contains the query, ignoring case; for
     * example, "caf" matches "Cafe Central". Results follow HashMap iteration order. A blank query
     * hides the list but keeps the previous results in it. Markers are reloaded and the adapter
     * refreshed in both cases.
     */
    public void filterMerchants( String name ) {

        // Hide any open popup
        detailCard.setVisibility(View.INVISIBLE);

        if ( !isBlank(name) ) {

            searchResults.clear();

            // Loop through all merchants and collect the ones matching name
            for (Map.Entry<String, MerchantLocation> location : merchantMap.entrySet()) {
                MerchantLocation loc = location.getValue();

                // Entries with a null value or a blank name are skipped rather than matched.
                if (loc != null && !isBlank(loc.getMerchantName())) {
                    if (loc.getMerchantName().toLowerCase().contains(name.toLowerCase())) {
                        searchResults.add(loc);
                        Log.e("MM", loc.getMerchantName()+"-"+loc.getMerchantBranchName());
                    }
                }
            }
        } else {
            searchResultList.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        }
        // Called on both branches, so the map is redrawn after every filter, including a blank
        // one.
        mapCallback.reloadMerchantMarkers();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Rows for search results. It keeps its own reference to the list it hands to ArrayAdapter, so
     * the row count and merchants.get(position) read the same list.
     */
    public class LocationSearchAdapter extends ArrayAdapter<MerchantLocation> {

        // stores the merchants
        ArrayList<MerchantLocation> merchants;

        // Activity context
        Context context;

        // constructor
        public LocationSearchAdapter(Context context, int textViewResourceId, ArrayList<MerchantLocation> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.merchants = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Set up view of the list
            if (row == null) {
                // A recycled row passed in as convertView is reused, and location_search_item is
                // inflated only when there is none.
                row = LayoutInflater.from(context).inflate(R.layout.location_search_item, parent, false);
            }

            // Fetch the merchant associated with the position
            MerchantLocation merchant = merchants.get(position);

            TextView name = (TextView) row.findViewById(R.id.tvSearchName);
            TextView branch = (TextView) row.findViewById(R.id.tvBranch);

            name.setText(merchant.getMerchantName());
            branch.setText(merchant.getMerchantBranchName());

            return row;
        }
    }

    /**
     * Fetches the categories from the URL built from the stored category key. On a 200 response
     * whose code matches success, each array element is parsed into a MerchantLocationCategory,
     * then the strip is bound and the current location requested. A non-success code shows the
     * server's message, or a generic one, and then calls handleServerError. A parse failure maps a
     * "504" error code to the connection dialog and anything else to a message. Any non-200 status
     * shows the generic server error.
     */
    private void loadCategories() {
        String merchantCategoryUrl = app.getSettings().getMerchantCategoryUrl(app.getSettings().getMerchantCategoryKey());
        String settings = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, merchantCategoryUrl, settings,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        Gson gson = new Gson();
                        if (responseCode == 200) {
                            try {

                                IpayResponseArray responseDto = gson.fromJson(response, IpayResponseArray.class);

                                if (ResponseCode.success.matches(responseDto.getResponseCode())) {

                                    JSONArray jsonData = new JSONArray(responseDto.getResponseObject().toString());

                                    for(int index = 0; index < jsonData.length(); index++) {
                                        // Collect all the merchant location categories
                                        MerchantLocationCategory categoryData = gson.fromJson(
                                                jsonData.get(index).toString(), MerchantLocationCategory.class);

                                        // Appends to the existing list; nothing clears it first.
                                        merchantCategories.add(categoryData);
                                    }

                                    bindCategoryAdapter();
                                    // The location request is made only after the categories are
                                    // bound, so category data exists by the time the map asks for
                                    // it.
                                    mapCallback.requestCurrentLocation();

                                } else {
                                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                                    // On a non-success code the response object is parsed as an
                                    // IpayError. If that parse fails, the exception goes to the
                                    // catch block below.
                                    IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                                    if (error.getErrorMessage() != null) {
                                        showMessage(getString(R.string.error), error.getErrorMessage(),
                                                MessageType.ERROR, getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.error_server),
                                                MessageType.ERROR, getString(R.string.close));
                                    }
                                    // Runs after the message on every non-success code, whether or
                                    // not the server sent a message.
                                    app.getSettings().handleServerError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                IpayError error = IpayError.fromResponse(response);
                                if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops),getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error != null && error.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Each call creates a new adapter that wraps merchantCategories itself, with no copy.
     */
    private void bindCategoryAdapter() {
        categoryAdapter = new CategoryAdapter(merchantCategories, this);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * Horizontal category strip. The item with code "all" gets a fixed icon, the others load their
     * icon with Glide, and the selected item's name uses the theme color.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private ArrayList<MerchantLocationCategory> categories;
        Context context;

        public CategoryAdapter(ArrayList<MerchantLocationCategory> categoryArrayList, Context activity) {
            this.categories = categoryArrayList;
            this.context = activity;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_category_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            // getCode must be non-null for every category, or equals throws here.
            if(!categories.get(position).getCode().equals("all")) {
                try {
                    // The catch covers only exceptions thrown while the load is set up. Glide
                    // reports failed downloads asynchronously, so they never reach it.
                    Glide.with(context).load(categories.get(position).getCategoryIcon())
                            .into(holder.logoView);
                } catch (Exception e) {
                    holder.logoView.setImageDrawable(getDrawable(R.drawable.cat_default));
                }
            }else {
                holder.logoView.setImageDrawable(getDrawable(R.drawable.allmerchants));
            }

            holder.nameText.setText(categories.get(position).getDescription());
            // The color is set on both branches because a recycled holder keeps the color of the
            // item it last showed.
            if(categories.get(position).getSelect()){

                holder.nameText.setTextColor(ContextCompat.getColor(MerchantMapActivity.this, getResourceId(MerchantMapActivity.this,
                        "color", "theme")));
            }else {
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while the detail card is visible. Otherwise a tap clears the
                    // map, selects only the tapped index, redraws the strip and adds that
                    // category's merchants as markers.
                    if (detailCard.getVisibility() == View.INVISIBLE) {
                        mapCallback.clearMap();
                        // Loops over merchantCategories but also indexes categories. When built by
                        // bindCategoryAdapter both are the same list, so the sizes match and each
                        // flag is set on the same object twice.
                        for (int i = 0; i < merchantCategories.size(); i++) {
                            if (i == position) {
                                merchantCategories.get(i).setSelect(true);
                                categories.get(i).setSelect(true);
                            } else {
                                merchantCategories.get(i).setSelect(false);
                                categories.get(i).setSelect(false);
                            }
                        }
                        categoryAdapter.notifyDataSetChanged();
                        // outerActivity() returns the enclosing activity, so this is the same
                        // mapCallback the rest of the screen uses. The category's position is
                        // passed along with its merchants.
                        outerActivity().mapCallback.addMerchantMarkers(categories.get(position).getMerchants(), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Holds the name and logo views, found once per inflated row, so binding doesn't search
         * the view tree again.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView logoView;
            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.merchant_cat_name);
                logoView = (ImageView) itemView.findViewById(R.id.merchant_cat_logo);
            }
        }

        final MerchantMapActivity outerActivity(){
            return MerchantMapActivity.this;
        }
    }

}
