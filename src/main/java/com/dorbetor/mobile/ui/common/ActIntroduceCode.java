/*
 * Runs the screen where a user may enter a code, must tick both the terms and privacy boxes, and
 * then goes on to ActUserAccountDetails. The code is checked on the server in two cases: a touch
 * that reaches the root view after the field was edited, or Start pressed while no result is
 * shown. Each check first calls refreshNoLoginToken and runs validateCode from its callback. The
 * flags codeTouched, codeValid and proceedRequested are shared by the listeners and the network
 * callback, and proceedRequested lets the callback navigate once a check started by Start is done.
 * The code goes in the "code" extra only when codeValid is true.
 */
package com.dorbetor.mobile.ui.common;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.ekyc.ActUserAccountDetails;

public class ActIntroduceCode extends ActCommon {
    EditText codeInput;
    CheckBox termsCheckBox;
    CheckBox privacyCheckBox;
    TextView termsLink;
    TextView privacyLink;
    TextView invalidText;
    Button startButton;
    View rootView;
    RelativeLayout webViewContainer;
    ImageView closeButton;
    ImageView validateIcon;
    ImageView showHideButton;
    WebView webView;
    LinearLayout codeLayout;
    private ImageView introIcon;

    /**
     * True once the field has been touched or edited since the last check. The root touch listener
     * clears it before it starts a request, so more touches during that request don't start
     * another.
     */
    boolean codeTouched = false;
    /**
     * Result of the last check that parsed. It starts false, so a code that was never checked is
     * not passed on.
     */
    boolean codeValid = false;
    /**
     * Set by Start so that validateCode's callback opens the next screen when the check ends. The
     * callback and onResume clear it.
     */
    boolean proceedRequested = false;
    /**
     * Whether the code section is expanded. onResume reads it to pick the arrow icon again.
     */
    boolean codeExpanded = false;

    /**
     * Must run after setContentView, which onCreate does, since findViewById returns null before a
     * layout is set.
     */
    private void bindViews() {
        codeInput = findViewById(R.id.etCode);
        termsCheckBox = findViewById(R.id.cBoxTandC);
        privacyCheckBox = findViewById(R.id.cBoxPrivacy);
        termsLink = findViewById(R.id.linkTandC);
        privacyLink = findViewById(R.id.linkPrivacy);
        startButton = findViewById(R.id.btnStart);
        webView = findViewById(R.id.webview);
        webViewContainer = findViewById(R.id.lytWebView);
        closeButton = findViewById(R.id.btnClose);
        validateIcon = findViewById(R.id.ivValidate);
        invalidText = findViewById(R.id.tvInvalid);
        showHideButton = findViewById(R.id.btnShowHide);
        codeLayout = findViewById(R.id.lytCode);
        introIcon = findViewById(R.id.ivIntro);
    }

