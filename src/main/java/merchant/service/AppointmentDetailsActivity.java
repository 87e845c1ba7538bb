/*
 * Shows the details of one booking. onCreate reads the booking reference from the launching intent
 * and binds the views, then loadBookingDetails fetches the record; its response callback stores
 * the record in booking and fills the text fields. The call button opens a confirmation dialog
 * that dials the branch mobile through callNumber. callNumber asks for the call permission first
 * when it is missing, and onRequestPermissionsResult dials again once the permission is granted.
 * The map button hands off to mapNavigator, and the close button hides the map area.
 */
package merchant.service;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.IpayAppointmentDetailsResponse;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import java.text.ParseException;

public class AppointmentDetailsActivity extends ActCommon {

    /**
     * Set only by a successful reply in loadBookingDetails, so it stays null before that and after
     * a non-200 reply.
     */
    protected IpayAppointmentDetailsResponse booking;
    /**
     * Booking reference taken from the intent extra bookingRefNumber; the details URL is built
     * from it.
     */
    private String bookingRef;
    private TextView etStatus;
    private TextView etMerchantName;
    private TextView etServiceName;
    private TextView etAppointmentDate;
    private TextView etAppointmentTime;
    private TextView etBookingFee;
    private TextView etBookWith;
    private TextView etCusName;
    private TextView etCusMobile;
    /**
     * etAppRemark holds the remark text, while remark is its label, which is blanked when there is
     * no remark.
     */
    private TextView etAppRemark;
    private TextView remark;
    private ImageView btnCall;
    private ImageView btnMap;
    private Button btnClose;
    /**
     * Map area that onCloseClick hides by setting it to GONE.
     */
    protected LinearLayout lytMap;
    /**
     * Refreshed by onMapClick each time the map button is tapped.
     */
    protected Refreshable mapNavigator;
    private double pendingAmount = 0;

