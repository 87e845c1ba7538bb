/*
 * Shows a merchant profile in two steps. loadProfile fetches the profile, fills in the logo, name
 * and rating, and picks a branch: through the spinner when there are several, or directly when
 * there is one. loadOperatingTimes then fetches that branch's hours and re-clicks the active tab,
 * so the About or Contact fragment is rebuilt with the new data. The steps share profileDetails,
 * selectedBranch, operatingTimes and aboutSelected, and the tabs do nothing until profileDetails
 * is set. An error code of "504" opens a connection dialog; other failures show an error message.
 */
package com.dorbetor.mobile.ui.merchant.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.profile.MerchantBranch;
import com.dorbetor.mobile.models.merchant.profile.MerchantProfileDetails;
import com.dorbetor.mobile.models.merchant.profile.OperatingTime;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;
import app.merchant.profile.MerchantAboutFragment;
import app.merchant.profile.MerchantContactFragment;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import adapter.DropdownAdapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class ActMerchantProfileMain extends ActCommon {

    private ImageView
            merchantLogoView,
            shareButton;

    private TextView
            merchantNameView,
            rateView,
            aboutUsTab,
            contactUsTab;

    private TextView line1View;
    private Spinner branchSpinner;
    private LinearLayout branchSpinnerLayout;
    private RelativeLayout merchantLogoContainer;

    private ArrayList<MerchantBranch> branches;
    /**
     * Filled in the same order as branches, so spinner position i names branches.get(i).
     */
    private ArrayList<String> branchNames;
    /**
     * One list is reused for every branch: it is cleared and refilled on each load, and the same
     * object is handed to the About fragment.
     */
    private ArrayList<OperatingTime> operatingTimes;

    private MerchantProfileDetails profileDetails;
    /**
     * Stays null until a branch is chosen; both tabs check it to choose between branch data and
     * merchant-level data.
     */
    private MerchantBranch selectedBranch;

    private int merchantId;
    /**
     * Records which tab loadOperatingTimes should re-click; it starts true, so About is the
     * default view.
     */
    private boolean aboutSelected = true;

    private void loadProfile() {
        // merchantId is -1 here if the launching intent did not carry one.
        String url = app.getSettings().getMerchantProfileUrl(merchantId);
        String settingValue = AccountHelper.getSettingValue(this);

        // The progress indicator is hidden first thing in the callback, whatever the status.
        showProgress(true);

        app.getApiClient(this).get(null, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(String responseBody, int responseStatus) {
                showProgress(false);
                Gson gson = new Gson();

                // The envelope is parsed before the status is checked, because both the success
                // data and the error details are read from its responseObject.
                IpayResponseObject response = gson.fromJson(responseBody, IpayResponseObject.class);
                if (responseStatus == 200) {
                    try {
                        // The inner object is turned back into a string and parsed again into
                        // MerchantProfileDetails. Any exception from here to the branch handling
                        // is only printed, so a failure partway leaves whatever was filled in
                        // before it.
                        profileDetails = gson.fromJson(response.getResponseObject().toString(), MerchantProfileDetails.class);

                        // With no logo path, Glide is not called and the view keeps its current
                        // image.
                        if (profileDetails.getLogoPath() != null)
                            Glide.with(ActMerchantProfileMain.this).load(profileDetails.getLogoPath()).into(merchantLogoView);

                        merchantNameView.setText(profileDetails.getMerchantName());
                        // Rating is shown with one decimal in English format so the separator is
                        // always a dot, e.g. "4.25" becomes "4.2" or "4.3" by rounding;
                        // updateRatingStars then overwrites it with the raw string.
                        try {
                            rateView.setText(String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(profileDetails.getAvgRating())));
                            updateRatingStars();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }

                        // Series of checking... if the merchant only has one and only branch then
                        // the selected branch is this one branch
                        branches = profileDetails.getMerchantBranchList();
                        // With several branches the spinner selection triggers onItemSelected,
                        // which sets selectedBranch and loads times; with one branch it is picked
                        // directly. An empty list shows the About tab without a branch.
                        if (branches.size() > 1) {
                            branchSpinnerLayout.setVisibility(View.VISIBLE);
                            populateBranchSpinner();

                            // This is for the 'default' data to be displayed
                            branchSpinner.setSelection(0);
                        } else {
                            branchSpinnerLayout.setVisibility(View.GONE);

                            if (branches.isEmpty()) {
                                // performClick runs the About listener right away; profileDetails
                                // is already set, so the fragment is shown with the "N" no-branch
                                // flag. The return skips loadOperatingTimes, which needs a branch
                                // id.
                                aboutUsTab.performClick();
                                return;
                            }

                            // In here, it will use the first and only branch available
                            selectedBranch = branches.get(0);
                        }

                        loadOperatingTimes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a non-200 status the same envelope's responseObject is read as an
                    // IpayError.
                    IpayError error = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                    // The literal comes first, so a null error code simply fails the test.
                    if ("504".equalsIgnoreCase(error.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the operating times of the selected branch. Called again when the branch spinner
     * selection changes.
     */
    private void loadOperatingTimes() {
        // Requires a non-null selectedBranch; its id and merchantId form the request URL.
        String url = app.getSettings().getOperatingTimesUrl(merchantId, selectedBranch.getId());
        String settingValue = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, url, settingValue, new ResponseListener() {
            @Override
            public void onResponse(String responseBody, int responseStatus) {
                showProgress(false);
                if (responseStatus == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray response = gson.fromJson(responseBody, IpayResponseArray.class);
                        // The array envelope's responseObject is turned back into a string and
                        // parsed as a JSON array of time entries.
                        JSONArray optArray = new JSONArray(response.getResponseObject().toString());

                        // Reset the operation times list
                        operatingTimes.clear();

                        if (optArray.length() > 0) {
                            for (int i = 0; i < optArray.length(); i++) {
                                // Each entry is turned into a string and parsed by Gson into an
                                // OperatingTime.
                                OperatingTime time = gson.fromJson(optArray.get(i).toString(), OperatingTime.class);
                                operatingTimes.add(time);
                            }
                        }

                        // Reload the about us or contact us fragment with the operating times
                        if (aboutSelected) { aboutUsTab.performClick(); }
                        else { contactUsTab.performClick(); }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // A 200 body that cannot be read as an array ends up here, and is read
                        // again as an object envelope holding an IpayError.
                        IpayResponseObject parentResponse = gson.fromJson(responseBody, IpayResponseObject.class);
                        IpayError error = gson.fromJson(parentResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error),
                                    error.getErrorMessage() != null ? error.getErrorMessage()
                                            : getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Unlike loadProfile, a non-200 status here shows the generic server error
                    // without reading the body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup reads the current layout.
     */
    private void bindViews() {
        branchSpinnerLayout = (LinearLayout) findViewById(R.id.lytBranchSpinner);
        merchantLogoContainer = (RelativeLayout) findViewById(R.id.lytMerchantLogo);
        merchantLogoView = (ImageView) findViewById(R.id.ivMerchantLogo);
        shareButton = (ImageView) findViewById(R.id.ivShare);
        line1View = (TextView) findViewById(R.id.lytLine1);
        merchantNameView = (TextView) findViewById(R.id.tvMerchantName);
        rateView = (TextView) findViewById(R.id.tvRate);
        aboutUsTab = (TextView) findViewById(R.id.tabAboutUs);
        contactUsTab = (TextView) findViewById(R.id.tabContactUs);
        branchSpinner = (Spinner) findViewById(R.id.spnMerchantBranch);

        // Moves the logo container to the top of its parent's drawing order, so overlapping
        // siblings do not cover it.
        merchantLogoContainer.bringToFront();
    }

    /**
     * Names are appended without clearing, so spinner positions match branches only while this
     * runs once per branch list.
     */
    private void populateBranchSpinner() {
        for (MerchantBranch mb : branches) {
            branchNames.add(mb.getBranchName());
        }

        final DropdownAdapter adapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, branchNames);
        branchSpinner.setAdapter(adapter);
    }

    private void setupListeners() {
        aboutUsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the profile has loaded are ignored, since every fragment argument
                // comes from profileDetails.
                if (profileDetails == null) return;
                aboutSelected = true;
                // Underlines the chosen tab and clears the other; the drawable is found by name
                // through getResourceId.
                contactUsTab.setBackground(null);

                aboutUsTab.setBackground(ContextCompat.getDrawable(ActMerchantProfileMain.this,
                        getResourceId(ActMerchantProfileMain.this, "drawable", "bg_selected_underline")));

                Bundle params = new Bundle();

                // With a branch, the current operating times go to the fragment; without one, the
                // "N" flag goes instead.
                if (selectedBranch != null) {
                    params.putParcelableArrayList("operatingTime", operatingTimes);
                } else {
                    params.putString("selectedBranch", "N");
                }

                params.putString("description", profileDetails.getDescription());
                params.putString("opSince", profileDetails.getOperatingSince());
                params.putString("website", profileDetails.getWebsiteUrl());
                params.putString("whatspecial", profileDetails.getSpecialServices());
                params.putString("cardAcceptance", profileDetails.getCardAcceptance());
                params.putParcelableArrayList("cards", profileDetails.getCardResponse());
                params.putString("imageAvailability", profileDetails.getImageAvailability());
                params.putParcelableArrayList("photos", profileDetails.getMerchantImage());
                params.putString("merchantName", profileDetails.getMerchantName());
                params.putString("logoImagePath", profileDetails.getLogoPath());
                params.putInt("merchantId", merchantId);

                MerchantAboutFragment aboutFragment = MerchantAboutFragment.newInstance(params);
                // Replaces whatever fragment the Contact tab, or an earlier About click, put in
                // the container.
                showFragment(aboutFragment);
            }
        });

        contactUsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileDetails == null) return;
                // Set before the fragment is built, so a later loadOperatingTimes re-opens Contact
                // rather than About.
                aboutSelected = false;
                aboutUsTab.setBackground(null);

                contactUsTab.setBackground(ContextCompat.getDrawable(ActMerchantProfileMain.this,
                        getResourceId(ActMerchantProfileMain.this, "drawable", "bg_selected_underline")));

                Bundle params = new Bundle();
                if (selectedBranch != null) {
                    // Address lines are joined with ", "; a missing second line is left out.
                    params.putString("address", selectedBranch.getAddressLine2() != null
                            ? selectedBranch.getAddressLine1() + ", " + selectedBranch.getAddressLine2()
                            : selectedBranch.getAddressLine1());
                    params.putString("contact", selectedBranch.getContactNo());

                    // Coordinates and branch name are sent only for a chosen branch; with no
                    // branch the fragment receives no latitude or longitude keys.
                    params.putDouble("longitude", selectedBranch.getLongitude());
                    params.putDouble("latitude", selectedBranch.getLatitude());
                    params.putString("branchName", selectedBranch.getBranchName());
                } else {
                    // With no branch, the merchant-level address and contact number are used as
                    // they are.
                    params.putString("address", profileDetails.getAddress());
                    params.putString("contact", profileDetails.getContactNo());
                }

                // These four values come from the profile and are sent whether or not a branch is
                // chosen.
                params.putString("displayContact", profileDetails.getDisplayContact());
                params.putString("email", profileDetails.getEmail());
                params.putString("merchantName", profileDetails.getMerchantName());
                params.putString("logoImagePath", profileDetails.getLogoPath());

                MerchantContactFragment contactFragment = MerchantContactFragment.newInstance(params);
                showFragment(contactFragment);
            }
        });

        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An item whose text matches the hint string, ignoring case, is not treated as a
                // branch, and nothing is loaded for it.
                String selectedBranchStr = branchSpinner.getSelectedItem().toString();

                if (!selectedBranchStr.equalsIgnoreCase(getString(R.string.select_branch_spn_hint))) {
                    // The spinner position indexes branches directly, which relies on branchNames
                    // keeping the same order.
                    selectedBranch = branches.get(position);
                    loadOperatingTimes();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Splits one rating segment into its filled and unfilled weights out of 5.
     */
    private void setRateSegment(LinearLayout rate5, LinearLayout rateOff5, double value) {
        // Width 0 with a weight shares the segment by weight: a value of 2.5 gives 2.5 filled
        // against 2.5 unfilled, half coloured, while 5 fills it and 0 leaves it empty.
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) value);
        rate5.setLayoutParams(lp5);

        LinearLayout.LayoutParams lpOff5 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) (5 - value));
        rateOff5.setLayoutParams(lpOff5);
    }

    private void updateRatingStars() {
        ArrayList<LinearLayout>
                rate5 = new ArrayList<>(),
                rateOff5 = new ArrayList<>();

        LinearLayout lytRate5_1 = (LinearLayout) findViewById(R.id.lytRate5_1);
        // Every filled part is coloured with the theme colour, found by name, each time this runs.
        lytRate5_1.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        LinearLayout lytRateOff5_1 = (LinearLayout) findViewById(R.id.lytRateOff5_1);
        rate5.add(lytRate5_1);
        rateOff5.add(lytRateOff5_1);

        LinearLayout lytRate5_2 = (LinearLayout) findViewById(R.id.lytRate5_2);
        lytRate5_2.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        LinearLayout lytRateOff5_2 = (LinearLayout) findViewById(R.id.lytRateOff5_2);
        rate5.add(lytRate5_2);
        rateOff5.add(lytRateOff5_2);

        LinearLayout lytRate5_3 = (LinearLayout) findViewById(R.id.lytRate5_3);
        lytRate5_3.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        LinearLayout lytRateOff5_3 = (LinearLayout) findViewById(R.id.lytRateOff5_3);
        rate5.add(lytRate5_3);
        rateOff5.add(lytRateOff5_3);

        LinearLayout lytRate5_4 = (LinearLayout) findViewById(R.id.lytRate5_4);
        lytRate5_4.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        LinearLayout lytRateOff5_4 = (LinearLayout) findViewById(R.id.lytRateOff5_4);
        rate5.add(lytRate5_4);
        rateOff5.add(lytRateOff5_4);

        LinearLayout lytRate5_5= (LinearLayout) findViewById(R.id.lytRate5_5);
        lytRate5_5.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        LinearLayout lytRateOff5_5 = (LinearLayout) findViewById(R.id.lytRateOff5_5);
        rate5.add(lytRate5_5);
        rateOff5.add(lytRateOff5_5);

        // Throws if the rating string is not numeric; the caller's catch then leaves the stars
        // unset.
        double rating = Double.parseDouble(profileDetails.getAvgRating());

        // Replaces the one-decimal text set by the caller with the rating string as received.
        rateView.setText(profileDetails.getAvgRating());

        // Each whole point fills one segment and the rest sets the next one. For 3.4, segments 1
        // to 3 fill as the rating drops 3.4, 2.4, 1.4, 0.4; segment 4 gets weight 0.4 × 5 = 2.0 of
        // 5; the loop then breaks and segment 5 keeps its layout weights. A rating of exactly 1 at
        // a step fills that segment through the else branch.
        for (int i = 0; i < 5; i++) {
            if (rating > 1) {
                setRateSegment(rate5.get(i), rateOff5.get(i), 5);

                rating -= 1;
            } else {
                setRateSegment(rate5.get(i), rateOff5.get(i), rating * 5);
                break;
            }
        }
    }

    /**
     * Each tab swaps its fragment into frag_container. commitAllowingStateLoss lets this run even
     * after the activity state is saved, for example when a network reply arrives late, but the
     * change may be lost if the state is restored.
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.frag_container, fragment);
        fragmentManager.commitAllowingStateLoss();
    }

    public boolean actionBarClick(View view) {
        // Only the left action-bar icon triggers back navigation, yet true is returned for every
        // view.
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_merchant_profile_main);
        setupActionBar(getString(R.string.merchant_profile), R.drawable.back, true, 0, false);

        // Defaults to -1 when the intent has no merchantId.
        merchantId = getIntent().getIntExtra("merchantId", -1);
        // The lists exist before loadProfile starts, so its callbacks can add to them and clear
        // them.
        branches = new ArrayList<>();
        branchNames = new ArrayList<>();
        operatingTimes = new ArrayList<>();

        // Order matters: views must be bound before listeners attach to them, and loadProfile
        // comes last so its callback finds both ready.
        bindViews();
        setupListeners();
        loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repaints the line in the theme colour, found by name, every time the activity resumes.
        line1View.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    @Override
    public void onBackPressed() {
        // Only the default back handling runs here.
        super.onBackPressed();
    }
}
