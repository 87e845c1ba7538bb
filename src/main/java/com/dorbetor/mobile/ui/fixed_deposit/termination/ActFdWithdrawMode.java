/*
 * Lets the user choose how a fixed deposit is withdrawn early, then passes that choice on with the
 * deposit details this screen was started with. onCreate binds the views, wires the next button
 * and fetches the modes from the server. The response fills terminationModes, which feeds the list
 * adapter and is also handed to the hint screen from the info icon. Tapping a row stores its code
 * in selectedModeCode and redraws the list so that only that row shows the tick. Next checks that
 * a code is set, asks for confirmation for codes "F" and "P", and then opens the details screen.
 */
package com.dorbetor.mobile.ui.fixed_deposit.termination;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.termination.TerminationMode;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActFdWithdrawMode extends ActCommon {
    private ListView modeList;
    private TextView nextButton;
    private ArrayList<TerminationMode> terminationModes;
    private boolean isIbuProduct;
    /**
     * Stays null until a row is tapped; validateModeSelected blocks moving on while it is blank,
     * and the adapter compares each row's code against it to decide where the tick goes.
     */
    private String selectedModeCode = null;

    /**
     * Calls the termination-modes URL with the account setting value and shows progress until a
     * reply arrives. On status 200 the body is read as an array wrapper and each element is parsed
     * into a TerminationMode. If any step of that parsing throws, the body is read again as a
     * single object that holds an error report.
     */
    private void loadTerminationModes() {
        String token = app.getSettings().getAccessToken();
        String settings = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, app.getSettings().getFdTerminationModesUrl(), settings, new ResponseListener() {
            @Override
            public void onResponse(String responseString, int httpStatusCode) {
                showProgress(false);
                if (httpStatusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        // Clearing first stops a repeated load from duplicating rows, because this
                        // same list object backs the adapter and is sent to the hint screen.
                        terminationModes.clear();
                        IpayResponseArray responseArray = gson.fromJson(responseString, IpayResponseArray.class);
                        // The response object is turned back into text and parsed with org.json,
                        // so that each element can be handed to Gson one at a time.
                        JSONArray modes = new JSONArray(responseArray.getResponseObject().toString());
                        // An empty array sets no adapter, so the list keeps whatever it showed
                        // before.
                        if (modes.length() > 0) {
                            for (int i = 0; i < modes.length(); i++) {
                                TerminationMode mode = gson.fromJson(modes.get(i).toString(), TerminationMode.class);
                                terminationModes.add(mode);
                            }
                            ModeAdapter modeAdapter = new ModeAdapter(ActFdWithdrawMode.this, R.layout.withdraw_mode_item, terminationModes);
                            modeList.setAdapter(modeAdapter);
                        }
                    } catch (Exception e) {
                        IpayResponseObject responseObject = gson.fromJson(responseString, IpayResponseObject.class);
                        IpayError report = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Error code "504" is shown as a connection problem in an info dialog;
                        // every other code shows the server's own message.
                        if ("504".equalsIgnoreCase(report.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            // Falls back to the generic server error text when the report carries
                            // no message.
                            showMessage(getString(R.string.error), report.getErrorMessage() != null ? report.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 gets the generic server error, and the body is not
                    // read.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Draws one row per mode, with the mode's name and a tick image that marks the currently
     * selected code.
     */
    class ModeAdapter extends ArrayAdapter {
        ActFdWithdrawMode activity;
        int itemLayoutId;
        ArrayList<TerminationMode> modes;

        public ModeAdapter(Context activity, int itemLayoutId, ArrayList<TerminationMode> modes) {
            super(activity, itemLayoutId, modes);
            this.activity = (ActFdWithdrawMode) activity;
            this.itemLayoutId = itemLayoutId;
            this.modes = modes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModeViewHolder holder = null;
            // A fresh row is inflated on every call, so a new holder is built and tagged each
            // time.
            View row = activity.getLayoutInflater().inflate(itemLayoutId, parent, false);

            if (row != null) {
                holder = new ModeViewHolder();
                holder.modeLabel = row.findViewById(R.id.tvLabel);
                holder.modeTick = row.findViewById(R.id.ivTick);

                row.setTag(holder);

            } else {
                holder = (ModeViewHolder) row.getTag();
            }

            final TerminationMode mode = modes.get(position);
            holder.modeLabel.setText(mode.getMode());

            // Example: with selectedModeCode "P", only the row whose code is "P" gets the theme
            // tick drawable, looked up by name; every other row gets the empty tick.
            if (mode.getCode().equals(selectedModeCode)) {
                holder.modeTick.setImageDrawable(ContextCompat.getDrawable(activity, getResourceId(activity, "drawable", "theme_circle_tick")));
            } else {
                holder.modeTick.setImageResource(R.drawable.ico_tick_empty);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the code and calling notifyDataSetChanged redraws every row, which
                    // moves the tick to the tapped row.
                    selectedModeCode = mode.getCode();
                    notifyDataSetChanged();
                }
            });
            return row;
        }

        class ModeViewHolder {
            TextView modeLabel;
            ImageView modeTick;
        }
    }

    private void bindViews() {
        modeList = findViewById(R.id.lvModes);
        nextButton = findViewById(R.id.btnNext);
    }

    /**
     * Builds a confirmation dialog with no title that a tap outside does not close. Yes dismisses
     * it and opens the details screen; No only dismisses it.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActFdWithdrawMode.this, R.drawable.dialog_box));
        }
        dialog.setContentView(R.layout.dialog_fd_withdraw_confirm);

        TextView messageText = dialog.findViewById(R.id.tvMsg);
        TextView yes = dialog.findViewById(R.id.btnGreen);
        TextView no = dialog.findViewById(R.id.btnRed);

        yes.setBackground(ContextCompat.getDrawable(ActFdWithdrawMode.this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
        yes.setTextColor(ContextCompat.getColor(ActFdWithdrawMode.this, getResourceId(this, "color", "theme")));


        //set text and button texts
        if (isIbuProduct) {
            // For IBU products the message depends on the "ibuFdType" extra: "wakala" gets its own
            // text, and any other value, or none, gets the other text.
            if ("wakala".equals(getIntent().getStringExtra("ibuFdType"))) {
                messageText.setText(getString(R.string.messge_withdraw_fd_premature_wakala));

            } else {
                messageText.setText(getString(R.string.messge_withdraw_fd_premature_mudharabha));
            }
        } else {
            messageText.setText(getString(R.string.confirm_fd_withdraw));
        }
        yes.setText(getString(R.string.yes));
        no.setText(getString(R.string.no));


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openWithdrawDetails();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private boolean validateModeSelected() {
        if (isBlank(selectedModeCode)) {
            showMessage(getString(R.string.error), getString(R.string.err_select_withdraw_mode), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    /**
     * The left icon goes back. The right info icon opens the hint screen with the loaded modes, a
     * list that is empty if the load has not finished or has failed. Returns true for any view.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (v.getId() == R.id.ivActionBarRight) {
            // open the screen describing each withdraw mode
            Intent intent = new Intent(this, ActFdWithdrawModeHint.class);
            intent.putParcelableArrayListExtra("listModes", terminationModes);
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fd_withdraw_mode);
        setupActionBar(getString(R.string.withdraw_prematurely), R.drawable.back, true, R.drawable.ic_info, true);
        // The list must exist before loadTerminationModes runs, because the response clears it and
        // then fills it.
        terminationModes = new ArrayList<>();
        isIbuProduct = getIntent().getBooleanExtra("isIBUProduct", false);
        bindViews();
        // Must come after bindViews, since it sets a listener on nextButton.
        setupNextButton();
        loadTerminationModes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button background is resolved by name and applied again on every resume.
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    private void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateModeSelected()) {
                    // Codes "F" and "P" go through the confirmation dialog first; any other code,
                    // such as "R", opens the details screen straight away.
                    if ("F".equals(selectedModeCode) || "P".equals(selectedModeCode)) {
                        showConfirmDialog();
                    } else {
                        openWithdrawDetails();
                    }
                }
            }
        });
    }

    /**
     * Forwards the chosen code together with the extras this screen received, unchanged, so the
     * details screen gets the same deposit number, amount, maturity date, withdraw type, product
     * code and IBU type.
     */
    private void openWithdrawDetails() {
        Intent intent = new Intent(this, ActFdWithdrawDetails.class);
        intent.putExtra("mode", selectedModeCode);
        intent.putExtra("depositNo", getIntent().getStringExtra("depositNo"));
        intent.putExtra("depositAmount", getIntent().getStringExtra("depositAmount"));
        intent.putExtra("maturityDate", getIntent().getStringExtra("maturityDate"));
        intent.putExtra("withdraw_type", getIntent().getStringExtra("withdraw_type"));
        intent.putExtra("isIBUProduct", isIbuProduct);
        intent.putExtra("productCode", getIntent().getStringExtra("productCode"));
        intent.putExtra("ibuFdType", getIntent().getStringExtra("ibuFdType"));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
