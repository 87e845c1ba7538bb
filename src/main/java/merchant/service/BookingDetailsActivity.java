/*
 * Shows the details of a chosen appointment and collects the customer's name, mobile and remark
 * before payment. On creation it fires two independent requests: one prefills the customer's name
 * and mobile from their profile, and one fetches the branch bank account whose upid becomes the
 * payee. The confirm handler needs valid input and a non-null payeeUpid before openPayment builds
 * a CreateAppointment and starts a payment screen. The call button leads through a confirmation
 * dialog to a direct call, asking for the CALL_PHONE permission first if needed. contactNo and
 * payeeUpid are shared between these paths.
 */
package merchant.service;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import com.dorbetor.mobile.models.booking.CreateAppointment;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.custom.CustomEditText;
import account.AccountHelper;
import app.format.MoneyFormat;
import app.ui.alert.MessageType;
import app.network.ResponseListener;
import api.ResponseCode;

/**
 * Relies on ActCommon for the app object, the progress indicator, message dialogs and action-bar
 * setup used throughout.
 */
public class BookingDetailsActivity extends ActCommon {

    private TextView merchantNameView;
    private TextView serviceNameView;
    private TextView appointmentDateView;
    private TextView appointmentTimeView;
    private TextView bookingFeeView;
    private TextView staffNameView;

    private CustomEditText customerNameInput;
    private CustomEditText customerMobileInput;
    private CustomEditText remarkInput;

    private ImageView mapButton;
    private ImageView callButton;
    private Button closeButton;
    private TextView confirmButton;

    protected LinearLayout mapLayout;

    /**
     * Read from the launching intent in onCreate and kept protected, together with mapLayout and
     * mapController, so subclasses can reach them.
     */
    protected String latitude;
    protected String longitude;
    protected String merchantName;
    /**
     * Used both by the contact dialog's OK button and by onRequestPermissionsResult, which redials
     * once the call permission is granted.
     */
    private String contactNo;
    /**
     * Written only by loadBranchBankAccount on a success response; a failed or non-200 load leaves
     * it unchanged, so each confirm tap retries the request.
     */
    private String payeeUpid;

    /**
     * The map button delegates to refresh() on this controller.
     */
    protected Refreshable mapController;

    /**
     * Closes the screen on back, the same outcome as the action-bar back icon in actionBarClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_booking_details);

        bindViews();
        setupActionBar(getString(R.string.bookingDetails), R.drawable.back, true, 0, false);
        setupUI(findViewById(R.id.act_booking_details));

        // The ids arrive as strings and are parsed here, so a missing or non-numeric extra makes
        // parseInt throw and onCreate fails. Service and staff ids are int extras defaulting to 0,
        // so a missing staff id becomes "0".
        final int merchantId = Integer.parseInt(getIntent().getStringExtra("merchantId"));
        final int branchId = Integer.parseInt(getIntent().getStringExtra("branchId"));
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        contactNo = getIntent().getStringExtra("contactNo");
        merchantName = getIntent().getStringExtra("merchantName");
        final String merchantLogo = getIntent().getStringExtra("merchantLogo");
        final String merchantServiceId = String.valueOf(getIntent().getIntExtra("merchantServiceId", 0));
        final String merchantStaffId = String.valueOf(getIntent().getIntExtra("merchantStaffId", 0));
        final String bookingFee = getIntent().getStringExtra("bookingFee");
        final String allowMerchantToChange = getIntent().getStringExtra("allowMerchantToChange");

        String serviceName = getIntent().getStringExtra("serviceName");
        String appDate = getIntent().getStringExtra("appDate");
        String appTime = getIntent().getStringExtra("appTime");
        final String dateTime = getIntent().getStringExtra("dateTime");
        String staffName = getIntent().getStringExtra("staffName");

        // Both requests start at once and each turns the progress indicator on. loadCustomer turns
        // it off as its callback begins, while loadBranchBankAccount turns it off at the end of
        // its callback.
        loadBranchBankAccount(merchantId, branchId);
        loadCustomer();

        //button click events
        mapButton.setOnClickListener(this::onMapClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
        callButton.setOnClickListener(this::onCallClicked);

        // Input is checked first; if the payee is still unknown, the account is requested again
        // and the tap ends without payment, so the user must tap again after it loads.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInput()) {
                    if (payeeUpid == null) {
                        loadBranchBankAccount(merchantId, branchId);
                        return;
                    }
                    openPayment(merchantId, branchId, merchantName, merchantLogo, merchantServiceId, merchantStaffId,
                            bookingFee, allowMerchantToChange, dateTime);
                }
            }
        });

        // Only the label is formatted, with the currency string prefix; the raw bookingFee string
        // goes unchanged into openPayment.
        bookingFeeView.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(bookingFee));
        merchantNameView.setText(merchantName);
        serviceNameView.setText(serviceName);
        appointmentDateView.setText(appDate);
        appointmentTimeView.setText(appTime);
        staffNameView.setText(staffName);
    }

    /**
     * Checks run in order (mobile empty, mobile not exactly 10 characters, name empty) and stop at
     * the first failure, focusing that field and setting its error. For example, "98765" gives the
     * invalid-mobile error and the name is not checked. Length counts characters as typed, so
     * spaces count too.
     */
    private boolean validateInput() {

        if (customerMobileInput.getText().length() == 0) {
            customerMobileInput.requestFocus();
            customerMobileInput.setError(getString(R.string.mobile_required));
            return false;
        } else if (customerMobileInput.getText().length() != 10) {
            customerMobileInput.requestFocus();
            customerMobileInput.setError(getString(R.string.error_invalid_mobile));
            return false;
        }

        if (customerNameInput.getText().length() == 0) {
            customerNameInput.requestFocus();
            customerNameInput.setError(getString(R.string.customer_name_required));
            return false;
        }

        return true;
    }