    /**
     * Builds the confirmation from the shared logout_confirm_dialog layout and replaces its title
     * and message; only the OK button leads to a call.
     */
    private void showCallConfirmDialog() {
        if (booking == null) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        // Touching outside does not dismiss it, so the choice is made with OK or Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove dialog title
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog); // set custom layout xml
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        tvTitle.setText(getString(R.string.contact_merchant));
        // Reads booking, which loadBookingDetails sets; an early tap returns above without
        // showing the dialog.
        tvMessage.setText(getString(R.string.do_you_want_to_contact) + " " + booking.getMerchantName() + " ?");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the branch mobile, not the customer mobile shown on screen. callNumber may
                // start a permission request instead of a call, and the dialog closes either way.
                callNumber("tel:" + booking.getBranchMobile());
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show(); // show the dialog box
    }

    /**
     * Fetches one booking by its reference, using the saved access token, and fills the screen in
     * the callback. The progress indicator is switched on before the request and switched off in
     * the callback for every status code.
     */
    private void loadBookingDetails() {
        String url = app.getSettings().getAppointmentDetailsUrl(bookingRef);
        String accToken = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, accToken,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int code) {
                        showProgress(false);
                        if (code == 200) {
                            Gson gson = new Gson();
                            // The reply is an envelope, and its responseObject part is parsed a
                            // second time into the booking details type.
                            IpayResponseObject responseObj = gson.fromJson(response, IpayResponseObject.class);
                            booking = gson.fromJson(responseObj.getResponseObject(), IpayAppointmentDetailsResponse.class);

                            etMerchantName.setText(booking.getMerchantName());
                            etServiceName.setText(booking.getMerchantServiceName());
                            // The fee text is the currency label, a space, then MoneyFormat's
                            // rendering of the fee.
                            etBookingFee.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(booking.getBookingFee()));
                            etBookWith.setText(booking.getMerchantStaffName());
                            etCusName.setText(booking.getCustomerName());
                            etCusMobile.setText(booking.getCustomerMobile());
                            String remarkStr = booking.getRemark();
                            // A null or empty remark blanks the label and shows the placeholder
                            // string in the value field instead.
                            if (remarkStr != null && !booking.getRemark().equalsIgnoreCase("")) {
                                etAppRemark.setText(booking.getRemark());
                            } else {
                                remark.setText("");
                                etAppRemark.setText(getString(R.string.booking_remark));
                            }

                            // The date and the time both come from the booking start timestamp;
                            // the date goes through DateUtils.convertUtcToLocal with a day, short
                            // month and year pattern.
                            String bookingDate = DateUtils.convertUtcToLocal("dd MMM yyyy", booking.getBookingStartTime());
                            etAppointmentDate.setText(bookingDate);

                            String timeStr = null;
                            try {
                                // Converts the start timestamp from the ISO-style pattern with a
                                // numeric zone offset to the pattern hh:mm a, which renders a
                                // 14:05 time as 02:05 PM. If parsing throws, timeStr stays null,
                                // and that null is what the time view receives.
                                timeStr = DateUtils.reformatDate(booking.getBookingStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ", "hh:mm a");
                            } catch (ParseException e) {

                            }

                            etAppointmentTime.setText(timeStr);

                            // Status is matched case-insensitively: PENDING turns orange, APPROVED
                            // and COMPLETED turn light green, and REJECTED turns light red. Any
                            // other status keeps the view's current color but is still shown as
                            // text.
                            if (booking.getStatus().equalsIgnoreCase("PENDING")) {
                                etStatus.setTextColor(getResources().getColor(R.color.orange));
                            } else if (booking.getStatus().equalsIgnoreCase("APPROVED")) {
                                etStatus.setTextColor(getResources().getColor(R.color.light_green));
                            } else if (booking.getStatus().equalsIgnoreCase("REJECTED")) {
                                etStatus.setTextColor(getResources().getColor(R.color.light_red));
                            } else if (booking.getStatus().equalsIgnoreCase("APPROVED")) {
                                etStatus.setTextColor(getResources().getColor(R.color.light_green));
                            } else if (booking.getStatus().equalsIgnoreCase("COMPLETED")) {
                                etStatus.setTextColor(getResources().getColor(R.color.light_green));
                            }
                            etStatus.setText(booking.getStatus());
                        } else {
                            // Any non-200 code gets the generic server error and leaves the fields
                            // as they were.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Must run after setContentView, because each lookup searches the content layout; the fetch
     * callback later writes into the fields set here.
     */
    private void bindViews() {
        etStatus = findViewById(R.id.etStatus);
        etMerchantName = findViewById(R.id.etMerchantName);
        etServiceName = findViewById(R.id.etServiceName);
        etAppointmentDate = findViewById(R.id.etAppointmentDate);
        etAppointmentTime = findViewById(R.id.etAppointmentTime);
        etBookingFee = findViewById(R.id.etBookingFee);
        etBookWith = findViewById(R.id.etBookWith);
        etCusName = findViewById(R.id.etCusName);
        etCusMobile = findViewById(R.id.etCusMobile);
        etAppRemark = findViewById(R.id.etAppRemark);
        remark = findViewById(R.id.remark);
        btnCall = findViewById(R.id.btnCall);
        btnMap = findViewById(R.id.btnMap);
        lytMap = findViewById(R.id.lytMap);
        btnClose = findViewById(R.id.btnClose);

    }

    /**
     * Only the left action-bar icon reacts, and it closes the screen; any other view passed in is
     * ignored.
     */
    public void actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout must be set before bindViews, and bookingRef must be read
        // before loadBookingDetails builds its URL from it.
        this.setContentView(R.layout.act_appoinment_details);
        bookingRef = getIntent().getStringExtra("bookingRefNumber");
        bindViews();
        setupActionBar(getString(R.string.appointment_details), R.drawable.back, true, 0, false);

        loadBookingDetails();

        btnMap.setOnClickListener(AppointmentDetailsActivity.this::onMapClick);
        btnClose.setOnClickListener(AppointmentDetailsActivity.this::onCloseClick);
        btnCall.setOnClickListener(AppointmentDetailsActivity.this::onCallClick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 0 matches the code callNumber passes when it asks for CALL_PHONE, so a
            // grant here redials the branch mobile of the loaded booking.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callNumber("tel:" + booking.getBranchMobile());
                }
                return;
            }
        }
    }

    /**
     * Places the call directly through ACTION_CALL when CALL_PHONE is already granted. Otherwise
     * it only requests the permission with code 0, and the call happens later in
     * onRequestPermissionsResult, so a refusal places no call.
     */
    public void callNumber(String number) {
        // Logs the dialed number at error level under the tag number.
        Log.e("number", number);
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(number));
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.CALL_PHONE")
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.CALL_PHONE"}, 0);
        }
    }

    private void onCloseClick(View v) {
        hideMapLayout();
    }

    private void onCallClick(View v) {
        showCallConfirmDialog();
    }

    private void hideMapLayout() {
        lytMap.setVisibility(View.GONE);
    }

    private void onMapClick(View v) {
        mapNavigator.refresh();
    }
}
