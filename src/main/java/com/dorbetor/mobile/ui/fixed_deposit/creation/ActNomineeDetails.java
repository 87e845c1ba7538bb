/*
 * Displays read-only details of up to two nominees, passed as a parcelable list in the
 * "nominiDetails" extra. onCreate reads that list and the "isIBU" flag, binds views, and populates
 * them only when the list is non-empty. Names are reduced to letters (titles may also keep dots),
 * and addresses are split and cleaned before being capitalized. Ratio rows are hidden for IBU.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.creation.Nomini;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import app.format.MoneyFormat;
import kotlin.jvm.functions.Function1;
import text.NameFormatter;

import java.util.ArrayList;

public class ActNomineeDetails extends ActCommon {

    private TextView tvNameNominee1, tvNicNominee1, tvAddressNominee1, tvRatioNominee1;
    private LinearLayout lytNominee2, lytNominee1Ratio, lytNominee2Ratio;
    private TextView tvNameNominee2, tvNicNominee2, tvAddressNominee2, tvRatioNominee2;

    private boolean isIbu;
    private ArrayList<Nomini> nominees;

    /**
     * Lowercases and splits on commas, drops pieces that are empty or the literal "null", rejoins
     * with ", ", collapses spaces and strips the trailing comma. For example, "12 Main St,,null,
     * Town" yields "12 main st, town", which is then capitalized; blank input returns "".
     */
    private String formatAddress(String address) {
        String formattedAdd = "";
        if (!isBlank(address)) {
            String[] addressArray = address.toLowerCase().split(",");
            for (String addressItem : addressArray) {
                if (addressItem.trim().length() != 0 && !"null".equals(addressItem.trim())) {
                    formattedAdd = formattedAdd + addressItem + ", ";
                }
            }
            formattedAdd = formattedAdd.replaceAll(" +", " ").trim();
            if (formattedAdd.endsWith(",")) {
                formattedAdd = formattedAdd.substring(0, formattedAdd.length() - 1);
            }

            return NameFormatter.capitalize(formattedAdd);
        } else {
            return "";
        }
    }

    /**
     * Keeps only letters and spaces, plus dots when alpha_dot is true, so a title such as "Mr."
     * keeps its dot while "Ann-Marie 2" becomes "AnnMarie " before capitalizing; blank input
     * returns "".
     */
    private String formatName(String name, boolean alpha_dot) {
        String formattedName = "";
        if (!isBlank(name)) {
            if (alpha_dot) {
                formattedName = name.replaceAll("[^A-Za-z. ]", "");
            } else {
                formattedName = name.replaceAll("[^A-Za-z ]", "");
            }

            return NameFormatter.capitalize(formattedName);
        } else {
            return "";
        }
    }

    private void bindViews() {
        // nominee 1 details
        tvNameNominee1 = findViewById(R.id.tvNameNominee1);
        tvNicNominee1 = findViewById(R.id.tvNicNominee1);
        tvAddressNominee1 = findViewById(R.id.tvAddressNominee1);
        tvRatioNominee1 = findViewById(R.id.tvRatioNominee1);

        // nominee 2 details
        tvNameNominee2 = findViewById(R.id.tvNameNominee2);
        tvNicNominee2 = findViewById(R.id.tvNicNominee2);
        tvAddressNominee2 = findViewById(R.id.tvAddressNominee2);
        tvRatioNominee2 = findViewById(R.id.tvRatioNominee2);
        lytNominee2 = findViewById(R.id.lytNominee2);

        lytNominee1Ratio = findViewById(R.id.lytNominee1Ratio);
        lytNominee2Ratio = findViewById(R.id.lytNominee2Ratio);
    }

    /**
     * Requires at least one nominee, which onCreate checks. Title and name are joined with a
     * space, so a blank title leaves a leading space.
     */
    private void populateViews() {
        // nominee 1 details
        tvNameNominee1.setText(String.format("%s %s", formatName(nominees.get(0).getTitle(), true), (formatName(nominees.get(0).getName(), false))));
        tvNicNominee1.setText(nominees.get(0).getNic());
        tvAddressNominee1.setText(formatAddress(nominees.get(0).getAddress()));

        tvRatioNominee1.setText(String.format("%s%%", MoneyFormat.groupThousands(String.valueOf(nominees.get(0).getRatio()))));
        // Ratio rows are shown only for non-IBU products.
        lytNominee1Ratio.setVisibility(isIbu ? View.GONE : View.VISIBLE);

        // Only the first two nominees are shown; a single nominee hides the second block.
        if (nominees.size() > 1) {
            lytNominee2.setVisibility(View.VISIBLE);
            tvNameNominee2.setText(String.format("%s %s", formatName(nominees.get(1).getTitle(), true), (formatName(nominees.get(1).getName(), false))));
            tvNicNominee2.setText(nominees.get(1).getNic());
            tvAddressNominee2.setText(formatAddress(nominees.get(1).getAddress()));

            tvRatioNominee2.setText(String.format("%s%%", MoneyFormat.groupThousands(String.valueOf(nominees.get(1).getRatio()))));
            lytNominee2Ratio.setVisibility(isIbu ? View.GONE : View.VISIBLE);
        } else {
            lytNominee2.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nominee_details);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.nominee_details));
            toolBar.setBackButtonListener((Function1<View, Unit>) view -> {
                onBackPressed();
                return null;
            });
        }


        // The list is null when the extra is absent, in which case populateViews is skipped and
        // the layout's default text stays.
        nominees = getIntent().getParcelableArrayListExtra("nominiDetails");

        // Only the exact string "Y" enables IBU mode; any other value, including a missing one,
        // counts as false.
        isIbu = "Y".equals(getValidStringExtra(getIntent(), "isIBU"));

        bindViews();
        if (nominees != null && nominees.size() > 0) {
            populateViews();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles only the left action bar icon and returns true for any view.
     */
    public boolean actionBarClick(View view) {
        switch (view.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
        return true;
    }
}