    private void bindViews() {
        merchantNameView = findViewById(R.id.tvMerchantName);
        serviceNameView = findViewById(R.id.tvServiceName);
        appointmentDateView = findViewById(R.id.tvAppointmentDate);
        appointmentTimeView = findViewById(R.id.tvAppointmentTime);
        bookingFeeView = findViewById(R.id.tvBookingFee);
        staffNameView = findViewById(R.id.tvBookWith);

        customerNameInput = findViewById(R.id.etCusName);
        customerMobileInput = findViewById(R.id.etCusMobile);
        remarkInput = findViewById(R.id.etAppRemark);

        callButton = findViewById(R.id.btnCall);
        mapButton = findViewById(R.id.btnMap);
        mapLayout = findViewById(R.id.lytMap);
        closeButton = findViewById(R.id.btnClose);
        confirmButton = findViewById(R.id.btnConfirm);
    }

    /**
     * Fetches the signed-in customer's profile with the token from AccountHelper and parses the
     * response envelope with Gson.
     */
    private void loadCustomer() {

        String requestPath = "/v3/customer/profile";
        final String endPoint = app.getSettings().getBaseUrl() + requestPath;
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, endPoint, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {

                showProgress(false);
                if (statusCode == 200) {

                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        Customer customer = gson.fromJson(ipayResponse.getResponseObject().toString(), Customer.class);

                        // The name field is always overwritten as "first last". The mobile field
                        // is set only when the profile phone is non-blank, so any value already
                        // there is kept otherwise.
                        customerNameInput.setText(customer.getFirstName() + " " + customer.getLastName());
                        if (customer.getPhone() != null && !customer.getPhone().trim().isEmpty()) {
                            customerMobileInput.setText(customer.getPhone());
                        }

                    } else {
                        // On a non-success code the payload is read as an error. Code "504" shows
                        // the connection dialog, a server message is shown as is, and anything
                        // else falls back to the generic server error.
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {

                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {

                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {

                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {

                    // Any HTTP status other than 200 gets the generic server error without reading
                    // the body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Packs the booking into a CreateAppointment and hands it to a payment screen. The name,
     * mobile and remark are read from the fields at tap time, not from the profile load.
     */
    private void openPayment(int merchantId, int branchId, String merchantName, String merchantLogo,
                             String merchantServiceId, String merchantStaffId, String bookingFee,
                             String allowMerchantToChange, String dateTime) {

        Intent paymentIntent;

        CreateAppointment createAppointment = new CreateAppointment();
        // The same bookingFee string fills both the booking fee and the amount to pay.
        createAppointment.setBookingFee(bookingFee);
        createAppointment.setBookingStartTime(dateTime);
        createAppointment.setMerchantBranchId(String.valueOf(branchId));
        createAppointment.setMerchantServiceId(merchantServiceId);
        createAppointment.setMerchantStaffId(merchantStaffId);
        createAppointment.setRemark(String.valueOf(remarkInput.getText()));
        createAppointment.setAmount(bookingFee);
        createAppointment.setPayer(app.getSettings().getPayer());
        // payeeUpid is set only by the bank-account response in loadBranchBankAccount; the confirm
        // handler calls this method only once it is set.
        createAppointment.setPayee(payeeUpid);
        createAppointment.setAllowMerchantToChange(allowMerchantToChange);
        createAppointment.setCustomerContactNo(String.valueOf(customerMobileInput.getText()));
        createAppointment.setCustomerName(String.valueOf(customerNameInput.getText()));

        // Devices on API 23 (Marshmallow) or later get ActPaymentUpper; older ones get
        // ActPaymentLower.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paymentIntent = new Intent(this, ActPaymentUpper.class);
        } else {
            paymentIntent = new Intent(this, ActPaymentLower.class);
        }

        paymentIntent.putExtra("payee_type", PayeeTypes.APPOINTMENT_PAYMENT.name());
        paymentIntent.putExtra("id", merchantId);
        paymentIntent.putExtra("name", merchantName);
        paymentIntent.putExtra("logo", merchantLogo);
        // The amount extra is normalised to two decimals for the payment screen, while the
        // appointment object still carries the unformatted fee.
        paymentIntent.putExtra("amount", MoneyFormat.formatTwoDecimals(String.valueOf(bookingFee)));
        paymentIntent.putExtra("branch_id", branchId);
        // Passing the object as an extra requires CreateAppointment to be Parcelable or
        // Serializable.
        paymentIntent.putExtra("appointment", createAppointment);
        startActivity(paymentIntent);
    }

    /**
     * Reuses the logout_confirm_dialog layout with the title and message replaced. Tapping outside
     * does not close it, so the user must choose OK or cancel.
     */
    private void showContactDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);

        TextView title = dialog.findViewById(R.id.tvTitle);
        TextView message = dialog.findViewById(R.id.tvMessage);
        Button ok = dialog.findViewById(R.id.btnOk);
        Button cancel = dialog.findViewById(R.id.btnCancel);

        title.setText(getString(R.string.contact_merchant));
        message.setText(getString(R.string.do_you_want_to_contact) + " " + merchantName + " ?");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI from the stored contactNo; dialNumber may defer the call to
                // the permission callback.
                dialNumber("tel:" + contactNo);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the left action-bar icon closes the screen, yet the method returns true for every view.
     */
    public boolean actionBarClick(View view) {

        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Request code 0 matches the one dialNumber uses. On a grant the call is placed with the same
     * stored contactNo, so the user does not have to tap again; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dialNumber("tel:" + contactNo);
        }
    }

    //---------------------------- Merchant Bank Account -----------------------------------------
    public void loadBranchBankAccount(int merchantId, int branchId) {

        // Built from the merchants URL, which already carries the base URL.
        String requestPath = app.getSettings().getMerchantsUrl() + "/" + merchantId + app.getSettings().getBranchesPath() + "/" + branchId + app.getSettings().getBranchAccountPath();
        // With merchantId 12 and branchId 3 the path above is merchantsUrl + "/12" + branchesPath
        // + "/3" + branchAccountPath, sent with the same token source as loadCustomer.
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, requestPath, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {

                // A non-200 status or an error code leaves payeeUpid as it was, so confirm keeps
                // retrying the request.
                if (statusCode == 200) {

                    Gson gson = new Gson();
                    com.dorbetor.mobile.models.v2.IpayResponseObject ipayResponse =
                            gson.fromJson(response, com.dorbetor.mobile.models.v2.IpayResponseObject.class);

                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {

                        com.dorbetor.mobile.models.merchant.MerchantBranchBankAcc merchantBranchBankAcc = gson.fromJson(ipayResponse.getResponseObject().
                                toString(), com.dorbetor.mobile.models.merchant.MerchantBranchBankAcc.class);

                        // payeeUpid stays null until this response arrives, so tapping confirm
                        // before then requests the account again instead of opening payment.
                        payeeUpid = merchantBranchBankAcc.getUpid();

                    } else {

                        // Error handling mirrors loadCustomer: code "504" shows the connection
                        // dialog, a server message is shown as is, and anything else falls back to
                        // the generic error.
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {

                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {

                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {

                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {

                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
                // Runs after every branch of the callback, so the indicator is cleared whether the
                // load succeeded or not.
                showProgress(false);
            }
        });
    }

    //---------------------------- Dial Merchant number ----------------------------
    public void dialNumber(String number) {

        // Logs the full tel: URI at error level.
        Log.e("number", number);
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is needed.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(number));
        if (ContextCompat.checkSelfPermission(BookingDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        } else {
            // Without the permission, no call is made now; onRequestPermissionsResult places it if
            // the user grants access.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }

    //---------------------------------------- MAP HANDLER ----------------------------------------

    private void hideMap() {

        // GONE removes the map area from layout, so the rest of the screen takes its space.
        mapLayout.setVisibility(View.GONE);
    }

    private void onMapClicked(View view) {

        mapController.refresh();
    }

    /**
     * The close button only hides the map area and leaves the screen open.
     */
    private void onCloseClicked(View view) {

        hideMap();
    }

    private void onCallClicked(View view) {

        // The call button never dials directly; the user must confirm in the contact dialog first.
        showContactDialog();
    }
}
