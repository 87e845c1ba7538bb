/*
 * Shows a four-digit PIN keypad whose behaviour depends on the integer "security_type" intent
 * extra. onResume copies that extra into securityType and sets up the screen for it: creating a
 * PIN, checking it against the stored code, or checking the old code before a new one is entered
 * twice. Digit buttons feed appendDigit, which fills the dot images and calls handlePinComplete
 * when the fourth digit arrives; handlePinComplete then acts according to securityType. Wrong PINs
 * go through handleWrongPin, which counts failures in the app settings and wipes data and logs out
 * at maxAttempts. Completed flows and successful biometric scans set RESULT_OK and finish.
 */
package com.dorbetor.mobile.ui.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import account.AccountHelper;

import app.ui.alert.MessageType;
import app.ui.alert.SessionState;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import executor.BackgroundExecutor;

public class ActPin extends ActCommon {
    RelativeLayout backButton;
    Button digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9;
    Button clearButton;
    TextView cancelButton;
    TextView titleText, descText;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    private ImageView headerIcon;
    int defaultAttemptLimit = 5;
    /**
     * Failure count, as read from the app settings, at which handleWrongPin clears stored data and
     * logs out; the message otherwise shows maxAttempts minus the current failures.
     */
    private int maxAttempts = 5;
    // value of the "security_type" extra, selects which PIN flow is shown
    private int securityType;
    /**
     * Set to 4 in onCreate; only four dot views exist, so appendDigit and deleteLastDigit handle
     * positions 1 to 4 only.
     */
    private int pinLength;
    /**
     * Digits typed so far, e.g. "12" after pressing 1 then 2; clearPin empties it.
     */
    private String enteredPin = "";
    /**
     * First entry in the create flows 100 and 106, where an empty string means none yet; onResume
     * sets it to "" before any digit can be entered.
     */
    private String firstPin;
    /**
     * Incremented on every key press, even past pinLength, where further digits are ignored until
     * clearPin sets it back to 0.
     */
    private int enteredCount = 0;
    LinearLayout summaryMain, summaryCommon, paySummary, transferSummary, utilitySummary;
    TextView fromAccountName, fromAccountNo, payToText, amountText,
            beneficiaryBankText, beneficiaryAccountText,
            beneficiaryNameText, benefAmountText, utilityToText, utilityAccountText, utilityAccountEdit, utilityAmountText;
    LinearLayout pinLayout;
    RelativeLayout actionBar;
    ImageView bankLogo, actionBarLeft, actionBarRight;
    TextView actionBarTitle;
    LinearLayout faceLayout;
    RelativeLayout fingerLayout;


