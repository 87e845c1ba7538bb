/*
 * Runs the OTP step of linking a bank account or card and counts down the time left to enter the
 * code. The arguments choose the route. A "bank_acc" RegisterBankAccount is first registered
 * through BankAccountApi, while "cus_upid" resumes an association whose upId is already known.
 * Both routes read the association start time and expiry length from settings and then call
 * startTimer, which shows minutes and seconds, recolours the timer frame and disables the verify
 * button when time runs out. The verify button joins the four digit fields into one code and sends
 * it with the upId through verifyOtp.
 */
package bank.association;

import app.pin.OtpKeyListener;
import app.pin.OtpTextWatcher;
import app.pin.OtpClearable;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.CardAssociateResponse;
import com.dorbetor.mobile.models.bank.RegisterBankAccount;
import com.dorbetor.mobile.models.bank.VerifyBankAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.util.SMSBroadCastReceiver;

import app.ui.alert.MessageType;
import bank.link.AssociateCardCallback;
import bank.link.BankAccountApi;
import bank.link.VerifyAccountCallback;

import java.util.Locale;

/**
 * Passes itself to each OtpTextWatcher as that watcher's OtpClearable callback target, and owns a
 * CountDownTimer that is cancelled in onDestroy.
 */
public class AccountVerificationFragment extends Fragment implements OtpClearable, SMSBroadCastReceiver.SmsListener {
    String bankName;
    private TextView bankNameView, branchNameView;
    private ImageView bankImageView;
    Bitmap bankBitmap;
    private EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4;
    public TextView timerText;
    RelativeLayout timerFrame;
    Button verifyButton;
    RegisterBankAccount registerAccount;
    private CountDownTimer countDownTimer;
    /**
     * startTime is the association start in epoch milliseconds, as stored in settings for the
     * upId, since it is compared with System.currentTimeMillis; remainingMillis is set only in
     * startTimer.
     */
    long startTime, remainingMillis;
    /**
     * Expiry length in milliseconds; stays 0 until one of the two routes reads it from settings,
     * and both do so before calling startTimer.
     */
    private long timeoutMillis = 0;
    /**
     * Whole seconds left, decremented once per tick; drives both the timer text and the frame
     * colour.
     */
    private int secondsLeft;
    /**
     * Set to "bank_acc" or "card" in populateViews; verifyOtp uses it to pick which account type
     * setting goes into the request.
     */
    String accountType;
    private String branchName = "";
    /**
     * Association id taken from the arguments or from the registration callback; null until one of
     * those supplies it, and sent with the OTP.
     */
    String upId = null;

