/*
 * Lets the user pick favourites from a searchable list sorted by name and split into sections by
 * initial, in a mode read from the "type" extra. In "new" and "existing" modes the entries come
 * from the favourites JSON cached in settings, and only those with no group name are listed.
 * Ticked entries gather in selectedFavourites. Next either opens ActNewGroup with them or returns
 * them as the activity result. In "schedule" mode the list is fetched from the favourites URL and
 * MERCHANTS entries are hidden; tapping an entry fetches its details and opens ActSchedulePayment
 * instead of selecting it. Every load or keystroke reparses responseJson, filters, sorts and
 * groups it into allFavourites, then installs a new adapter.
 */
package com.dorbetor.mobile.ui.favourite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.favourite.FavouriteCategory;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import favourites.FavouriteApi;
import favourites.FavouriteCallback;

import account.AccountHelper;

import app.favourite.FavouriteListener;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActAddFavGroup extends ActCommon implements FavouriteListener {

    private RecyclerView recyclerView;
    private EditText searchEditText;

    /**
     * Rebuilt from responseJson on each load; after grouping it mixes letter header rows (type 1)
     * with favourite rows (type 2).
     */
    private ArrayList<Favourite> allFavourites;
    /**
     * Created once per activity instance in onResume and seeded from the "selectFavourites" extra.
     * It is kept across later resumes and searches, so ticks survive each rebuild of the list.
     */
    private ArrayList<Favourite> selectedFavourites;

    /**
     * JSON array of favourite categories, taken from settings or from the schedule request, and
     * parsed again by every loadFavourites call.
     */
    private String responseJson;

    /**
     * Overwritten in onCreate by the "type" extra when the toolbar exists. A missing extra makes
     * it null, which every literal equalsIgnoreCase check here treats as no match.
     */
    private String mode = "new";

    private void findViews() {
        recyclerView = findViewById(R.id.rvFav);
        searchEditText = findViewById(R.id.tvSearch);
    }

    /**
     * With nothing selected, shows an error. In "new" mode it hands the selection to ActNewGroup
     * and closes. In "existing" mode it returns the selection to the caller as RESULT_OK. In any
     * other mode a non-empty selection does nothing.
     */
    private void submitSelection() {
        if (selectedFavourites.size() > 0) {
            if ("new".equalsIgnoreCase(mode)) {
                Intent intent = new Intent(ActAddFavGroup.this, ActNewGroup.class);
                intent.putExtra("type", "new");
                intent.putExtra("selectFavourites", selectedFavourites);
                startActivity(intent);
                finish();
            } else if ("existing".equalsIgnoreCase(mode)) {
                Intent intent = new Intent();
                intent.putExtra("selectFavourites", selectedFavourites);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        } else {
            showMessage(getString(R.string.error), getString(R.string.please_select_favs), MessageType.ERROR, getString(R.string.close));
        }

    }

    private void setupList() {
        // The adapter gets both lists and this activity as its listener, so ticks come back
        // through onFavouriteAdded and onFavouriteRemoved.
        com.dorbetor.mobile.ui.favourite.FavouriteAdapter adapter = new com.dorbetor.mobile.ui.favourite.FavouriteAdapter(allFavourites, selectedFavourites, this, this, mode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The left icon cancels with RESULT_CANCELED and the right icon submits; the click is reported
     * as handled in every case.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.ivActionBarRight) {
            submitSelection();
        }
        return true;
    }

    @Override
    public void onFavouriteAdded(Favourite favourite) {

        // In schedule mode a tap opens the payment scheduler for that favourite and is never added
        // to the selection. Types other than FUND_TRANSFER and UTILITY_MERCHANTS do nothing.
        if ("schedule".equalsIgnoreCase(mode)) {
            if ("FUND_TRANSFER".equalsIgnoreCase(favourite.getFavType())) {

                openFundTransferSchedule(favourite);

            } else if ("UTILITY_MERCHANTS".equalsIgnoreCase(favourite.getFavType())) {

                openUtilitySchedule(favourite);
            }

            return;
        }

        selectedFavourites.add(favourite);
    }

    // Inserts a header item (type 1) before each run of names sharing the same initial; entries get type 2.
    ArrayList<Favourite> groupByInitial(ArrayList<Favourite> initialArr) {
        // Expects a list already sorted by name. The input items' types are overwritten in place.
        // On an empty list get(0) throws, which loadFavourites catches. Example: Amal, Anna, Bob
        // gives [A, Amal, Anna, B, Bob].
        ArrayList<Favourite> group = new ArrayList<>();
        Favourite highlight = new Favourite();
        highlight.setName(String.valueOf(initialArr.get(0).getName().toUpperCase(Locale.ROOT).charAt(0)));
        highlight.setType(1);
        group.add(highlight);
        int j;
        // Stops one short so that j + 1 stays in range; the last item is appended after the loop,
        // where j equals size - 1.
        for (j = 0; j < initialArr.size() - 1; j++) {
            Favourite test = new Favourite();
            char initial = initialArr.get(j).getName().toUpperCase(Locale.ROOT).charAt(0);
            char nextInitial = initialArr.get(j + 1).getName().toUpperCase(Locale.ROOT).charAt(0);
            // Initials are compared after uppercasing, so "anna" and "Amal" fall under the same A
            // header.
            if (initial == (nextInitial)) {
                initialArr.get(j).setType(2);
                group.add(initialArr.get(j));
            } else {
                initialArr.get(j).setType(2);
                group.add(initialArr.get(j));
                test.setName(String.valueOf(nextInitial));
                test.setType(1);
                group.add(test);
            }
        }
        initialArr.get(j).setType(2);
        group.add(initialArr.get(j));
        return group;
    }

    /**
     * Loads schedule-mode favourites with a GET to the favourites URL. On HTTP 200 the body is
     * read as a response array, its payload becomes responseJson, and the list is rebuilt
     * unfiltered. If that parse throws, the body is read again as an error object. Code "504"
     * shows the connection dialog; any other code shows the server's message, or a generic server
     * error when there is none.
     */
    public void loadScheduleFavourites() {
        String request = app.getSettings().getFavouritesUrl();
        showProgress(true);
        app.getApiClient(this).get(null, request, AccountHelper.getSettingValue(this), new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    IpayResponseArray ipayResponseArray;
                    Gson gson = new Gson();
                    try {
                        ipayResponseArray = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<Favourite> favourites = new ArrayList<>();


                        // The payload is kept as text so that search can parse it again through
                        // loadFavourites.
                        responseJson = ipayResponseArray.getResponseObject().toString();

                        loadFavourites(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                            IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else {
                                if (ipayError.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {

                    // Any code other than 200 shows the generic server error without reading the
                    // body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_fav_group);
        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View param) {
                    onBackPressed();
                    return null;
                }
            });

            mode = getIntent().getStringExtra("type");
            if ("schedule".equalsIgnoreCase(mode)) {
                toolbar.setTitle(getString(R.string.add_favourites));
            } else {
                toolbar.setTitle(getString(R.string.add_fav));
            }

            // Next goes through the same submit path as the right action-bar icon.
            toolbar.addButton(AppToolBar.ButtonStyle.BUTTON_WITH_TEXT, R.string.next, null, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View param) {
                    submitSelection();
                    return null;
                }
            });
        }

        // Views must be found before setupSearch attaches its watcher. Data is loaded later, in
        // onResume.
        findViews();
        setupSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            allFavourites = new ArrayList<>();
            if (selectedFavourites == null) {
                selectedFavourites = new ArrayList<>();
                if ((ArrayList<Favourite>) getIntent().getSerializableExtra("selectFavourites") != null) {
                    selectedFavourites = (ArrayList<Favourite>) getIntent().getSerializableExtra("selectFavourites");
                }
            }

            // Schedule data is fetched from the network on each resume; the other modes reuse the
            // favourites JSON cached in settings.
            if ("schedule".equalsIgnoreCase(mode)) {
                loadScheduleFavourites();
            } else {
                responseJson = app.getSettings().getFavouritesJson();
                loadFavourites( null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from responseJson. Each category's entries get the category type as
     * favType, and their select flag is true when their favouriteId appears in selectedFavourites.
     * A null keyword keeps every entry; otherwise only names containing the keyword, ignoring
     * case, are kept. An empty keyword therefore keeps every entry too. Throws JSONException when
     * responseJson does not parse as a JSON array.
     */
    public void loadFavourites(String searchKeyword) throws JSONException {
        allFavourites.clear();

        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray(responseJson);

        for (int i = 0; i < jsonArray.length(); i++) {
            FavouriteCategory favCat = gson.fromJson(jsonArray.get(i).toString(), FavouriteCategory.class);

            for (int j = 0; j < favCat.getFavouriteResponses().size(); j++) {
                Favourite favourite = favCat.getFavouriteResponses().get(j);
                favourite.setFavType(favCat.getType());
                favourite.setSelect(false);

                for (int k = 0; k < selectedFavourites.size(); k++) {
                    if (selectedFavourites.get(k).getFavouriteId() == favourite.getFavouriteId()) {
                        favourite.setSelect(true);
                        break;
                    }
                }

                // Schedule mode drops MERCHANTS entries; the other modes drop entries that already
                // carry a group name.
                if ("schedule".equalsIgnoreCase(mode)) {
                    if (!"MERCHANTS".equalsIgnoreCase(favourite.getFavType())) {
                        if (searchKeyword == null) {
                            allFavourites.add(favourite);
                        } else {
                            if (favourite.getName().toLowerCase().contains(searchKeyword.toLowerCase())) {
                                allFavourites.add(favourite);
                            }
                        }
                    }

                } else {
                    if (favourite.getGroupName() == null) {
                        if (searchKeyword == null) {
                            allFavourites.add(favourite);
                        } else {
                            if (favourite.getName().toLowerCase().contains(searchKeyword.toLowerCase())) {
                                allFavourites.add(favourite);
                            }
                        }
                    }
                }

            }
        }

        try {
            // sortByName sorts in place before grouping. If grouping throws, for example when
            // nothing matched, allFavourites stays the sorted flat list.
            allFavourites = groupByInitial(sortByName(allFavourites));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A new adapter is set on every call, including each search keystroke.
        setupList();
    }

    @Override
    public void onFavouriteRemoved(Favourite favourite) {
        // Compares ids ignoring case. An exception, such as one from a null id, is printed and the
        // loop continues.
        for (int i = 0; i < selectedFavourites.size(); i++) {
            try {
                if (favourite.getId().equalsIgnoreCase(selectedFavourites.get(i).getId())) {
                    selectedFavourites.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupSearch() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    loadFavourites(searchEditText.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Fetches the fund-transfer favourite's details and opens ActSchedulePayment with the
     * beneficiary's account, bank, name and ids. favourite.getId() and the beneficiary bank id
     * must be numeric strings, because both pass through Integer.parseInt.
     */
    public void openFundTransferSchedule(Favourite favourite) {

        FavouriteApi api = new FavouriteApi();
        api.fetchFavourite(this, PayeeTypes.Fund_transfer, favourite.getId(), new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {

                Gson gson = new Gson();
                FundTransferFavResponse fundTransferFavResponse = gson.fromJson(response.getResponseObject(), FundTransferFavResponse.class);

                Intent intent = new Intent(ActAddFavGroup.this, ActSchedulePayment.class);

                intent.putExtra("benefOriginalAccountNo", fundTransferFavResponse.getBeneficiaryOrigAccountNo());
                intent.putExtra("benefBank", fundTransferFavResponse.getBeneficiaryBank());

                intent.putExtra("name", fundTransferFavResponse.getBeneficiaryName());
                intent.putExtra("logo", favourite.getLogoImagePath());
                intent.putExtra("isFavourite", true);
                intent.putExtra("favId", Integer.parseInt(favourite.getId()));

                intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                intent.putExtra("favNickName", favourite.getName());
                intent.putExtra("benefAccountNo", fundTransferFavResponse.getBeneficiaryAccountNo());

                intent.putExtra("benefBankId", Integer.parseInt(fundTransferFavResponse.getBeneficiaryBankId()));
                intent.putExtra("benefId", fundTransferFavResponse.getBeneficiaryId());
                intent.putExtra("benefMobile", fundTransferFavResponse.getBeneficiaryMobileNo());

                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the utility favourite's details. A non-empty card holder name marks it as a credit
     * card payee, sent with the holder name and number. Otherwise it goes as a utility merchant,
     * with the account number and the provider id as text. The extras that follow are added in
     * both cases.
     */
    public void openUtilitySchedule(Favourite favourite) {

        FavouriteApi api = new FavouriteApi();
        api.fetchFavourite(this, PayeeTypes.Utility_merchant, favourite.getId(), new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {

                Gson gson = new Gson();
                UitilityMerchantFavResponse uitilityMerchantFavResponse = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);

                Intent intent = new Intent(ActAddFavGroup.this, ActSchedulePayment.class);

                if (uitilityMerchantFavResponse.getCreditCardHolderName() != null
                        && !uitilityMerchantFavResponse.getCreditCardHolderName().isEmpty()) {
                    intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                    intent.putExtra("etCcName", uitilityMerchantFavResponse.getCreditCardHolderName());
                    intent.putExtra("etCcNo", uitilityMerchantFavResponse.getUtilityAccountNo());
                } else {
                    intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                    intent.putExtra("util_ac_no", uitilityMerchantFavResponse.getUtilityAccountNo());
                    intent.putExtra("utilityProviderId", String.valueOf(uitilityMerchantFavResponse.getUtilityProviderId()));
                }
                intent.putExtra("name", uitilityMerchantFavResponse.getUtilityMerchantName());
                intent.putExtra("logo", uitilityMerchantFavResponse.getLogo());
                intent.putExtra("isFavourite", true);
                intent.putExtra("favId", Integer.parseInt(favourite.getId()));

                intent.putExtra("label_text", uitilityMerchantFavResponse.getReferenceAccountLabel());
                intent.putExtra("favNickName", favourite.getName());
                intent.putExtra("utility_merchant_id", uitilityMerchantFavResponse.getUtilityMerchantId());
                intent.putExtra("keyboardType", uitilityMerchantFavResponse.getKeyboardType());

                intent.putExtra("utilityCategory", uitilityMerchantFavResponse.getUtilityCategoryCode());
                intent.putExtra("customerFavId", uitilityMerchantFavResponse.getCustomerFavId());

                startActivity(intent);
            }
        });
    }

    /**
     * Sorts the given list in place by name, ignoring case, and returns that same list.
     */
    ArrayList<Favourite> sortByName(ArrayList<Favourite> arrayList) {
        Collections.sort(arrayList,
                new Comparator<Favourite>() {
                    @Override
                    public int compare(Favourite lhs, Favourite rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });
        return arrayList;
    }
}