    /**
     * Acts on a complete four-digit entry according to securityType. Flows 100 and 106 take the
     * PIN twice: the first entry goes into firstPin, a matching second one is stored as account
     * user data, and a mismatch restarts the pair. Flows 101, 104, 1124 and 107 compare the entry
     * with AccountHelper.getPiCode and finish with RESULT_OK on a match. Flows 103 and 105 check
     * the old PIN and then switch securityType to 100 or 106, so the next four digits start the
     * new-PIN pair.
     */
    private void handlePinComplete() {
        switch (securityType) {
            case 100:
                // An empty firstPin marks the first of the two entries; the dots are cleared so
                // the confirmation starts again from the first dot.
                if (firstPin.equals("")) {
                    firstPin = enteredPin;
                    titleText.setText(getString(R.string.confirm_pin_code));
                    descText.setText(getString(R.string.confirm_your_pin_code_to_verify));
                    clearPin();
                } else if (firstPin.equals(enteredPin)) {
                    // The PIN is stored under the key "picode" on an account named after the
                    // settings user name; setUserData writes it for that account name.
                    Account newAccount = new Account(app.getSettings().getUserName(), "com.loits");
                    AccountManager am = app.getAccountManager(getApplicationContext());
                    am.addAccountExplicitly(newAccount, null, null);
                    am.setUserData(newAccount, "picode", firstPin);
                    // Only flow 100 calls markPinSet; flow 106 stores the PIN without it.
                    app.getSettings().markPinSet();

                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A mismatch drops both entries, so the user enters the first PIN again and
                    // then confirms it.
                    firstPin = "";
                    titleText.setText(getString(R.string.pin_enter_first));
                    clearPin();
                    showMessage(getString(R.string.error), getString(R.string.pin_mismatch), MessageType.ERROR, getString(R.string.close));
                }
                break;
            case 101:
            case 104:
            case 1124:
                if (enteredPin.equals(AccountHelper.getPiCode(this))) {
                    setResult(RESULT_OK);
                    app.getSettings().setAttemptCount(0);
                    finish();
                } else {
                    handleWrongPin();
                }
                break;
            case 103:
                // On a match the activity stays open: securityType becomes 100, so the next four
                // digits run the create-and-confirm branch with firstPin emptied.
                if (!enteredPin.equals(AccountHelper.getPiCode(this))) {
                    handleWrongPin();
                } else if (enteredPin.equals(AccountHelper.getPiCode(this))) {
                    clearPin();
                    firstPin = "";
                    titleText.setText(getString(R.string.pin_enter_new));
                    securityType = 100;
                    descText.setVisibility(View.GONE);
                }
                break;
            case 105:
                if (!enteredPin.equals(AccountHelper.getPiCode(this))) {
                    handleWrongPin();
                } else if (enteredPin.equals(AccountHelper.getPiCode(this))) {
                    clearPin();
                    firstPin = "";
                    titleText.setText(getString(R.string.pin_enter_new));
                    // Same as 103 but continues in flow 106, whose confirmation stores the PIN
                    // without calling markPinSet.
                    securityType = 106;
                    descText.setVisibility(View.GONE);
                }
                break;
            case 106:
                if (firstPin.equals("")) {
                    firstPin = enteredPin;
                    titleText.setText(getString(R.string.pin_enter_second));
                    clearPin();
                } else if (firstPin.equals(enteredPin)) {
                    Account newAccount = new Account(app.getSettings().getUserName(), "com.loits");
                    AccountManager am = app.getAccountManager(getApplicationContext());
                    am.addAccountExplicitly(newAccount, null, null);
                    am.setUserData(newAccount, "picode", firstPin);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    firstPin = "";
                    titleText.setText(getString(R.string.pin_enter_first));
                    clearPin();
                    showMessage(getString(R.string.error), getString(R.string.pin_mismatch), MessageType.ERROR, getString(R.string.close));
                }
                break;
            case 107:
                if (enteredPin.equals(AccountHelper.getPiCode(this))) {
                    setResult(RESULT_OK);
                    app.getSettings().setAttemptCount(0);
                    // Flow 107 also marks the session Active, the state that onPause and onResume
                    // compare against.
                    app.getSettings().setSessionState(SessionState.Active.name());
                    finish();
                } else {
                    handleWrongPin();
                }
                break;

        }
    }

    /**
     * Handles one key press. It increments enteredCount, appends the digit while the count is
     * within pinLength, fills the matching dot and calls handlePinComplete on reaching pinLength.
     * Example: presses 7, 3, 0, 5 give enteredPin "7305" with all four dots filled, and the fourth
     * press triggers handlePinComplete; a fifth press before clearPin only raises enteredCount.
     */
    private void appendDigit(int d) {
        enteredCount++;
        if (enteredCount <= pinLength) {
            // Adding an int to a String appends its decimal digit, e.g. "12" + 3 gives "123".
            enteredPin += d;
            switch (enteredCount) {
                case 1:
                    pinDot1.setImageDrawable(getDrawable(R.drawable.pin_enter));
                    break;

                case 2:
                    pinDot2.setImageDrawable(getDrawable(R.drawable.pin_enter));
                    break;

                case 3:
                    pinDot3.setImageDrawable(getDrawable(R.drawable.pin_enter));
                    break;

                case 4:
                    pinDot4.setImageDrawable(getDrawable(R.drawable.pin_enter));
                    break;
            }
            if (enteredCount == pinLength) {
                handlePinComplete();
            }
        }
    }

