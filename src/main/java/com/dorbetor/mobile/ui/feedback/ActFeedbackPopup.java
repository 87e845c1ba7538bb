/*
 * Shows a feedback popup for a notification passed in the starting intent. The customer picks one
 * of four reactions, may type a comment, and sends it. onCreate reads the
 * CustomerFeedbackNotification extra, binds views, wires listeners and titles the screen with the
 * notification's label. Picking a reaction stores its score, highlights that button and enables
 * Send. Send posts the customer id, text, reaction and the notification's rule and reference ids.
 * The sending flag ignores repeat taps until a response arrives, and a successful send or Skip
 * closes the screen.
 */
package com.dorbetor.mobile.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.feedback.CustomerFeedbackRequest;
import com.dorbetor.mobile.models.feedback.FeedbackResponse;
import com.dorbetor.mobile.models.notification.CustomerFeedbackNotification;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActFeedbackPopup extends ActCommon {

    /**
     * The four reaction buttons; highlightReaction gives the chosen one a border and clears the
     * other three.
     */
    LinearLayout
            btnLove,
            btnHappy,
            btnSad,
            btnAngry;

    EditText etFeedBack;
    Button btnSend;
    TextView btnSkip,tvTitle;
    /**
     * The starting intent has to carry this under "feedbackNotification", because onCreate and
     * submitFeedback dereference it without a null check.
     */
    CustomerFeedbackNotification feedbackNotification;

    // -1 until a reaction is picked
    int reaction = -1;

    // true while a feedback request is waiting for its response
    boolean sending = false;

    /**
     * Clears all four backgrounds first so that only one border shows, then enables and styles
     * Send. Buttons are matched by reference, so any other view passed in leaves all four without
     * a border.
     */
    private void highlightReaction(LinearLayout btn) {
        btnLove.setBackground(null);
        btnHappy.setBackground(null);
        btnSad.setBackground(null);
        btnAngry.setBackground(null);
        btnSend.setEnabled(true);
        btnSend.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        if (btnLove == btn) {
            btnLove.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_icon_border")));
        } else if (btnHappy == btn) {
            btnHappy.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_icon_border")));
        } else if (btnSad == btn) {
            btnSad.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_icon_border")));
        } else if (btnAngry == btn) {
            btnAngry.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_icon_border")));
        }
    }

    /**
     * The rule id goes through Integer.parseInt, so it must be a decimal integer string. No
     * progress indicator is shown here; the sending flag alone guards against resending.
     */
    private void submitFeedback() {
        CustomerFeedbackRequest request = new CustomerFeedbackRequest();
        request.setCustomerId(app.getSettings().getCustomerId());
        request.setFeedbackValue(etFeedBack.getText().toString());
        request.setReaction(reaction);
        request.setRuleId(Integer.parseInt(feedbackNotification.getRuleId()));
        request.setReferenceId(feedbackNotification.getReferenceId());
        String SToken = app.getSettings().getFeedbackToken();
        String serverToken = AccountHelper.getSettingValue(this);
        app.getApiClient(this).post(request, SToken, serverToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Cleared before any parsing, so every response path, success or error, allows
                // another tap on Send.
                sending = false;
                if (statusCode == 200) {
                    // Any exception thrown while parsing falls back to the generic server error
                    // message.
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject resp = gson.fromJson(response, IpayResponseObject.class);
                        if (ResponseCode.success.matches(resp.getResponseCode())) {
                            FeedbackResponse feedbackResponse = gson.fromJson(resp.getResponseObject(), FeedbackResponse.class);
                            showMessage(getString(R.string.success), null, MessageType.SUCCESS, getString(R.string.close));
                            finish();
                        } else {
                            IpayError err = gson.fromJson(resp.getResponseObject().toString(), IpayError.class);
                            // Error code "504" opens the connection dialog; otherwise the server's
                            // message is shown, or a generic server error if the message is null.
                            if ("504".equalsIgnoreCase(err.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else {
                                if (err.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    // A non-200 status also shows the generic server error.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }


    /**
     * Must run after setContentView; setListeners and the title line in onCreate use these fields.
     */
    public void bindViews() {
        btnLove = findViewById(R.id.btnLove);
        btnHappy = findViewById(R.id.btnHappy);
        btnSad = findViewById(R.id.btnSad);
        btnAngry = findViewById(R.id.btnAngry);
        etFeedBack = findViewById(R.id.etFeedBack);
        btnSend = findViewById(R.id.btnSend);
        btnSkip = findViewById(R.id.btnSkip);
        tvTitle = findViewById(R.id.tvTitle);
    }

    public void setListeners() {
        // Scores are 4 for love, 3 for happy, 2 for sad and 1 for angry. Each listener highlights
        // first, then stores the score that submitFeedback sends.
        btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightReaction(btnLove);
                reaction = 4;
            }
        });

        btnHappy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightReaction(btnHappy);
                reaction = 3;
            }
        });

        btnSad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightReaction(btnSad);
                reaction = 2;
            }
        });

        btnAngry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightReaction(btnAngry);
                reaction = 1;
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before submitFeedback starts the post, so a second tap during
                // the request returns here.
                if (sending) {
                    return;
                }
                sending = true;
                submitFeedback();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip closes the popup without sending anything.
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_popup);
        // The extra is cast to CustomerFeedbackNotification, so it must have been put in the
        // intent as that Serializable type.
        feedbackNotification =  (CustomerFeedbackNotification) getIntent().getSerializableExtra("feedbackNotification");
        bindViews();
        setListeners();
        // Runs only after bindViews has found tvTitle.
        tvTitle.setText(feedbackNotification.getLabel());
    }
}
