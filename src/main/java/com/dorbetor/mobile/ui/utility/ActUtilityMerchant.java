/*
 * Downloads utility merchant categories from the server, stores them in local category and
 * merchant tables, and then rebuilds the on-screen list from those tables. The tables are the
 * state shared by the download callback and the search box. onCreate clears them and starts the
 * download. Each search text change re-queries them with the typed key and rebuilds the
 * RecyclerView adapter. onDestroy drops both tables, so the cached data lasts only as long as this
 * screen.
 */
package com.dorbetor.mobile.ui.utility;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.alert.MessageType;

import app.billers.ui.UtilityMerchantCategoryAdapter;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.UtilityMerchantCategoryResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sqlite.utility.UtilityCategory;
import com.dorbetor.mobile.ui.common.ActCommon;

import data.db.UtilityCategoryDao;
import data.db.UtilityMerchantDao;

import account.AccountHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.network.ResponseListener;

import org.json.JSONArray;

public class ActUtilityMerchant extends ActCommon {

    /**
     * The list given to the adapter. loadCategories clears it and refills it in place, so it must
     * exist before the first load.
     */
    ArrayList<UtilityMerchantCategoryResponse> categories;
    UtilityMerchantDao merchantDb;
    UtilityCategoryDao categoryDb;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    SearchView searchView;

    /**
     * Stores the category row, then stamps each of its merchants with the category code before
     * inserting it. loadMerchants later finds merchants by that code, so an unstamped merchant
     * would never appear under any category.
     */
    private void saveCategory(UtilityMerchantCategoryResponse category)
    {
        categoryDb.insertCategory(category);
        for (int i=0;i<category.getMerchantList().size();i++)
        {
            category.getMerchantList().get(i).setMerchantUtilityCategory(category.getCode());
            merchantDb.insertMerchant(category.getMerchantList().get(i));
        }
    }

    private void fetchMerchantCategories()
    {
        // The configured merchants URL is passed as the second argument to the GET call, with the
        // settings value read on the next line as the third.
        String uuid = app.getSettings().getUtilityMerchantsUrl();
        String imei = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, uuid, imei,
                new ResponseListener() {

                    @Override
                    public void onResponse(String response, int code) {
                        // The progress indicator is hidden before the status code is checked, so
                        // it clears on success and on every failure path.
                        showProgress(false);

                        if (code == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();

                            try {
                                IpayResponseArray ipayResponse = gson.fromJson(
                                        response, IpayResponseArray.class);

                                // The response object is turned back into text and parsed as a
                                // JSONArray. Each element is then converted to a category by Gson
                                // and saved one at a time.
                                JSONArray categories = new JSONArray(ipayResponse.getResponseObject().toString());

                                for (int i = 0; i < categories.length(); i++) {
                                    UtilityMerchantCategoryResponse category = gson.fromJson(
                                            categories.get(i).toString(),
                                            UtilityMerchantCategoryResponse.class);
                                    saveCategory(category);

                                }

                                // The list is rebuilt only after every category has been saved,
                                // using an empty search key.
                                loadCategories("");

                            } catch (Exception e) {
                                e.printStackTrace();

                                // A failed parse means the server sent an error object instead of the list
                                IpayError ipayError = IpayError.fromResponse(response);

                                // An error code of "504" shows a connection dialog with request
                                // code 1012. Any other error shows the server's message when one
                                // is present, otherwise a generic server error.
                                if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {

                                    showInfoDialog(getString(R.string.oops),getString(R.string.error_internet_connection), MessageType.CONNECTION,1012,getString(R.string.close));
                                } else {
                                    if (ipayError != null && ipayError.getErrorMessage() != null)
                                        showMessage(getString(R.string.error),ipayError.getErrorMessage(),MessageType.ERROR,getString(R.string.close));
                                    else
                                        showMessage(getString(R.string.error),getString(R.string.error_server),MessageType.ERROR,getString(R.string.close));
                                }
                            }

                        } else {
                            // Any status other than 200 shows the generic server error without
                            // reading the body.
                            showMessage(getString(R.string.error),getString(R.string.error_server),MessageType.ERROR,getString(R.string.close));
                        }

                    }
                });

    }

    /**
     * Rebuilds the list from the local tables, filtering merchants by key within each category.
     * For example, if key "wat" matches two merchants in category A and none in category B, only A
     * is listed, with those two merchants.
     */
    private void loadCategories(String key)
    {
        categories.clear();
        ArrayList<UtilityCategory> savedCategories = categoryDb.loadCategories();
        for (int i=0;i<savedCategories.size();i++) {
            UtilityMerchantCategoryResponse response = new UtilityMerchantCategoryResponse();
            response.setId(savedCategories.get(i).getId());
            response.setCode(savedCategories.get(i).getCode());
            response.setDescription(savedCategories.get(i).getDescription());
            response.setMerchantList(merchantDb.loadMerchants(savedCategories.get(i).getCode(),key));
            // Only categories with matching merchants are shown
            if (response.getMerchantList().size() > 0)
                categories.add(response);
        }
        showCategories(categories);
    }

    public boolean actionBarClick(View view) {

        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Each call builds a fresh layout manager and adapter over the given list, so every search
     * keystroke replaces the adapter rather than notifying it of changes.
     */
    public void showCategories(ArrayList<UtilityMerchantCategoryResponse> categories) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new UtilityMerchantCategoryAdapter(categories,this,false,false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both tables are emptied on entry, so the list reflects only the server data fetched
        // during this visit. A failure here is reported as a message, and setup continues.
        try {
            categoryDb = new UtilityCategoryDao(this);
            merchantDb = new UtilityMerchantDao(this);
            categoryDb.clearCategories();
            merchantDb.clearMerchants();
        }
        catch (Exception e){

            showMessage(getResources().getString(R.string.error),e.getMessage(),MessageType.ERROR,getString(R.string.close));
        }

        setContentView(R.layout.act_utility_merchants_new);

        setupUI(findViewById(R.id.actv_utility_merchant));

        recyclerView = findViewById(R.id.rvUtilityCategory);
        // Created before fetchMerchantCategories is called, because the response callback calls
        // loadCategories, which clears this list.
        categories = new ArrayList<UtilityMerchantCategoryResponse>(0);
        setupActionBar(getResources().getString(R.string.utility_merchants), R.drawable.back, true, 0, false);

        searchView =  findViewById(R.id.svUtlitySearch);
        // The search text field is looked up by its framework id to recolor it
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchPlate = searchView
                .findViewById(searchPlateId);

        searchPlate.setTextColor(getResources().getColor(R.color.dark_grey));
        searchView.setQueryHint(getString(R.string.search_merchants));

        // Started only after the RecyclerView and list are in place, because the callback fills
        // and displays them.
        fetchMerchantCategories();

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search view expands it, instead of requiring a tap on
                // the icon.
                searchView.setIconified(false);

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()     {
            @Override
            public boolean onQueryTextSubmit(String query) {
                categories.clear();
                loadCategories(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs against the local tables on every change. Returning false leaves
                // the SearchView's default handling in place.
                loadCategories(newText);
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tables are dropped after super.onDestroy. This relies on the DAOs having been
        // created in onCreate.
        categoryDb.dropCategoryTable();
        merchantDb.dropMerchantTable();
    }
}
