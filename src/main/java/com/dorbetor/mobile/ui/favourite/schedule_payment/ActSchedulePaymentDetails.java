/*
 * Shows one scheduled payment, passed in through the launching intent, and lets the user edit or
 * cancel it. onCreate reads the ScheduledPayment extra into a field, binds the views, wires the
 * execution-date toggle, fills every field and then applies drawables; every later handler reads
 * that same field. Editing opens ActSchedulePayment with extras chosen by schedule type.
 * Cancelling asks for confirmation and then for a PIN or a fingerprint, and a passed check calls
 * cancelSchedule, which sends a delete request for the schedule id and reports the outcome in a
 * dialog.
 */
package com.dorbetor.mobile.ui.favourite.schedule_payment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.models.sheduled_payment.ScheduledPayment;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.ui.alert.MessageType;

import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;

import app.format.DateUtils;
import app.format.MoneyFormat;

import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.network.ResponseListener;

import api.ResponseCode;

import kotlin.Unit;

import schedule.ScheduleType;

/**
 * Detail screen built on ActCommon, from which it inherits app, showProgress, showMessage,
 * showInfoDialog and getResourceId, none of which are declared here.
 */
public class ActSchedulePaymentDetails extends ActCommon {

    private TextView tvPaymentMethod;
    private TextView tvPayFrom;
    private TextView tvReceiverBank;
    private TextView tvReceiverAccNo;
    private TextView tvBenfName;
    private TextView tvMerchantAccNo;
    private TextView tvMerchantName;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvAmount;
    private TextView tvFrequency;
    private TextView tvProcessingDate1;
    private TextView tvProcessingDate2;
    private TextView tvProcessingDate3;
    private TextView tvRetryDays;
    private LinearLayout lytPayFrom;
    private LinearLayout lytFT;
    private LinearLayout lytUtill;
    private LinearLayout lytProcessingDate;
    private LinearLayout lytProcessingDate1;
    private LinearLayout lytProcessingDate2;
    private LinearLayout lytProcessingDate3;
    private LinearLayout lytExeDates;
    private LinearLayout lytRetryDays;
    private ImageView ivDrop;
    private ImageView ivShowHide;
    private Button btnEdit;
    /**
     * Set once in onCreate from the "scheduledPayment" intent extra. The display, edit and cancel
     * paths all read it, and none of them checks it for null.
     */
    private ScheduledPayment scheduledPayment;
    /**
     * True while the full payee account number is shown and false while the masked one is. It
     * starts false to match the masked text that populateDetails sets first.
     */
    boolean accountNumberMasked = false;