    /**
     * Clears the entry, counts the failure in the settings and reports how many tries remain.
     * Example with maxAttempts 5: after the second failure the message is pin_mismatch, then 3,
     * then attempts_pending. When the count equals maxAttempts, the attempt count, credentials,
     * session data and all settings are cleared and performLogout runs before the message is
     * shown.
     */
    private void handleWrongPin() {
        clearPin();
        app.getSettings().incrementFailedAttempts();
        String message;
        if (app.getSettings().getFailedAttempts() == maxAttempts) {
            message = getResources().getString(R.string.pin_error_log_again);
            app.getSettings().setAttemptCount(0);
            app.getSettings().clearCredentials();
            app.getSettings().clearSessionData();
            app.getSettings().clearAll();
            performLogout();

        } else {
            message = getResources().getString(R.string.pin_mismatch) + " " + (maxAttempts - app.getSettings().getFailedAttempts()) + " " + getResources().getString(R.string.attempts_pending);
        }
        showMessage(getString(R.string.error), message, MessageType.ERROR, getString(R.string.close));
    }

    /**
     * Empties all four dots and resets enteredPin and enteredCount together so they stay in step;
     * called before each new entry and by the clear button.
     */
    private void clearPin() {
        pinDot1.setImageDrawable(getDrawable(R.drawable.pin_empty));
        pinDot2.setImageDrawable(getDrawable(R.drawable.pin_empty));
        pinDot3.setImageDrawable(getDrawable(R.drawable.pin_empty));
        pinDot4.setImageDrawable(getDrawable(R.drawable.pin_empty));
        enteredPin = "";
        enteredCount = 0;
    }

    /**
     * Removes the last digit. The switch on the current length blanks the dot for that position
     * (length 3 empties pinDot3), then enteredPin and enteredCount both drop by one; with nothing
     * entered, nothing changes.
     */
    private void deleteLastDigit() {
        switch (enteredPin.length()) {
            case 0:
                break;
            case 1:
                pinDot1.setImageDrawable(getDrawable(R.drawable.pin_empty));
                break;
            case 2:
                pinDot2.setImageDrawable(getDrawable(R.drawable.pin_empty));
                break;
            case 3:
                pinDot3.setImageDrawable(getDrawable(R.drawable.pin_empty));
                break;
            case 4:
                pinDot4.setImageDrawable(getDrawable(R.drawable.pin_empty));
                break;
        }
        if (enteredPin.length() != 0) {
            enteredCount--;
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
        }
    }

