/*
 * Collects a four-digit confirmation PIN for a market order passed in under the intent extra
 * "order", and posts it with the order id to the confirm-order URL. Ten digit buttons each carry a
 * DigitClickListener bound to a fixed digit, and appendDigit builds enteredPin while filling the
 * four display slots. The PIN is submitted automatically the moment the count reaches pinLength.
 * The back key removes the last digit and clear resets everything. A successful confirmation shows
 * a dialog with request code 1060, and onActivityResult answers that code by opening the
 * marketplace and closing this screen.
 */
package com.dorbetor.mobile.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.ConfirmCode;
import com.dorbetor.mobile.models.market.Order;
import com.dorbetor.mobile.models.market.OrderConfirmResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import account.AccountHelper;

import kotlin.jvm.functions.Function1;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ActOrderConfirmPIN extends ActCommon {

    Button pinButton0;
    Button pinButton7;
    Button pinButton8;
    Button pinButton9;
    Button pinButton4;
    Button pinButton5;
    Button pinButton6;
    Button pinButton1;
    Button pinButton2;
    Button pinButton3;
    RelativeLayout backButton;
    Button clearButton;
    TextView pinDigitView1;
    TextView pinDigitView2;
    TextView pinDigitView3;
    TextView pinDigitView4;
    /**
     * Number of digit taps counted so far; kept in step with enteredPin by appendDigit,
     * deleteDigit and clearPin.
     */
    private int enteredCount = 0;
    /**
     * Set to 4 in onCreate, matching the four display slots.
     */
    private int pinLength;
    /**
     * The PIN typed so far, as a string of decimal digits.
     */
    private String enteredPin = "";
    /**
     * Read from the launching intent in onCreate; submitPin needs it to be non-null.
     */
    Order order;

    /**
     * Builds a ConfirmCode from the order id and the typed PIN and posts it with the access token
     * at normal priority.
     */
    private void submitPin(){
        String token = app.getSettings().getAccessToken();
        String deviceId =  AccountHelper.getSettingValue(this);
        ConfirmCode pin = new ConfirmCode();
        pin.setOrderId(String.valueOf(order.getId()));
        pin.setConfirmationPin(enteredPin);
        showProgress(true);
        app.getApiClient(this).post(pin, app.getSettings().getConfirmOrderUrl(),
               token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        // Only a 200 reply is examined; any other status just hides the spinner.
                        if(responseCode == HttpURLConnection.HTTP_OK)
                        {
                            Gson gson = new Gson();
                            try {
                                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                // A success code means the inner object is an
                                // OrderConfirmResponse. Its message appears in a success dialog
                                // with request code 1060, which is the code onActivityResult waits
                                // for.
                                if(ResponseCode.success.matches(responseObject.getResponseCode())){
                                    OrderConfirmResponse confirmResponse = gson.fromJson(responseObject.getResponseObject(), OrderConfirmResponse.class);
                                    showInfoDialog(getString(R.string.success), confirmResponse.getMessage(), MessageType.SUCCESS, 1060, getString(R.string.close));
                                }    else {
                                    // For a non-success code the inner object is read as an
                                    // IpayError. After the matching message is shown, the screen
                                    // is closed with finish().
                                    IpayError error = gson.fromJson(String.valueOf(responseObject.getResponseObject()), IpayError.class);
                                    if("504".equalsIgnoreCase(error.getErrorCode()))
                                    {
                                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                    }
                                    else if(error.getErrorMessage() != null)
                                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    else
                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    finish();
                                }

                            } catch (Exception ex){
                                // A parse exception falls back to reading an error from the raw
                                // body. Unlike the non-success branch above, this path leaves the
                                // screen open.
                                ex.printStackTrace();
                                IpayError error = IpayError.fromResponse(response);
                                if(error != null && "504".equalsIgnoreCase(error.getErrorCode()))
                                {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }
                                else if(error != null && error.getErrorMessage() != null)
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                else
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * The counter is raised before the length check. Once four digits are in, further taps leave
     * the PIN and its slots untouched.
     */
    private void appendDigit(int digit){
        this.enteredCount++;
        if (this.enteredCount > this.pinLength) {
            return;
        }
        // The int is concatenated as its decimal text, so taps 1, 2, 3 give "123".
        this.enteredPin+=digit;
        // The new count picks the slot to fill: the third digit lands in pinDigitView3.
        switch (this.enteredCount){
            case 1:
                this.pinDigitView1.setText(String.valueOf(digit));
                break;
            case 2:
                this.pinDigitView2.setText(String.valueOf(digit));
                break;
            case 3:
                this.pinDigitView3.setText(String.valueOf(digit));
                break;
            case 4:
                this.pinDigitView4.setText(String.valueOf(digit));
                break;
        }
        // Submission fires exactly when the count equals pinLength. With a length of 4, the fourth
        // digit triggers submitPin.
        if (this.enteredCount == this.pinLength) {
            submitPin();
        }
    }

    /**
     * Empties all four slots and resets both the text and the counter, so the next tap fills slot
     * 1 again.
     */
    private void clearPin(){
        this.pinDigitView1.setText("");
        this.pinDigitView2.setText("");
        this.pinDigitView3.setText("");
        this.pinDigitView4.setText("");
        this.enteredPin="";
        this.enteredCount = 0;
    }

    /**
     * The current PIN length selects the last filled slot to blank. For "123" this clears
     * pinDigitView3, trims the PIN to "12" and lowers the count to 2.
     */
    private void deleteDigit(){
        if(this.enteredPin.length()==0)
            return;
        switch (enteredPin.length()){
            case 1:
                this.pinDigitView1.setText("");
                break;
            case 2:
                this.pinDigitView2.setText("");
                break;
            case 3:
                this.pinDigitView3.setText("");
                break;
            case 4:
                this.pinDigitView4.setText("");
                break;
        }
        if (enteredPin.length()>0) {
            this.enteredCount--;
            this.enteredPin = this.enteredPin.substring(0, this.enteredPin.length() - 1);
        }
    }

    /**
     * Only the left action bar icon is handled, and it closes the screen.
     */
    public void actionBarClick(View v) {

        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1060 is the request code given to the success dialog. Returning from it opens the
        // marketplace with the extra "payment" and closes this screen.
        if (requestCode == 1060)
        {
            Intent intent = new Intent(this, ActMarketPlace.class);
            intent.putExtra("payment", "payment");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then finish() is called.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_confirm_p_i_n);

        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.merchant_pin));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        pinButton0 = (Button) findViewById(R.id.button_security_0);
        pinButton1 = (Button) findViewById(R.id.button_security_1);
        pinButton2 = (Button) findViewById(R.id.button_security_2);
        pinButton3 = (Button) findViewById(R.id.button_security_3);
        pinButton4 = (Button) findViewById(R.id.button_security_4);
        pinButton5 = (Button) findViewById(R.id.button_security_5);
        pinButton6 = (Button) findViewById(R.id.button_security_6);
        pinButton7 = (Button) findViewById(R.id.button_security_7);
        pinButton8 = (Button) findViewById(R.id.button_security_8);
        pinButton9 = (Button) findViewById(R.id.button_security_9);
        backButton = (RelativeLayout) findViewById(R.id.button_security_back);
        clearButton = (Button) findViewById(R.id.button_security_clear);
        pinDigitView1 = (TextView) findViewById(R.id.pin1);
        pinDigitView2 = (TextView) findViewById(R.id.pin2);
        pinDigitView3 = (TextView) findViewById(R.id.pin3);
        pinDigitView4 = (TextView) findViewById(R.id.pin4);
        // The order arrives as a Serializable extra under the key "order".
        order = (Order) getIntent().getSerializableExtra("order");

        // The order of this list matters, because each button's position in it becomes the digit
        // it enters.
        List<Button> buttons = new ArrayList<>();
        buttons.add(pinButton0);
        buttons.add(pinButton1);
        buttons.add(pinButton2);
        buttons.add(pinButton3);
        buttons.add(pinButton4);
        buttons.add(pinButton5);
        buttons.add(pinButton6);
        buttons.add(pinButton7);
        buttons.add(pinButton8);
        buttons.add(pinButton9);

        // Set before any listener exists, so the first tap already compares against 4.
        this.pinLength = 4;
        int digit = 0;
        // The loop gives button 0 the digit 0, button 1 the digit 1 and so on, up to 9.
        for (Button pinButton : buttons) {
            pinButton.setOnClickListener(new DigitClickListener(digit));
            digit++;
        }

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPin();
            }
        });
    }

    /**
     * Each instance holds one fixed digit and forwards it to appendDigit on every click.
     */
    class DigitClickListener implements View.OnClickListener {

        final int digit;

        DigitClickListener(int digit) {
            this.digit = digit;
        }

        @Override
        public void onClick(View v) {
            appendDigit(this.digit);
        }
    }

}