    /**
     * Returns true only when the USE_FINGERPRINT permission is granted and at least one
     * fingerprint is enrolled. Without the permission it returns false and never touches
     * FingerprintManager.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isFingerprintAvailable() {
        FingerprintManager fingerprintManager;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED) {
            // getSystemService(Class) exists only from API 23, which the annotation and the
            // callers' version check cover.
            fingerprintManager = this.getSystemService(FingerprintManager.class);
            return fingerprintManager.hasEnrolledFingerprints();
        } else {
            return false;
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher on the keystore key "default_key" and hands it to a
     * FingerprintDialog as its crypto object. Only a reported success cancels the schedule.
     * Without the permission it does nothing, so the user sees no prompt at all.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showFingerprintAuth() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED) {
            // initCipherKey reads the key from this keystore under the same alias, so the two
            // "default_key" strings must stay equal.
            KeyStore keyStore = createBiometricKey("default_key", true);
            Cipher cipher = null;
            try {
                // initCipherKey initialises this cipher with the keystore key, so its algorithm,
                // mode and padding must be ones that key allows.
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException |
                    NoSuchPaddingException e) {
                // A missing transformation is treated as unrecoverable and ends in a crash, not a
                // fall back to the PIN.
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
            initCipherKey(cipher, "default_key", keyStore);
            FingerprintDialog dialog = new FingerprintDialog();
            dialog.setCallback(new FingerprintCallback() {

                // Only success cancels. A failed or dismissed check leaves the schedule in place
                // and the screen open.
                @Override
                public void onFingerprintResult(boolean success, boolean isAlternateRegistrationFlow) {
                    if (success) {
                        cancelSchedule(scheduledPayment);
                    }
                }
            });
            // Wrapping the cipher in a CryptoObject ties the fingerprint match to the keystore
            // key.
            dialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            dialog.show(getFragmentManager(), "myFragment");
        }
    }

    /**
     * Loads the keystore, fetches the secret key by alias with no password and initialises the
     * cipher for encryption. It returns true on success and false when the key has been
     * permanently invalidated. Every other keystore or key error is wrapped in a RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipherKey(Cipher cipher, String keyName,KeyStore keyStore) {
        try {
            // A KeyStore has to be loaded before entries can be read. The null argument means no
            // input stream.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Must run after setContentView and before setupExpandToggle, populateDetails and styleViews,
     * which all use these fields. An id that is missing from the layout leaves its field null.
     */
    private void bindViews() {
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        tvPayFrom = findViewById(R.id.tvPayFrom);
        tvReceiverBank = findViewById(R.id.tvReceiverBank);
        tvReceiverAccNo = findViewById(R.id.tvReceiverAccNo);
        tvBenfName = findViewById(R.id.tvBenfName);
        tvMerchantAccNo = findViewById(R.id.tvMerchantAccNo);
        tvMerchantName = findViewById(R.id.tvMerchantName);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvAmount = findViewById(R.id.tvAmount);
        tvFrequency = findViewById(R.id.tvFrequency);
        tvProcessingDate1 = findViewById(R.id.tvProcessingDate1);
        tvProcessingDate2 = findViewById(R.id.tvProcessingDate2);
        tvProcessingDate3 = findViewById(R.id.tvProcessingDate3);
        lytPayFrom = findViewById(R.id.lytPayFrom);
        lytFT = findViewById(R.id.lytFT);
        lytUtill = findViewById(R.id.lytUtill);
        lytProcessingDate = findViewById(R.id.lytProcessingDate);
        lytProcessingDate1 = findViewById(R.id.lytProcessingDate1);
        lytProcessingDate2 = findViewById(R.id.lytProcessingDate2);
        lytProcessingDate3 = findViewById(R.id.lytProcessingDate3);
        ivDrop = findViewById(R.id.ivDrop);
        lytExeDates = findViewById(R.id.lytExeDates);
        ivShowHide = findViewById(R.id.ivShowHide);
        btnEdit = findViewById(R.id.btnEdit);
        lytRetryDays = findViewById(R.id.lytRetryDays);
        tvRetryDays = findViewById(R.id.tvRetryDays);
    }