    ActAccounts activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_amount_verification, container, false);
        //initialize objects
        activity = (ActAccounts) getActivity();
        activity.setupUI(view.findViewById(R.id.actv_ammount_verification));

        activity.timeoutFragment = this;

        // Views must be bound before populateViews, which writes to them and may start the timer
        // that updates timerText and timerFrame on every tick.
        bindViews(view);
        populateViews();
        setupOtpInputs();
        return view;
    }

    private void bindViews(View view) {
        bankNameView = view.findViewById(R.id.tvBankName);
        branchNameView = view.findViewById(R.id.tvBranchName);
        bankImageView = view.findViewById(R.id.ivBank);
        otpDigit1 = view.findViewById(R.id.etNum1);
        otpDigit2 = view.findViewById(R.id.etNum2);
        otpDigit3 = view.findViewById(R.id.etNum3);
        otpDigit4 = view.findViewById(R.id.etNum4);
        timerFrame = view.findViewById(R.id.timerFrame);
        timerText = view.findViewById(R.id.timer);
        verifyButton = view.findViewById(R.id.btnVerify);
    }

    private void populateViews() {
        bankNameView.setText(bankName);
        branchNameView.setText(branchName);
        bankImageView.setImageBitmap(bankBitmap);

        if (getArguments() != null) {
            // New registration: nothing is counted down until the server answers with an upId in
            // requestOtp.
            if (getArguments().containsKey("bank_acc")) { //from bank account
                accountType = "bank_acc";
                registerAccount = (RegisterBankAccount) getArguments().getSerializable("bank_acc");
                requestOtp(registerAccount);
            } else if (getArguments().containsKey("cus_upid")) {
                // Resumed association: the countdown continues from the stored start time instead
                // of restarting, so an association resumed late shows less time or goes straight
                // to time out.
                upId = getArguments().getString("cus_upid");
                startTime = activity.app.getSettings().getAssociationStartTime(upId);
                timeoutMillis = activity.app.getSettings().getVerificationExpiryTime();
                // Only "a", in any letter case, means a bank account; any other type, including a
                // missing one, is treated as a card.
                if ("a".equalsIgnoreCase(getArguments().getString("type"))) { //from bank account
                    accountType = "bank_acc";
                } else {
                    accountType = "card";
                }
                startTimer();
            }
        }
    }

    private void setupOtpInputs() {
        // Each watcher gets its own field and the next one; the last gets null because no field
        // follows it.
        otpDigit1.addTextChangedListener(new OtpTextWatcher(otpDigit1, otpDigit2, this));
        otpDigit2.addTextChangedListener(new OtpTextWatcher(otpDigit2, otpDigit3, this));
        otpDigit3.addTextChangedListener(new OtpTextWatcher(otpDigit3, otpDigit4, this));
        otpDigit4.addTextChangedListener(new OtpTextWatcher(otpDigit4, null, this));

        // The first field gets no key listener; fields two to four each get one paired with the
        // field before them.
        otpDigit2.setOnKeyListener(new OtpKeyListener(otpDigit1, otpDigit2));
        otpDigit3.setOnKeyListener(new OtpKeyListener(otpDigit2, otpDigit3));
        otpDigit4.setOnKeyListener(new OtpKeyListener(otpDigit3, otpDigit4));

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digit1 = otpDigit1.getText().toString();
                String digit2 = otpDigit2.getText().toString();
                String digit3 = otpDigit3.getText().toString();
                String digit4 = otpDigit4.getText().toString();
                // Empty fields add nothing, so a partly filled form gives a shorter code, e.g.
                // "1", "2", "", "4" gives "124".
                String otp = digit1 + digit2 + digit3 + digit4;

                verifyOtp(otp);
            }
        });
    }

    @Override
    public void onDigitFilled() {
        String digit1 = otpDigit1.getText().toString();
        String digit2 = otpDigit2.getText().toString();
        String digit3 = otpDigit3.getText().toString();
        String digit4 = otpDigit4.getText().toString();
        String otp = digit1 + digit2 + digit3 + digit4;

        otp.length();
    }

    private void startTimer() {
        // Time left is the expiry length minus the time already passed since start: a 300000 ms
        // expiry started 60000 ms ago leaves 240000 ms, or 240 seconds.
        remainingMillis = timeoutMillis - (System.currentTimeMillis() - startTime);
        // Integer division truncates, so 999 ms left gives 0 seconds and takes the timed-out
        // branch, as does any negative remainder.
        secondsLeft = (int) (remainingMillis / 1000);

        updateTimerColor();

        if (secondsLeft > 0) {
            // Ticks every second; the displayed value comes from secondsLeft rather than from
            // millisUntilFinished.
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int minutes = secondsLeft / 60;
                    int seconds = secondsLeft % 60;

                    // Formats as minutes:seconds with a leading zero for single-digit seconds,
                    // e.g. 125 gives "2:05" and 60 gives "1:00"; at 0 the text is left unchanged.
                    if (minutes >= 1 || seconds > 0)
                        timerText.setText(String.format(Locale.getDefault(),
                                "%d%s%d", minutes, (seconds < 10 ? ":0" : ":"), seconds));

                    // The colour is set before the decrement, so it matches the value just shown.
                    updateTimerColor();
                    secondsLeft--;
                }

                @Override
                public void onFinish() {
                    // On expiry the verify button is disabled so no code can be sent after the
                    // countdown ends.
                    timerText.setText(getResources().getString(R.string.time_out));
                    verifyButton.setEnabled(false);
                    activity.showInfoDialog(getResources().getString(R.string.error),
                            getString(R.string.acc_verify_timeout), MessageType.ERROR, 1022, getString(R.string.close));
                }
            }.start();
        } else {
            // Already expired on entry: same outcome as onFinish, but with dialog id 1035 instead
            // of 1022, and the text size is also set to 15.
            timerText.setText(getResources().getString(R.string.time_out));
            timerText.setTextSize(15);
            verifyButton.setEnabled(false);
            activity.showInfoDialog(getResources().getString(R.string.error),
                    getString(R.string.acc_verify_timeout), MessageType.ERROR, 1035, getString(R.string.close));
        }
    }

    private void updateTimerColor() {
        // Thresholds: under 60 seconds is red, 60 to 119 is yellow, 120 and above uses the normal
        // timer shape; e.g. 90 gives yellow.
        if (secondsLeft < 60)
            timerFrame.setBackgroundResource(R.drawable.shape_circle_red);
        else if (secondsLeft < 120)
            timerFrame.setBackgroundResource(R.drawable.shape_circle_yellow);
        else
            timerFrame.setBackgroundResource(R.drawable.shape_circle_timer);
    }

    /**
     * Every callback below hides the progress indicator shown here before doing anything else.
     */
    private void requestOtp(RegisterBankAccount registerBankAccount) {
        activity.showProgress(true);
        BankAccountApi.registerBankAccount(registerBankAccount, activity.app, activity, new AssociateCardCallback() {
            @Override
            public void onError(IpayError error) {
                activity.showProgress(false);
                // Error code "504" is shown as a connection problem; other errors show the
                // server's message, or a generic server error when the message is null.
                if ("504".equalsIgnoreCase(error.getErrorCode())) {//receiving server error
                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                            1012, getString(R.string.close));
                } else {
                    if (error.getErrorMessage() != null) {
                        activity.showInfoDialog(getResources().getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, 1022, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                    }
                }
            }

            @Override
            public void onCardAssociated(CardAssociateResponse cardAsiData) {
                activity.showProgress(false);
                // Both success callbacks set upId and start the timer the same way; this one takes
                // the upId from the nested association data.
                upId = cardAsiData.getCardAsiData().getCardUpId();
                startTime = activity.app.getSettings().getAssociationStartTime(upId);
                timeoutMillis = activity.app.getSettings().getVerificationExpiryTime();
                startTimer();
            }

            @Override
            public void onUpidReceived(String uPid) {
                activity.showProgress(false);
                upId = uPid;
                startTime = activity.app.getSettings().getAssociationStartTime(upId);
                timeoutMillis = activity.app.getSettings().getVerificationExpiryTime();
                startTimer();
            }
        });
    }

    private void verifyOtp(String otp) {
        // acType stays null if accountType matches neither known value.
        String acType = null;
        VerifyBankAccount verifyAccount = new VerifyBankAccount();
        verifyAccount.setUpid(upId);
        verifyAccount.setOtp(otp);
        // Both bank accounts and cards send the request body with the matching account type.
        if (accountType.equalsIgnoreCase("bank_acc")) {
            acType = activity.app.getSettings().getBankAccountType();
        } else if (accountType.equalsIgnoreCase("card")) {
            acType = activity.app.getSettings().getCardType();
        }

        activity.showProgress(true);
        BankAccountApi.verifyAccount(acType, verifyAccount, activity.app, activity, new VerifyAccountCallback() {
            @Override
            public void showError(String title, String message, int btnId, MessageType messageType, String btnTitle) {
                activity.showProgress(false);
                // Button id 1100 is routed to showMessage, which takes no id; any other id is
                // passed on to showInfoDialog.
                if (btnId == 1100) {
                    activity.showMessage(title, message, messageType, btnTitle);
                } else {
                    activity.showInfoDialog(title, message, messageType, btnId, btnTitle);
                }
            }

            @Override
            public void onSuccess() {
                activity.showProgress(false);
                activity.showInfoDialog(getResources().getString(R.string.success),
                        getString(R.string.verification_success), MessageType.SUCCESS, 1022,
                        getString(R.string.close));
            }
        });
    }
    @Override
    public void onSmsCode(String code) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDownTimer is null when no timer was started, e.g. time had already run out or
        // registration failed; cancelling stops further onTick and onFinish calls.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background drawable is looked up by name through the activity and reapplied on every
        // resume.
        verifyButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
    }
}