    /**
     * Builds a BiometricPrompt with the callback and executor from the helpers below. onResume
     * shows it in flows 101, 104, 1124 and 107 when fingerprint is both enabled and available, and
     * tapping the finger layout shows it again.
     */
    private void showBiometricPrompt() {
        BiometricPrompt.AuthenticationCallback callback = createBiometricCallback();
        Executor executor = createBiometricExecutor();
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, callback);
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setDescription("Touch fingerprint sensor")
                .setTitle(getString(R.string.biometrics_authentication))
                .setNegativeButtonText("Cancel")
                .setAllowedAuthenticators(255)
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Only success has an effect; errors and failed scans just call the base class, and the PIN
     * keypad stays usable.
     */
    private BiometricPrompt.AuthenticationCallback createBiometricCallback() {

        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                //scan failed, onfailed message
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // A successful scan skips the PIN comparison and the attempt-count reset and
                // returns RESULT_OK to the caller.
                super.onAuthenticationSucceeded(result);
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    private Executor createBiometricExecutor() {
        return new BackgroundExecutor();
    }

    @Override
    public void onDialogDismissed() {

    }

    /**
     * Dispatches on the clicked view's id: the left icon closes the activity and the right one
     * opens the reset-PIN dialog; returns true for any view.
     */
    public boolean actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        } else if (id == R.id.ivActionBarRight) {
            showResetPinDialog();
        }
        return true;
    }

    public void cancelPinEntry() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Back depends on the flow: 107 moves the whole task to the background instead of closing, 101
     * and 1124 return RESULT_CANCELED, and every other flow finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        switch (securityType) {
            case 107:
                moveTaskToBack(true);
                break;
            case 101:
            case 1124:
                cancelPinEntry();
                break;
            default:
                finish();
        }
    }

    /**
     * Chooses the layout by security_type (107 uses initial_pin_layout), binds the views, applies
     * the optional pin_desc and hide_back extras, and wires the keypad. The flow itself is set up
     * in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().getExtras().getInt("security_type") == 107) {
            setContentView(R.layout.initial_pin_layout);
        } else {
            setContentView(R.layout.act_pin);
        }

        digitButton0 = findViewById(R.id.button_security_0);
        digitButton1 = findViewById(R.id.button_security_1);
        digitButton2 = findViewById(R.id.button_security_2);
        digitButton3 = findViewById(R.id.button_security_3);
        digitButton4 = findViewById(R.id.button_security_4);
        digitButton5 = findViewById(R.id.button_security_5);
        digitButton6 = findViewById(R.id.button_security_6);
        digitButton7 = findViewById(R.id.button_security_7);
        digitButton8 = findViewById(R.id.button_security_8);
        digitButton9 = findViewById(R.id.button_security_9);
        backButton = findViewById(R.id.button_security_back);
        clearButton = findViewById(R.id.button_security_clear);
        cancelButton = findViewById(R.id.btnPinCancel);
        descText = findViewById(R.id.tvDesc);
        titleText = findViewById(R.id.text_security_title);
        pinDot1 = findViewById(R.id.pin1);
        pinDot2 = findViewById(R.id.pin2);
        pinDot3 = findViewById(R.id.pin3);
        pinDot4 = findViewById(R.id.pin4);
        headerIcon = findViewById(R.id.ivPinIconHeader);
        summaryMain = findViewById(R.id.lytSummaryMain);
        summaryCommon = findViewById(R.id.lytSummaryCommon);
        fromAccountName = findViewById(R.id.tvFransferFromAccName);
        fromAccountNo = findViewById(R.id.tvTransferFromAccNo);
        pinLayout = findViewById(R.id.lytPin);
        bankLogo = findViewById(R.id.bankLogoSummary);
        amountText = findViewById(R.id.tvAmount);
        paySummary = findViewById(R.id.lytPaySummary);
        payToText = findViewById(R.id.payTo);
        transferSummary = findViewById(R.id.lytTransferSummary);
        beneficiaryBankText = findViewById(R.id.transferBeneficiaryBank);
        beneficiaryAccountText = findViewById(R.id.transferBeneficiaryAccNo);
        beneficiaryNameText = findViewById(R.id.transferBeneficiaryName);
        benefAmountText = findViewById(R.id.tvBenefAmount);
        utilitySummary = findViewById(R.id.lytUtilitySummary);
        utilityToText = findViewById(R.id.tvUtilityTo);
        utilityAccountText = findViewById(R.id.tvUtilityAcNo);
        utilityAccountEdit = findViewById(R.id.etUtilityAccNo);
        utilityAmountText = findViewById(R.id.tvUtilAmount);
        actionBar = findViewById(R.id.lytActionBar);
        actionBarLeft = findViewById(R.id.ivActionBarLeft);
        actionBarRight = findViewById(R.id.ivActionBarRight);
        actionBarTitle = findViewById(R.id.tvActionBarTitle);
        faceLayout = findViewById(R.id.lytFace);
        fingerLayout = findViewById(R.id.lytFinger);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("pin_desc")) {
                descText.setText(args.getCharSequence("pin_desc"));
            }
        }
        if (args != null && args.containsKey("show_reset")) {
            setupActionBar2(getResources().getString(R.string.pin), R.drawable.back, true, 0, false);
        } else {
            setupActionBar2(getResources().getString(R.string.pin), R.drawable.back, true, 0, false);
        }
        // Runs after the first action bar setup, so hide_back overrides it and makes the left icon
        // invisible.
        if (args != null) {
            if (args.containsKey("hide_back")) {
                setupActionBar2(getResources().getString(R.string.pin), R.drawable.back, false, 0, false);
            }
        }

        List<Button> buttons = new ArrayList<Button>();
        buttons.add(digitButton0);
        buttons.add(digitButton1);
        buttons.add(digitButton2);
        buttons.add(digitButton3);
        buttons.add(digitButton4);
        buttons.add(digitButton5);
        buttons.add(digitButton6);
        buttons.add(digitButton7);
        buttons.add(digitButton8);
        buttons.add(digitButton9);

        pinLength = 4;

        // The buttons were added in order 0 to 9, so the running counter gives each listener the
        // digit shown on its button.
        int digit = 0;
        for (Button b : buttons) {
            b.setOnClickListener(new DigitClickListener(digit));
            digit++;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLastDigit();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPin();
            }
        });
        try {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets the user open the biometric prompt again, for example after dismissing the one
        // shown in onResume.
        fingerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBiometricPrompt();
            }
        });

    }

    /**
     * Consumes ACTION_OUTSIDE touches so the base handler never sees them; all other events go to
     * super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction())
            return true;
        else
            return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the settings report the Active_BG session state when pausing, the activity finishes.
        if (SessionState.Active_BG.name().equals(app.getSettings().getSessionState())) {
            finish();
        }
    }

    /**
     * Rebuilds the flow from the extras on every resume. It checks the session timeout, resets
     * firstPin and the dots, reads security_type into securityType, and sets up titles, the
     * biometric prompt and the summary views for that flow. An unknown security_type throws
     * IllegalStateException.
     */
    @Override
    protected void onResume() {
        super.onResume();
        headerIcon.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "pin_setting")));
        // When returning from Active_BG, the session becomes Active again. The stored last-active
        // time, a millisecond value parsed from a string, triggers onSessionTimeOut when it is
        // more than 60 seconds old. Example: 90000 ms ago gives 90 seconds, which is over 60, so
        // the session times out.
        if (SessionState.Active_BG.name().equals(app.getSettings().getSessionState())) {
            app.getSettings().setSessionState(SessionState.Active.name());
            if (app.getSettings().getLastActiveTime() != null) {
                Date currentTime = Calendar.getInstance().getTime();
                long lastActiveTime = Long.parseLong(app.getSettings().getLastActiveTime());
                long secondsPassed = (currentTime.getTime() - lastActiveTime) / 1000;
                long timeOutSeconds = 60;
                if (secondsPassed > timeOutSeconds) {
                    onSessionTimeOut();
                }
            }
        }
        // Reset on every resume, so a half-done two-entry flow starts again from its first entry.
        // securityType is also reloaded below, so a 103 or 105 flow that had moved on to 100 or
        // 106 goes back to asking for the old PIN.
        firstPin = "";
        clearPin();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        int pinAction = extras.getInt("security_type");
        securityType = pinAction;
        switch (pinAction) {
            case 100:

                titleText.setText(com.dorbetor.mobile.R.string.create_pin_code);
                descText.setText(com.dorbetor.mobile.R.string.create_your_security_pin_code);
                break;
            case 101:
                // Flow 101 hides cancel, so back, which returns RESULT_CANCELED, is the way out;
                // flow 1124 builds the same screen with cancel visible.
                cancelButton.setVisibility(View.GONE);
                if (app.getSettings().isFingerprintEnabled()) {
                    if (app.getSettings().isFingerprintAvailable()) {
                        fingerLayout.setVisibility(View.VISIBLE);
                        showBiometricPrompt();
                    } else {
                        fingerLayout.setVisibility(View.GONE);
                    }
                } else {
                    faceLayout.setVisibility(View.GONE);
                    fingerLayout.setVisibility(View.GONE);
                }
                summaryMain.setVisibility(View.GONE);
                summaryCommon.setVisibility(View.GONE);
                titleText.setAllCaps(false);
                titleText.setText(getResources().getString(R.string.enter_pin_code));
                descText.setVisibility(View.GONE);
                // The source account name, number and logo URL come from the FromAccName,
                // FromAccountNo and logo extras; Glide loads the logo only when a URL is given.
                fromAccountName.setText(extras.getString("FromAccName"));
                fromAccountNo.setText(extras.getString("FromAccountNo"));
                String url = extras.getString("logo");
                if (url != null) {
                    Glide.with(this).load(url).into(bankLogo);
                }
                break;
            case 1124:
                cancelButton.setVisibility(View.VISIBLE);
                if (app.getSettings().isFingerprintEnabled()) {
                    if (app.getSettings().isFingerprintAvailable()) {
                        fingerLayout.setVisibility(View.VISIBLE);
                        showBiometricPrompt();
                    } else {
                        fingerLayout.setVisibility(View.GONE);
                    }
                } else {
                    faceLayout.setVisibility(View.GONE);
                    fingerLayout.setVisibility(View.GONE);
                }
                summaryMain.setVisibility(View.GONE);
                summaryCommon.setVisibility(View.GONE);
                titleText.setAllCaps(false);
                titleText.setText(getResources().getString(R.string.enter_pin_code));
                descText.setVisibility(View.GONE);
                fromAccountName.setText(extras.getString("FromAccName"));
                fromAccountNo.setText(extras.getString("FromAccountNo"));
                String logoUrl = extras.getString("logo");
                if (logoUrl != null) {
                    Glide.with(this)
                            .load(logoUrl)
                            .into(bankLogo);
                }
                break;
            case 103: // Changing Pin
                // handlePinComplete compares with AccountHelper.getPiCode directly, and once the
                // old PIN matches it sets firstPin to "".
                firstPin = AccountHelper.getPiCode(this);
                descText.setVisibility(View.GONE);
                titleText.setText(R.string.pin_enter_old_pin);
                break;
            case 104:
                cancelButton.setVisibility(View.VISIBLE);
                if (app.getSettings().isFingerprintEnabled()) {
                    if (app.getSettings().isFingerprintAvailable()) {
                        fingerLayout.setVisibility(View.VISIBLE);
                        showBiometricPrompt();
                    } else {
                        fingerLayout.setVisibility(View.GONE);
                    }
                } else {
                    faceLayout.setVisibility(View.GONE);
                    fingerLayout.setVisibility(View.GONE);
                }
                titleText.setText(R.string.pin_enter_first);
                break;
            case 105:
                firstPin = AccountHelper.getPiCode(this);
                titleText.setText(R.string.pin_enter_old_pin);
                descText.setVisibility(View.GONE);
                break;
            case 106:
                titleText.setText(R.string.pin_enter_new);
                descText.setVisibility(View.GONE);
                break;
            case 107:
                if (app.getSettings().isFingerprintEnabled()) {
                    if (app.getSettings().isFingerprintAvailable()) {
                        fingerLayout.setVisibility(View.VISIBLE);
                        showBiometricPrompt();
                    } else {
                        fingerLayout.setVisibility(View.GONE);
                    }
                } else {
                    faceLayout.setVisibility(View.GONE);
                    fingerLayout.setVisibility(View.GONE);
                }
                titleText.setText(com.dorbetor.mobile.R.string.enter_pin_code);
                // Replaces the header icon set at the top of onResume and hides the whole action
                // bar for this flow.
                headerIcon.setBackground(getDrawable(R.drawable.ico_ipay_customer));
                descText.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                break;
            default:
                throw new IllegalStateException("no security type specified");
        }

    }

    /**
     * This method is resposible for setting the action bar with background image, title, icono for right and icono for left.
     *
     */
    public void setupActionBar2(String tittle, int backIcon, boolean showBack, int rightIcon, boolean showRight) {
        actionBarTitle.setText(tittle); //text to display in action bar
        // When shown, the left icon finishes the activity; otherwise it is made INVISIBLE, so it
        // keeps its place in the layout.
        if (showBack == true) {
            actionBarLeft.setBackground(getDrawable(backIcon)); //icono for left
            actionBarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            actionBarLeft.setVisibility(View.INVISIBLE);
        }
        // Every call in this activity passes showRight false, so the right icon is made invisible.
        if (showRight == true) {
            actionBarRight.setBackground(getDrawable(rightIcon)); //icono for right
            actionBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            actionBarRight.setVisibility(View.INVISIBLE); //setting invisible in action bar
        }
    }

    /**
     * Opens a confirmation dialog built from logout_confirm_dialog with the reset-PIN title and
     * message. OK calls performLogout and then logs out through the settings; Cancel only
     * dismisses. Touches outside the dialog do not close it. Opened from the right action bar icon
     * in actionBarClick.
     */
    public void showResetPinDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);
        title.setText(getString(R.string.resetpin_dialog_title));
        message.setText(getString(R.string.resetpin_dialog_message));
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performLogout();
                app.getSettings().logout();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the digit for one keypad button and passes it to appendDigit on each click.
     */
    class DigitClickListener implements View.OnClickListener {
        final int digit;

        DigitClickListener(int digit) {
            this.digit = digit;
        }

        @Override
        public void onClick(View view) {
            appendDigit(digit);
        }
    }
}
