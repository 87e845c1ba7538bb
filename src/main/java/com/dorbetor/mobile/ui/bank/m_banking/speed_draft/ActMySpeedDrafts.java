/*
 * Shows the user's speed drafts fetched from the server in a list, with a button that opens the
 * add screen. onCreate binds the views, wires that button and loads the list once. The list is not
 * fetched again in onResume. loadSpeedDrafts drops records whose status is "D" and places the rest
 * in a new RenreZoAdapter. Each row shows the amounts and toggles its expired badge and pay
 * button. Tapping the pay button starts a payment, and tapping the row opens either the details
 * screen or the OTP screen, depending on the record's status.
 */
package com.dorbetor.mobile.ui.bank.m_banking.speed_draft;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.MyRenreZo;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;

public class ActMySpeedDrafts extends ActCommon {

    private RelativeLayout addRenreZoButton;
    private RecyclerView renreZoList;
    private RelativeLayout emptyView;
    private ImageView emptyImage;
    private ImageView plusIcon;
    /**
     * Replaced by a new list on each successful load. The adapter keeps this same reference, so
     * its item count follows this list.
     */
    private ArrayList<MyRenreZo> speedDrafts;
    private RenreZoAdapter adapter;


    /**
     * Uses the same base URL the add screen posts to, narrowed by the query "code=SPEED_DRAFT".
     */
    private void loadSpeedDrafts(){
        String url = app.getSettings().getSpeedDraftsUrl() + "?code=SPEED_DRAFT";
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActMySpeedDrafts.this).get(null, url, token,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray responseArray
                                        = gson.fromJson(response, IpayResponseArray.class);

                                speedDrafts = new ArrayList<>();
                                // The payload is turned back into text so each element can be
                                // mapped to MyRenreZo on its own.
                                JSONArray accountArray= new JSONArray(responseArray.getResponseObject().toString());

                                // The check counts raw elements before filtering. If both of two
                                // records are "D", the length is 2, the empty view is hidden and
                                // the adapter gets 0 rows.
                                if (accountArray.length() > 0){
                                    emptyView.setVisibility(View.GONE);
                                    for (int j = 0; j < accountArray.length(); j++) {
                                        MyRenreZo renreZo = gson.fromJson(accountArray.get(j).toString(),
                                                MyRenreZo.class);

                                        // Case-insensitive. A null status is kept, since
                                        // equalsIgnoreCase(null) returns false.
                                        if (!"D".equalsIgnoreCase(renreZo.getAccStatus())){
                                            speedDrafts.add(renreZo);
                                        }


                                    }

                                    // Each successful load sets a new adapter and layout manager
                                    // on the list.
                                    adapter = new RenreZoAdapter(speedDrafts, ActMySpeedDrafts.this);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActMySpeedDrafts.this, RecyclerView.VERTICAL, false);
                                    renreZoList.setLayoutManager(linearLayoutManager);
                                    renreZoList.setAdapter(adapter);
                                }else {
                                    // The empty image is looked up by resource name only when the
                                    // server returns no records at all.
                                    emptyImage.setImageResource(getResourceId(ActMySpeedDrafts.this,"drawable", "empty"));
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception ex) {
                                // Both branches check for null first, so a body that
                                // IpayError.fromResponse cannot turn into an error falls through
                                // to the generic server message.
                                IpayError ipayError = IpayError.fromResponse(response);
                                if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {

                                    showInfoDialog(
                                            getString(R.string.oops),
                                            getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION,
                                            1012,
                                            getString(R.string.close));
                                } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }

                            }
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Must run before setupAddButton and onResume, which both dereference these fields. onCreate
     * calls it first, and onResume always follows onCreate.
     */
    private void bindViews(){
        addRenreZoButton = findViewById(R.id.btnAddRenreZo);
        renreZoList = findViewById(R.id.rvSpeedDrafts);
        emptyView = findViewById(R.id.empty);
        emptyImage = findViewById(R.id.ivImage);
        plusIcon = findViewById(R.id.ivPlus);
    }

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_speed_drafts);
        AppToolBar appToolBar;
        appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.my_speed_drafts));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        bindViews();
        setupAddButton();
        loadSpeedDrafts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both drawables are looked up by name and applied again on every resume.
        plusIcon.setImageResource(getResourceId(ActMySpeedDrafts.this, "drawable", "ico_plus"));
        addRenreZoButton.setBackground(ContextCompat.getDrawable(ActMySpeedDrafts.this, getResourceId(ActMySpeedDrafts.this, "drawable", "bg_btn_solid_10dp")));
    }

    private void setupAddButton(){
        // Started without a result, so this list is not refreshed when the add screen closes.
        addRenreZoButton.setOnClickListener(view -> {
            Intent intent = new Intent(ActMySpeedDrafts.this, ActAddSpeedDrafts.class);
            startActivity(intent);
        });
    }

    /**
     * Holds the list reference and a Context. The click handlers cast that Context to
     * ActMySpeedDrafts, so it must be this activity.
     */
    class RenreZoAdapter extends RecyclerView.Adapter<RenreZoAdapter.RenreZoViewHolder> {
        ArrayList<MyRenreZo> speedDrafts;
        Context context;

        public RenreZoAdapter(ArrayList<MyRenreZo> speedDrafts, Context context) {
            this.speedDrafts = speedDrafts;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RenreZoViewHolder holder, int position) {
            holder.contractNoText.setText(speedDrafts.get(position).getContractNo());

            // Any exception from reading or formatting the amount shows the currency prefix
            // followed by "0.00".
            try {
                holder.availableAmountText.setText(String.format("%s%s",
                        context.getString(R.string.rs),
                        MoneyFormat.formatAmount(speedDrafts.get(position).getAvailableAmount())));
            }catch (Exception ex){
                holder.availableAmountText.setText(String.format("%s0.00", context.getString(R.string.rs)));
            }

            try {
                holder.outstandingText.setText(String.format("%s%s",
                        context.getString(R.string.rs),
                        MoneyFormat.formatAmount(speedDrafts.get(position).getInterestOutstanding())));
            }catch (Exception ex){
                holder.outstandingText.setText(String.format("%s0.00", context.getString(R.string.rs)));
            }

            // "Y" in any case shows the expired badge and hides the amounts; any other value, null
            // included, does the reverse. Both branches set both views because recycled holders
            // keep their last state.
            if ("Y".equalsIgnoreCase(speedDrafts.get(position).getIsExpired())){
                holder.expiredButton.setVisibility(View.VISIBLE);
                holder.amountLayout.setVisibility(View.GONE);
            }else {
                holder.expiredButton.setVisibility(View.GONE);
                holder.amountLayout.setVisibility(View.VISIBLE);
            }

            // The comparison is textual, so only null or exactly "0.0" hides the button. For
            // example, "0.00" or "0" still shows it.
            if (speedDrafts.get(position).getInterestOutstanding() != null &&
                    !"0.0".equalsIgnoreCase(speedDrafts.get(position).getInterestOutstanding())){
                holder.payNowButton.setVisibility(View.VISIBLE);
            }else {
                holder.payNowButton.setVisibility(View.GONE);
            }

            // The listener is set again on each bind and uses the position captured in that bind.
            holder.payNowButton.setOnClickListener(view -> {
                ActMySpeedDrafts activity = (ActMySpeedDrafts) context;
                Intent intent;
                // API level 23 and above opens ActPaymentUpper; lower levels open ActPaymentLower.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(activity, ActPaymentUpper.class);
                } else {
                    intent = new Intent(activity, ActPaymentLower.class);
                }
                intent.putExtra("name", "Example Finance Speed Draft");
                intent.putExtra("utility_merchant_id",
                        speedDrafts.get(position).getUtilityMerchant());
                // The contract number is sent as the utility account number, and the payee type is
                // sent as the enum constant's name.
                intent.putExtra("util_ac_no", speedDrafts.get(position).getContractNo());
                intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                intent.putExtra("label_text",
                        context.getString(R.string.lolc_speed_draft_contarct_no));
                startActivity(intent);

            });

            holder.itemView.setOnClickListener(view -> {
                ActMySpeedDrafts activity = (ActMySpeedDrafts) context;

                // Only status "A" opens the details. Any other listed status resumes verification
                // by sending just the draft's upid to the OTP screen. A null status resumes verification too.
                if ("A".equalsIgnoreCase(speedDrafts.get(position).getAccStatus())){
                    Intent intent = new Intent(activity, ActRenreZoDetails.class);
                    // The whole record is passed under "sd", so MyRenreZo must be Serializable or
                    // Parcelable for this putExtra call to compile.
                    intent.putExtra("sd", speedDrafts.get(position));
                    startActivity(intent);
                } else {
                    // Only the upid is set, and every other field keeps its default value.
                    RenreZoResponse response = new RenreZoResponse();
                    response.setRenreZoUpid(speedDrafts.get(position).getUpid());

                    Intent intent = new Intent(activity, ActRenreZoOTP.class);
                    intent.putExtra("response", response);

                    // Started without a result, so unlike the add screen this list stays open
                    // after the OTP screen.
                    startActivity(intent);
                }


            });
        }

        @Override
        public RenreZoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.speed_draft, parent, false);

            RenreZoViewHolder viewHolder = new RenreZoViewHolder(itemView);

            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return speedDrafts.size();
        }

        class RenreZoViewHolder extends RecyclerView.ViewHolder {

            TextView contractNoText;
            TextView availableAmountText;
            TextView outstandingText;
            Button payNowButton, expiredButton;
            LinearLayout amountLayout;

            /**
             * Looks up each row's views once per inflated row, so binding reuses them instead of
             * searching again.
             */
            public RenreZoViewHolder(View v) {
                super(v);
                contractNoText = v.findViewById(R.id.tvContractNo);
                availableAmountText = v.findViewById(R.id.tvAvailableAmount);
                outstandingText = v.findViewById(R.id.tvOutStanding);
                payNowButton = v.findViewById(R.id.btnPayNow);
                expiredButton = v.findViewById(R.id.exp);
                amountLayout = v.findViewById(R.id.lytAvblAmount);
            }
        }
    }
}