    /**
     * Fills the views from scheduledPayment section by section: payment method, payee block by
     * schedule type, start and end dates, amount, frequency, retry days, then up to three
     * execution dates. Each date goes through DateUtils.reformatDate from yyyy-MM-dd to dd MMM
     * yyyy, and any exception shows the raw string instead.
     */
    private void populateDetails() {
        // Any value other than SYSTEM_AUTOMATED, in any case and including an empty string, is
        // shown as self-authenticated. A null method throws here.
        if (scheduledPayment.getPaymentMethod().equalsIgnoreCase("SYSTEM_AUTOMATED")) {
            tvPaymentMethod.setText(getString(R.string.system_automated));

        } else {
            tvPaymentMethod.setText(getString(R.string.self_authenticated));

        }

        // Only system-automated payments show the funding source row. Other methods hide it.
        if ("SYSTEM_AUTOMATED".equalsIgnoreCase(scheduledPayment.getPaymentMethod())) {
            lytPayFrom.setVisibility(View.VISIBLE);
            tvPayFrom.setText(scheduledPayment.getFundingSource());
        } else {
            lytPayFrom.setVisibility(View.GONE);
        }

        // Schedule types are matched against the enum constant names, ignoring case. A type that
        // matches none of the three leaves both payee blocks and the eye icon as the layout sets
        // them.
        if (ScheduleType.SHEDULE_PAYMENT_FUND_TRANSFER.name().equalsIgnoreCase(scheduledPayment.getScheduleType())) {
            lytFT.setVisibility(View.VISIBLE);
            lytUtill.setVisibility(View.GONE);
            tvReceiverBank.setText(scheduledPayment.getPayeeBankName());
            tvReceiverAccNo.setText(scheduledPayment.getPayeeAccountNo());
            tvBenfName.setText(scheduledPayment.getBeneficiaryName());
            // Fund transfers are the only type given the eye icon, since only they carry an
            // unmasked payee account number to reveal.
            ivShowHide.setVisibility(View.VISIBLE);
            // Switches between the masked and the full payee account number
            ivShowHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap swaps the text and the icon together: an open eye while the full
                    // number shows and a closed eye while the masked one shows.
                    if (!accountNumberMasked) {
                        ivShowHide.setImageDrawable(getDrawable(R.drawable.ic_sme_eye_open));
                        tvReceiverAccNo.setText(scheduledPayment.getUnmaskedPayeeAcc());
                        accountNumberMasked = true;
                    } else {
                        ivShowHide.setImageDrawable(getDrawable(R.drawable.ic_sme_eye_closed));
                        tvReceiverAccNo.setText(scheduledPayment.getPayeeAccountNo());
                        accountNumberMasked = false;
                    }
                }
            });
        } else if (ScheduleType.SHEDULE_BILL_PAYMENT.name().equalsIgnoreCase(scheduledPayment.getScheduleType())) {
            lytFT.setVisibility(View.GONE);
            lytUtill.setVisibility(View.VISIBLE);
            tvMerchantName.setText(scheduledPayment.getUtilityMerchantName());
            tvMerchantAccNo.setText(scheduledPayment.getUtilityAccNumber());
            ivShowHide.setVisibility(View.GONE);
        } else if (ScheduleType.SHEDULE_CREDIT_CARD_PAYMENT.name().equalsIgnoreCase(scheduledPayment.getScheduleType())) {
            lytFT.setVisibility(View.GONE);
            lytUtill.setVisibility(View.VISIBLE);
            tvMerchantName.setText(scheduledPayment.getUtilityMerchantName());
            tvMerchantAccNo.setText(scheduledPayment.getUtilityAccNumber());
            ivShowHide.setVisibility(View.GONE);
        }

        // Start and end dates each have their own try block, so a date that fails to parse falls
        // back only in its own field.
        try {
            String inputFormat = "yyyy-MM-dd";
            String outputFormat = "dd MMM yyyy";
            String reformattedStr = DateUtils.reformatDate(scheduledPayment.getStartDate(), inputFormat, outputFormat);
            tvStartDate.setText(reformattedStr);
        } catch (Exception e) {
            tvStartDate.setText(scheduledPayment.getStartDate());
        }

        try {
            String inputFormat = "yyyy-MM-dd";
            String outputFormat = "dd MMM yyyy";
            String reformattedStr = DateUtils.reformatDate(scheduledPayment.getEndDate(), inputFormat, outputFormat);
            tvEndDate.setText(reformattedStr);
        } catch (Exception e) {
            tvEndDate.setText(scheduledPayment.getEndDate());
        }

        // The amount is prefixed with the R.string.rs text and a space. MoneyFormat decides how
        // the number itself is written.
        tvAmount.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(scheduledPayment.getAmount()));
        tvFrequency.setText(scheduledPayment.getFrequency());
        // Retry days are hidden for daily schedules and for any payment method containing "SELF".
        // Like the checks above, this one ignores case, and it throws if the payment method
        // is null.
        if ("DAILY".equalsIgnoreCase(scheduledPayment.getFrequency()) || scheduledPayment.getPaymentMethod().toUpperCase(Locale.ROOT).contains("SELF")) {
            lytRetryDays.setVisibility(View.GONE);
        } else {
            lytRetryDays.setVisibility(View.VISIBLE);
            // An int passed straight to setText would be read as a string resource id.
            // String.valueOf makes sure the count is shown as text.
            tvRetryDays.setText(String.valueOf(scheduledPayment.getRetryAttempts()));
        }

        // The first execution date controls the whole processing-date block. When it is null the
        // block is hidden, along with the second and third rows, even if those dates are set.
        if (scheduledPayment.getFirstExDate() != null) {
            String inputFormat = "yyyy-MM-dd";
            String outputFormat = "dd MMM yyyy";
            lytProcessingDate.setVisibility(View.VISIBLE);
            lytProcessingDate1.setVisibility(View.VISIBLE);
            try {
                String reformattedStr = DateUtils.reformatDate(scheduledPayment.getFirstExDate(), inputFormat, outputFormat);
                tvProcessingDate1.setText(reformattedStr);
            } catch (Exception e) {
                tvProcessingDate1.setText(scheduledPayment.getFirstExDate());
            }

        } else {
            lytProcessingDate.setVisibility(View.GONE);

        }

        // Inside a visible block, the second and third rows are each shown or hidden on their own
        // null check.
        if (scheduledPayment.getSecondExDate() != null) {
            String inputFormat = "yyyy-MM-dd";
            String outputFormat = "dd MMM yyyy";
            lytProcessingDate2.setVisibility(View.VISIBLE);
            try {
                String reformattedStr = DateUtils.reformatDate(scheduledPayment.getSecondExDate(), inputFormat, outputFormat);
                tvProcessingDate2.setText(reformattedStr);
            } catch (Exception e) {
                tvProcessingDate2.setText(scheduledPayment.getSecondExDate());
            }
        } else {
            lytProcessingDate2.setVisibility(View.GONE);
        }


        if (scheduledPayment.getThirdExDate() != null) {
            String inputFormat = "yyyy-MM-dd";
            String outputFormat = "dd MMM yyyy";
            lytProcessingDate3.setVisibility(View.VISIBLE);
            try {
                String reformattedStr = DateUtils.reformatDate(scheduledPayment.getThirdExDate(), inputFormat, outputFormat);
                tvProcessingDate3.setText(reformattedStr);
            } catch (Exception e) {
                tvProcessingDate3.setText(scheduledPayment.getThirdExDate());
            }
        } else {
            lytProcessingDate3.setVisibility(View.GONE);
        }
    }


    /**
     * Drawables are looked up by name at run time through getResourceId, so these resource names
     * must exist. The down arrow is the icon the toggle uses for a hidden date section.
     */
    private void styleViews() {
        btnEdit.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));
        ivDrop.setImageResource(getResourceId(this, "drawable", "ic_double_arrow_down"));
    }

    /**
     * Only the left action-bar icon has an effect, yet true is returned for every view.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    /**
     * The request codes match the ones started in onDeleteClick. A passed check leaves the screen
     * open so the delete result can be shown on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1124 or 100 with RESULT_OK cancels the schedule. Every
        // other result closes the screen.
        if ((requestCode == 1124 || requestCode == 100) &&
                (resultCode == RESULT_OK)) {
            cancelSchedule(scheduledPayment);
        } else {
            finish();
        }
    }

    /**
     * Both the toolbar back button and actionBarClick end up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters: the layout must be set before any view lookup, and scheduledPayment must
     * be read before populateDetails uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_schedule_payment_details);
        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);

        // The toolbar is optional. Without it the screen has no title and no toolbar back
        // listener.
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.schedule_payment_details));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    // The Kotlin Function1 interface needs a Unit return, and this Java code
                    // returns null for it.
                    return null;
                }
            });
        }
        // The cast fails with a ClassCastException if the extra has another type, and a missing
        // extra leaves the field null.
        scheduledPayment = (ScheduledPayment) getIntent().getSerializableExtra("scheduledPayment");
        bindViews();
        setupExpandToggle();
        populateDetails();
        styleViews();
    }

    /**
     * Opens the editor with the whole payment as "edit" plus payee extras by type. Credit-card
     * payments get no logo and no category, unlike bill payments.
     */
    public void onEditClick(View v) {
        Intent intent = new Intent(this, ActSchedulePayment.class);
        intent.putExtra("edit", scheduledPayment);
        // Like the display logic, these comparisons ignore case. An unmatched type opens
        // the editor with only the "edit" extra set.
        if (scheduledPayment.getScheduleType().equalsIgnoreCase(ScheduleType.SHEDULE_PAYMENT_FUND_TRANSFER.name())) {
            intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
            intent.putExtra("logo", scheduledPayment.getBankLogo());
            intent.putExtra("name", scheduledPayment.getPayeeBankName());
        } else if (scheduledPayment.getScheduleType().equalsIgnoreCase(ScheduleType.SHEDULE_BILL_PAYMENT.name())) {
            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
            intent.putExtra("name", scheduledPayment.getUtilityMerchantName());
            intent.putExtra("logo", scheduledPayment.getUtilityMerchantLogo());
            intent.putExtra("utility_merchant_id", scheduledPayment.getUtilityMerchantId());
            intent.putExtra("utilityCategory", scheduledPayment.getUtilityMerchantCategoryCode());
        } else if (scheduledPayment.getScheduleType().equalsIgnoreCase(ScheduleType.SHEDULE_CREDIT_CARD_PAYMENT.name())) {
            intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
            intent.putExtra("name", scheduledPayment.getUtilityMerchantName());
            intent.putExtra("utility_merchant_id", scheduledPayment.getUtilityMerchantId());
        }
        // startActivity is used rather than startActivityForResult, so after an edit this screen
        // still shows the details it was opened with.
        startActivity(intent);
    }

    /**
     * Appends the schedule id to the delete URL from settings and sends it with the stored value
     * from AccountHelper.getSettingValue as the pin hash. Success needs both HTTP 200 and an
     * application response code that matches ResponseCode.success. Any other outcome shows the
     * generic server error.
     */
    public void cancelSchedule(ScheduledPayment scheduledPayment) {
        String URL = app.getSettings().getDeleteScheduleUrl() + scheduledPayment.getId();
        String pinHash = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this)
                .delete(null, URL, pinHash, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        // Progress is hidden before any branch, so every response clears it.
                        showProgress(false);
                        if (responseCode == 200) {
                            Gson gson = new Gson();
                            // The JSON envelope carries its own response code apart from the HTTP
                            // status, so a 200 can still report a failure.
                            IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                            if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                                // The inner object is turned back into JSON text with toString and
                                // parsed again as a PaymentResponse.
                                PaymentResponse result = gson.fromJson(ipayResponse.getResponseObject().toString(), PaymentResponse.class);
                                showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }

                });
    }


    /**
     * Toggles the execution-date section and swaps the arrow on each tap. The current state is
     * read from the section's visibility, with no separate flag.
     */
    private void setupExpandToggle() {
        ivDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lytExeDates.getVisibility() == View.VISIBLE) {
                    lytExeDates.setVisibility(View.GONE);
                    ivDrop.setImageResource(getResourceId(ActSchedulePaymentDetails.this, "drawable", "ic_double_arrow_down"));
                } else {
                    lytExeDates.setVisibility(View.VISIBLE);
                    ivDrop.setImageResource(getResourceId(ActSchedulePaymentDetails.this, "drawable", "ic_double_arrow_up"));
                }
            }
        });


    }

    /**
     * Asks for confirmation before any verification. Only the second button, "yes", moves on to
     * the PIN or fingerprint check.
     */
    public void onDeleteClick(View view) {
        PopupDialog.showTwoButtonDialog(this, null, getString(R.string.delete_schedule_message),
                getString(R.string.no), getString(R.string.yes),
                new DialogCallback2() {
                    // Choosing "no" does nothing here and sends no request.
                    @Override
                    public void onFirstButton() {

                    }

                    @Override
                    public void onSecondButton() {
                        // The order of checks decides the verification step. PIN security comes
                        // first and its success cancels through onActivityResult. The
                        // fingerprint path cancels directly from its callback. The last branch
                        // starts the PIN screen with code 100, whose success also cancels
                        // through onActivityResult.
                        if (app.getSettings().isPinEnabled()) {
                            Intent intent = new Intent(ActSchedulePaymentDetails.this, ActPin.class);
                            // The security_type extra carries the same value as the request code,
                            // so ActPin and onActivityResult see the same number.
                            intent.putExtra("security_type", 1124);
                            startActivityForResult(intent, 1124);
                        } else if (app.getSettings().isFingerprintEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintAvailable()) {
                            // FingerprintManager exists only from API 23, so the version check
                            // must stay before both helper calls. Below API 23, or with no
                            // enrolled fingerprints, the PIN below is asked for.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isFingerprintAvailable()) {
                                    showFingerprintAuth();
                                }
                            }
                        } else {
                            Intent intent = new Intent(ActSchedulePaymentDetails.this, ActPin.class);
                            // This PIN request is also what users get when the PIN setting is off
                            // and fingerprint cannot be used.
                            intent.putExtra("security_type", 100);
                            startActivityForResult(intent, 100);

                        }
                    }
                });
    }
}