    private void setupListeners() {
        showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding also hides the invalid-code message, so an old error isn't shown when
                // the section opens again.
                if (codeExpanded) {
                    codeExpanded = false;
                    showHideButton.setImageResource(getResourceId(ActIntroduceCode.this, "drawable", "ic_double_arrow_down"));
                    animateViewCollapse(codeLayout);
                } else {
                    codeExpanded = true;
                    invalidText.setVisibility(View.GONE);
                    showHideButton.setImageResource(getResourceId(ActIntroduceCode.this, "drawable", "ic_double_arrow_up"));
                    animateViewExpand(codeLayout);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewContainer.setVisibility(View.GONE);
            }
        });

        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch after a check hides the result icon. Returning false lets
                // the EditText still take focus and place the cursor.
                if (!codeTouched) {
                    validateIcon.setVisibility(View.GONE);
                    codeTouched = true;
                }
                return false;
            }
        });

        // Typing also hides the old validation result, even without a new touch on the field.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateIcon.setVisibility(View.GONE);
                // Marks the text as changed, so the next touch outside starts a new check.
                codeTouched = true;
            }
        });

        // Touching outside the code field validates the code that was entered
        if (!(rootView instanceof EditText)) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Validates only when the text changed since the last check and is not empty.
                    // For example, touching outside after clearing the field does nothing.
                    if (codeTouched && !codeInput.getText().toString().isEmpty()) {
                        codeTouched = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The token is refreshed first, and validateCode runs whatever
                                // response or status the refresh returns.
                                refreshNoLoginToken(new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, int statusCode) {
                                        validateCode();
                                    }
                                });
                            }
                        });

                    }
                    return false;
                }
            });
        }

        termsLink.setOnClickListener(this::showTerms);

        privacyLink.setOnClickListener(this::showPrivacy);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Even when enabled, Start checks the terms box before the privacy box, so when
                // both are unticked only the terms message is shown.
                if (!termsCheckBox.isChecked()) {
                    showMessage(getString(R.string.error), "Accept tems and Conditions", MessageType.ERROR, getString(R.string.close));
                } else if (!privacyCheckBox.isChecked()) {
                    showMessage(getString(R.string.error), "Read privacy Policy", MessageType.ERROR, getString(R.string.close));
                } else {
                    proceedRequested = true;
                    // A hidden icon means the current text has no shown result (never checked, or
                    // edited or touched since). Non-empty text is checked first and the callback
                    // navigates through proceedRequested. Empty text goes on at once. A visible
                    // icon means the text is unchanged since the last check, so codeValid decides
                    // whether it is sent. Example: "1234" checked with response code "000" shows
                    // the tick, and Start then sends "1234" as "code".
                    if (validateIcon.getVisibility() == View.GONE) {
                        if (!codeInput.getText().toString().isEmpty()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshNoLoginToken(new ResponseListener() {
                                        @Override
                                        public void onResponse(String response, int statusCode) {
                                            validateCode();
                                        }
                                    });
                                }
                            });
                        } else {
                            Intent intent = new Intent(ActIntroduceCode.this, ActUserAccountDetails.class);
                            if (codeValid) {
                                intent.putExtra("code", codeInput.getText().toString());
                            }
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(ActIntroduceCode.this, ActUserAccountDetails.class);
                        if (codeValid) {
                            intent.putExtra("code", codeInput.getText().toString());
                        }
                        startActivity(intent);
                    }
                }
            }
        });

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each box's listener reads the other box, so ticking them in either order enables
                // Start, and unticking either one disables it.
                if (b && privacyCheckBox.isChecked()) {
                    startButton.setEnabled(true);
                    startButton.setBackground(ContextCompat.getDrawable(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "drawable", "bg_btn_solid_10dp")));
                } else {
                    startButton.setEnabled(false);
                    startButton.setBackground(getDrawable(R.drawable.btn_disabled));
                }
            }
        });

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && termsCheckBox.isChecked()) {
                    startButton.setEnabled(true);
                    startButton.setBackground(ContextCompat.getDrawable(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "drawable", "bg_btn_solid_10dp")));
                } else {
                    startButton.setEnabled(false);
                    startButton.setBackground(getDrawable(R.drawable.btn_disabled));
                }
            }
        });
    }

    /**
     * Appends the raw field text to the validation URL and sends a GET with the stored token. The
     * progress indicator is shown until the callback runs. Only status 200 is parsed. Response
     * code "000", matched without regard to case, marks the code valid, and any other code marks
     * it invalid.
     */
    private void validateCode() {
        String digitCode = app.getSettings().getCodeValidationUrl() + codeInput.getText();
        String token = app.getSettings().getToken();
        showProgress(true);
        app.getApiClient(this).get(null, digitCode, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    validateIcon.setVisibility(View.VISIBLE);
                    try {
                        IpayResponseObject output = gson.fromJson(response, IpayResponseObject.class);
                        // A missing response code throws here and goes to the catch below, the
                        // same as a body that can't be parsed.
                        if (output.getResponseCode().equalsIgnoreCase("000")) {
                            codeValid = true;
                            validateIcon.setImageDrawable(getResources().getDrawable(R.drawable.tick_mark));
                            invalidText.setVisibility(View.GONE);
                        } else {
                            codeValid = false;
                            validateIcon.setImageDrawable(getResources().getDrawable(R.drawable.error_mark));
                            invalidText.setVisibility(View.VISIBLE);
                        }

                        // Cleared before navigating, so one Start press leads to one navigation.
                        if (proceedRequested) {
                            proceedRequested = false;
                            Intent intent = new Intent(ActIntroduceCode.this, ActUserAccountDetails.class);
                            if (codeValid) {
                                intent.putExtra("code", codeInput.getText().toString());
                            }
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayError error = IpayError.fromResponse(response);
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error != null && error.getErrorMessage() != null)
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        else
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        app.getSettings().clearToken();
                    }
                } else {
                    // On a status other than 200, codeValid, the icon and proceedRequested keep
                    // their values. A pending Start therefore stays pending until onResume or the
                    // next check that parses.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });

    }

    /**
     * The overlay stays over the screen until closeButton hides it. Hiding it does not clear the
     * loaded page.
     */
    public void showWebPage(String url) {
        webViewContainer.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // rootView must be set before setupListeners, which attaches the outside-touch listener to
        // it. bindViews must come first too, since the listeners use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_introduce_code);
        rootView = findViewById(R.id.parent);
        setupUI(rootView);
        bindViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any pending proceed when the user comes back, so a later check doesn't open the
        // next screen by itself.
        proceedRequested = false;
        if (codeExpanded) {
            showHideButton.setImageResource(getResourceId(ActIntroduceCode.this, "drawable", "ic_double_arrow_up"));
        } else {
            showHideButton.setImageResource(getResourceId(ActIntroduceCode.this, "drawable", "ic_double_arrow_down"));
        }
        // Drawables and colours are looked up by name through getResourceId on each resume, so the
        // intro image and theme colour are read again every time the screen returns.
        introIcon.setBackground(ContextCompat.getDrawable(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "drawable", "intro")));
        termsLink.setTextColor(ContextCompat.getColor(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "color", "theme")));
        privacyLink.setTextColor(ContextCompat.getColor(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "color", "theme")));
        termsCheckBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "color", "theme"))));
        privacyCheckBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ActIntroduceCode.this, getResourceId(ActIntroduceCode.this, "color", "theme"))));
    }

    private void showTerms(View view) {
        // Terms come from a page in the app's assets, and privacy from a URL kept in settings.
        String url = "file:///android_asset/terms.html";
        showWebPage(url);
    }

    private void showPrivacy(View view) {
        String url = app.getSettings().getPrivacyPolicyUrl();
        showWebPage(url);
    }

}
