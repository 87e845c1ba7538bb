/*
 * Lets the user report one merchant photo. On creation it reads the image and merchant ids from
 * the launching intent, fetches the report criteria from the server and lists only those with
 * status "A" as radio rows. Choosing a row stores its id in criteriaId through a listener
 * callback, and choosing the row whose code is "other" shows the free-text reason field. The
 * report button validates the choice and reason, then posts an ImageReportRequest; a "000"
 * response code opens a success dialog that returns to the merchant profile, and any other outcome
 * shows an error dialog.
 */
package com.dorbetor.mobile.ui.merchant.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.profile.ImageReportCriteria;
import com.dorbetor.mobile.models.merchant.profile.ImageReportRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.profile.ActMerchantProfileMain;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import api.RequestPriority;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActReportMerchantImage extends ActCommon {
    private ListView criteriaList;
    private TextView reportButton;
    private EditText reasonInput;
    /**
     * Stays 0 until a criterion row is clicked; validateInput treats 0 as "nothing chosen" and
     * blocks the report.
     */
    private int criteriaId;
    /**
     * imageId and merchantId are read from the intent in onCreate and are -1 when the extra is
     * absent.
     */
    private int imageId;
    private int merchantId;

    private void loadCriteria() {
        String url = app.getSettings().getImageReportCriteriaUrl();
        String appCode = AccountHelper.getSettingValue(this);

        // The progress indicator is hidden as the first step of the callback, so it is cleared on
        // every status code and on a parse failure.
        showProgress(true);
        app.getApiClient(this).get(null, url, appCode, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                ActReportMerchantImage.this.showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray ipres = gson.fromJson(response, IpayResponseArray.class);

                        // The response object is turned back into text and parsed as a JSONArray,
                        // and each element is again turned into text and mapped by Gson to
                        // ImageReportCriteria.
                        JSONArray merchantArray = new JSONArray(ipres.getResponseObject().toString());
                        ArrayList<ImageReportCriteria> criterias = new ArrayList<ImageReportCriteria>();
                        for (int index = 0; index < merchantArray.length(); index++) {
                            ImageReportCriteria criteria = gson.fromJson(merchantArray.get(index).toString(), ImageReportCriteria.class);
                            // Only active criteria are listed: the status is matched
                            // case-insensitively, so items with statuses "A", "I" and "a" give two
                            // rows.
                            if ("A".equalsIgnoreCase(criteria.getStatus())) criterias.add(criteria);
                        }

                        // With no active criteria the list is hidden; criteriaId then stays 0, so
                        // validateInput refuses every report on this screen.
                        if (criterias.size() > 0) {
                            CriteriaAdapter adapter = new CriteriaAdapter(ActReportMerchantImage.this, R.layout.image_report_criteria_item, criterias, new OnCriteriaSelectedListener() {
                                @Override
                                public void onCriteriaSelected(int criteriaId) {
                                    ActReportMerchantImage.this.criteriaId = criteriaId;
                                }
                            });
                            criteriaList.setAdapter(adapter);
                        } else {
                            criteriaList.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A 200 body that is not a criteria array is read again as an error
                        // object; error code "504" opens the connection dialog, and other codes
                        // show the server's message or the generic server error.
                        e.printStackTrace();

                        // error object
                        IpayResponseObject ipro = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(ipro.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            ActReportMerchantImage.this.showInfoDialog(ActReportMerchantImage.this.getString(R.string.oops),
                                    ActReportMerchantImage.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, ActReportMerchantImage.this.
                                            getString(R.string.close));
                        } else {
                            ActReportMerchantImage.this.showMessage(ActReportMerchantImage.this.
                                    getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : ActReportMerchantImage.this.getString(R.string.error_server), MessageType.ERROR, ActReportMerchantImage.this.getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 gets the generic server error without reading the
                    // body.
                    ActReportMerchantImage.this.showMessage(ActReportMerchantImage.this.getString(R.string.error),
                            ActReportMerchantImage.this.getString(R.string.error_server), MessageType.ERROR,
                            ActReportMerchantImage.this.getString(R.string.close));
                }
            }
        });
    }

    private void bindViews() {
        criteriaList = (ListView) findViewById(R.id.lvCriteria);
        reasonInput = (EditText) findViewById(R.id.etReportReason);
        reportButton = (TextView) findViewById(R.id.btnReport);
    }

    private void setupListeners() {
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; validateInput shows its own error
                // message when it fails.
                if (validateInput()) submitReport();
            }
        });
    }

    private void submitReport() {
        ImageReportRequest request = new ImageReportRequest();
        // The reason is sent only while the field is shown and filled, and null otherwise;
        // validation has already rejected a shown but empty field.
        request.setComment(reasonInput.getVisibility() == View.VISIBLE && !isEditTextEmpty(reasonInput) ? getEditTextValue(reasonInput) : null);
        request.setCriteriaId(criteriaId);
        request.setImageId(imageId);

        // The report URL is built from the merchant id, and the image id travels in the request
        // body.
        String url = app.getSettings().getReportImageUrl(merchantId);
        String appCode = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(request, url, appCode, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                ActReportMerchantImage.this.showProgress(false);

                Gson gson = new Gson();
                if (statusCode == 200) {
                    IpayResponseObject ipro = gson.fromJson(response, IpayResponseObject.class);

                    // "000" is the only response code treated as success; every other code is
                    // parsed as an IpayError.
                    if (ipro.getResponseCode().equals("000")) {
                        ActReportMerchantImage.this.showSuccessDialog();
                    } else {
                        IpayError error = gson.fromJson(ipro.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            ActReportMerchantImage.this.showInfoDialog(ActReportMerchantImage.this.getString(R.string.oops),
                                    ActReportMerchantImage.this.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, ActReportMerchantImage.this.
                                            getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            // The server's own error text is preferred; the generic server error
                            // below covers a null message.
                            ActReportMerchantImage.this.showInfoDialog(ActReportMerchantImage.this.getString(R.string.error),
                                    error.getErrorMessage(), MessageType.ERROR, 1057,
                                    ActReportMerchantImage.this.getString(R.string.close));
                        } else {
                            ActReportMerchantImage.this.showInfoDialog(ActReportMerchantImage.this.getString(R.string.error),
                                    ActReportMerchantImage.this.getString(R.string.error_server), MessageType.ERROR, 1057,
                                    ActReportMerchantImage.this.getString(R.string.close));
                        }
                    }
                } else {
                    // A status other than 200 shows the generic server error without reading the
                    // body.
                    ActReportMerchantImage.this.showInfoDialog(ActReportMerchantImage.this.getString(R.string.error),
                            ActReportMerchantImage.this.getString(R.string.error_server), MessageType.ERROR, 1057,
                            ActReportMerchantImage.this.getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    private void showSuccessDialog() {
        final Dialog msgdialog = new Dialog(this);
        // Touching outside cannot dismiss the dialog, so leaving it always goes through the close
        // button and its navigation.
        msgdialog.setCanceledOnTouchOutside(false);
        msgdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgdialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        msgdialog.setContentView(R.layout.image_report_success_dialog);

        TextView okbutton = (TextView) msgdialog.findViewById(R.id.btnClose);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActReportMerchantImage.this, ActMerchantProfileMain.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, when the profile screen is already in the task,
                // the screens above it, this one included, are closed rather than a new copy being
                // stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("merchantId", merchantId);
                ActReportMerchantImage.this.startActivity(intent);
                msgdialog.dismiss();
            }
        });

        msgdialog.show();
    }

    private boolean validateInput() {
        // Checked first, so a missing criterion is reported even when the reason field is also
        // empty.
        if (criteriaId == 0) {
            showMessage(getString(R.string.error), getString(R.string.err_enter_report_criteria),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        // The reason is required only while the field is visible, that is, while the "other"
        // criterion is selected.
        if (reasonInput.getVisibility() == View.VISIBLE && isEditTextEmpty(reasonInput)) {
            showMessage(getString(R.string.error), getString(R.string.err_enter_report_reason),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    /**
     * Only the left action-bar icon is handled, and it acts as back; clicks on other views do
     * nothing.
     */
    public void actionBarClick(View view) {
        switch (view.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after the default back handling makes sure this screen is closed.
        finish();
    }

    /**
     * Keeps single selection across separate list rows: selectedPosition holds the chosen row, and
     * each bind checks only that row.
     */
    class CriteriaAdapter extends ArrayAdapter {
        private final int layoutResId;
        private final Context context;
        private ArrayList<ImageReportCriteria> criteriaItems = new ArrayList<>();
        /**
         * -1 means no row is chosen, so every row starts unchecked.
         */
        private int selectedPosition = -1;
        private final OnCriteriaSelectedListener listener;

        public CriteriaAdapter(Context context, int layoutResId, ArrayList<ImageReportCriteria> items, OnCriteriaSelectedListener listener) {
            super(context, layoutResId, items);
            this.layoutResId = layoutResId;
            this.context = context;
            this.criteriaItems = items;
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when there is no view to recycle; the ViewHolder cached
            // in the tag saves repeated findViewById calls.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new ViewHolder();
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.rbCriteria);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.radioButton.setText(criteriaItems.get(position).getDescription());

            // The checked state is set on every bind because a recycled row may still carry the
            // check from another position.
            if (position == selectedPosition) {
                holder.radioButton.setChecked(true);
                // The reason field's visibility changes only when the selected row is bound; the
                // code match is case-sensitive, so only "other" shows it and picking any other row
                // hides it again.
                reasonInput.setVisibility(criteriaItems.get(position).getCode().equals("other") ? View.VISIBLE : View.GONE);
            } else {
                holder.radioButton.setChecked(false);
            }

            // The click listener is set again on each bind so that the captured position matches
            // the row now shown.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, clicking row 2 while row 0 is chosen sets selectedPosition to
                    // 2, reports row 2's id, and the refresh redraws row 0 unchecked.
                    selectedPosition = position;
                    listener.onCriteriaSelected(criteriaItems.get(position).getId());
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            RadioButton radioButton;
        }
    }

    /**
     * Callback through which the adapter passes the chosen criterion id back to the activity.
     */
    interface OnCriteriaSelectedListener {
        void onCriteriaSelected(int criteriaId);
    }

    // Override

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_report_merchant_image);
        // The layout is set before the views are bound, and binding must come before
        // setupListeners and loadCriteria because both use the bound views.
        setupActionBar(getString(R.string.title_report_photo), R.drawable.back, true, 0, false);

        // get intent data
        imageId = getIntent().getIntExtra("imageId", -1);
        // merchantId builds the report URL and is passed back to the profile screen after success.
        merchantId = getIntent().getIntExtra("merchantId", -1);

        // UI
        bindViews();

        // listeners
        setupListeners();

        // load data
        loadCriteria();
    }
}
