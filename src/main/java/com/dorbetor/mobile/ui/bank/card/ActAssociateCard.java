/*
 * Lets the user enter a payment card's number, expiry month and year, CVV and display name, and
 * sends them to the server to link the card to the customer's account. On creation it downloads
 * the accepted card schemes, each with BIN ranges, a number regex and length ranges, and shows
 * their logos in a horizontal list. As the number is typed, findMatchingCards narrows those
 * schemes by prefix; a single match shows its logo and decides whether the next button is enabled.
 * Next runs validateInputs, then submitAssociation, which fetches the primary account id through
 * loadPrimaryAccount when none is stored, and sendAssociation then posts the request. The reply
 * leads either to a 3DS verification screen or to a success dialog raised with code 1022, the same
 * code that onActivityResult uses to return to the associated accounts list.
 */
package com.dorbetor.mobile.ui.bank.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AllowedCard;
import com.dorbetor.mobile.models.bank.CardAssociateResponse;
import com.dorbetor.mobile.models.bank.MasterCardAssociation;
import com.dorbetor.mobile.models.profile.IPayAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import bank.link.AssociateCardCallback;
import bank.link.BankAccountApi;
import account.AccountHelper;
import card.CardNumberWatcher;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActAssociateCard extends ActCommon {
    /**
     * Accepted schemes from loadAllowedCards. The matcher, the unsupported-card error text and the
     * scheme adapter all share this one list instance.
     */
    ArrayList<AllowedCard> allowedCards = new ArrayList<>();
    EditText cardNumberInput, expiryMonthInput, expiryYearInput, cvvInput, displayNameInput;
    Button nextButton, closeButton;
    LinearLayout popupLayout;
    ImageView infoButton, cardTypeImage;
    /**
     * Result of the latest findMatchingCards call, and null until the card number first changes.
     * validateInputs and both focus listeners use only its first entry.
     */
    ArrayList<AllowedCard> matchedCards;
    RecyclerView schemeRecyclerView;
    CardSchemeAdapter schemeAdapter;
    private TextView errorHeader;
    private ImageView cardImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before setupListeners, because the listeners use the bound fields.
        // Until loadAllowedCards responds, allowedCards is empty, so every number typed before
        // then finds no match.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_associate_card);
        setupActionBar(getString(R.string.credi_or_debit_card), R.drawable.back, true, 0, false);
        ActCommon.hideKeyboard(this);
        setupUI(findViewById(R.id.parent));
        bindViews();
        setupListeners();
        loadAllowedCards();
    }

    @Override
    public void onBackPressed() {
        // Opens the accounts list explicitly and finishes, so back always lands there, whatever
        // activity came before.
        Intent intent = new Intent(this, ActAssociatedBankAccounts.class);
        startActivity(intent);
        finish();
    }

    public boolean actionBarClick(View view) {
        // Only the left action bar icon does anything, but true is returned for every view.
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme icon, colour and outline drawable are looked up by name through getResourceId
        // on each resume, not once in onCreate.
        infoButton.setImageResource(getResourceId(this, "drawable", "ic_info"));
        cardImage.setImageResource(getResourceId(this, "drawable", "ic_info"));
        errorHeader.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        closeButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        closeButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1022 is the request code passed with the success dialog in sendAssociation.
        if (requestCode == 1022) {
            Intent intent = new Intent(this, ActAssociatedBankAccounts.class);
            // NEW_TASK together with CLEAR_TASK clears the current task, so the accounts list
            // starts as its only activity and back cannot return to this form.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    private void submitAssociation() {
        // Without a known account, the primary one is looked up first and this is called again
        if (app.getSettings().getIpayAccountId() == 0) {
            loadPrimaryAccount();
        } else {
            // Whitespace is removed only from the card number, so "1234 5678" is sent as
            // "12345678". Expiry, CVV and nickname go as typed, and the account id comes from
            // settings, which is known to be non-zero on this branch.
            MasterCardAssociation association = new MasterCardAssociation();
            association.setCustomerId(app.getSettings().getCustomerId());
            association.setCreditCardNo(cardNumberInput.getText().toString().trim().replaceAll("\\s", ""));
            association.setExpiryYear(expiryYearInput.getText().toString());
            association.setExpiryMonth(expiryMonthInput.getText().toString());
            association.setCvv(cvvInput.getText().toString());
            association.setNickName(displayNameInput.getText().toString());
            association.setIpayAccountId(app.getSettings().getIpayAccountId());
            sendAssociation(association);
        }
    }

    private void sendAssociation(MasterCardAssociation association) {
        // The progress indicator stays up until one of the callbacks below hides it.
        showProgress(true);
        BankAccountApi.associateMasterCard(association,
                app, this, new AssociateCardCallback() {
                    @Override
                    public void onError(IpayError error) {
                        showProgress(false);
                        // An error code of "504" counts as a lost connection and gets a connection
                        // dialog with code 1012. Any other error shows the server's message, or
                        // the generic server error when that message is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }

                    @Override
                    public void onCardAssociated(CardAssociateResponse response) {
                        showProgress(false);
                        // "Y" in any letter case starts 3DS. The progress indicator comes back,
                        // and the verification screen gets web URL + "/" + card reference. This
                        // activity is not finished, so it stays underneath.
                        if ("Y".equalsIgnoreCase(response.getIs3DSProcess())) {
                            showProgress(true);
                            Intent intent = new Intent(ActAssociateCard.this, Act3DSVerification.class);
                            intent.putExtra("3ds", response.getCard3dsData().getWebUrl() + "/" +
                                    response.getCard3dsData().getCardReferenceNo());
                            startActivity(intent);
                        } else {
                            // The success dialog has no body text. Its code 1022 is the one
                            // onActivityResult checks.
                            showInfoDialog(getString(R.string.success), null, MessageType.SUCCESS, 1022, getString(R.string.close));
                        }
                    }

                    @Override
                    public void onUpidReceived(String upid) {

                    }
                });
    }

    /**
     * Each BIN range is a "low-high" string, and its bounds are cut to the typed length before
     * comparing. With range "510000-559999", typing "52" compares 51 <= 52 <= 55 and matches. A
     * card is added once for every one of its ranges that matches, so the same card can appear
     * more than once.
     */
    private ArrayList<AllowedCard> findMatchingCards(String num) {
        num = num.replace(" ", "");
        ArrayList<AllowedCard> list = new ArrayList<>();
        for (int i = 0; i < allowedCards.size(); i++) {
            for (int j = 0; j < allowedCards.get(i).getBinRange().size(); j++) {
                String[] rangeArray = allowedCards.get(i).getBinRange().get(j).split("-");
                try {
                    // When the typed text is longer than the bounds, substring throws, and the
                    // catch below handles that case.
                    if (isInRange(num, rangeArray[0].substring(0, num.length()), rangeArray[1].substring(0, num.length()))) {
                        list.add(allowedCards.get(i));
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    // Entered number is longer than the BIN bounds: compare its prefix instead
                    if (isInRange(num.substring(0, rangeArray[0].length()), rangeArray[0], rangeArray[1])) {
                        list.add(allowedCards.get(i));
                    }
                }
            }
        }
        return list;
    }

    private boolean isInRange(String num, String startRange, String endRange) {
        // Both bounds are inclusive and compared as integers, so leading zeros do not count.
        // Spaces are removed from num before it is parsed.
        return (Integer.parseInt(startRange) <= Integer.parseInt(num.replace(" ", "")) && Integer.parseInt(num.replace(" ", "")) <= Integer.parseInt(endRange));
    }

    private void loadAllowedCards() {
        // The scheme list URL comes from settings and is sent with the value from
        // AccountHelper.getSettingValue.
        String metaData = app.getSettings().getAllowedCardsUrl();
        String acsmMetadata = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, metaData, acsmMetadata, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        // The envelope's responseObject is turned back into a string and read as a
                        // JSONArray, so each element can be mapped to AllowedCard on its own.
                        JSONArray responseObjectArray = new JSONArray(responseArray.getResponseObject().toString());
                        for (int i = 0; i < responseObjectArray.length(); i++) {
                            AllowedCard card = gson.fromJson(responseObjectArray.get(i).toString(), AllowedCard.class);
                            // Cards are appended and the list is never cleared, so one load per
                            // activity instance keeps it free of repeats.
                            allowedCards.add(card);
                        }
                        // The adapter is built only after the list is complete, so it can show
                        // every logo.
                        setupSchemeList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that does not fit the array shape is read again as a
                        // single-object error envelope, and the same 504 / server message /
                        // generic handling as sendAssociation follows.
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        // Runs after the message, whichever error branch was taken.
                        app.getSettings().handleServerError();
                    }
                } else {
                    // Any status other than 200 gets the generic server error, and the body is not
                    // read.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    private void loadPrimaryAccount() {
        int customerId = app.getSettings().getCustomerId();
        // Concatenates the customer URL, the numeric customer id and the accounts path, with no
        // separator added between them.
        String mdata = app.getSettings().getCustomerUrl() + customerId + app.getSettings().getIpayAccountsPath();
        String acsmMetadata = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, mdata, acsmMetadata, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<IPayAccount> list = new ArrayList<>();
                        JSONArray responseObjectArray = new JSONArray(responseArray.getResponseObject().toString());
                        for (int i = 0; i < responseObjectArray.length(); i++) {
                            IPayAccount account = gson.fromJson(responseObjectArray.get(i).toString(), IPayAccount.class);
                            // The first account flagged primary wins. Its id is saved in settings
                            // before the recursive submit, so that submit takes the sending
                            // branch.
                            if (account.isPrimaryAccount()) {
                                app.getSettings().setIpayAccountId(account.getIpayAccountId());
                                // Calls back into submitAssociation now that the id is no longer
                                // 0; if no account is primary, an error message is shown below.
                                submitAssociation();
                                break;
                            }
                        }
                        // If no account in the response was primary, the stored id is still 0 and
                        // the generic error is shown.
                        if (app.getSettings().getIpayAccountId() == 0) {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        // Same error envelope fallback and 504 handling as loadAllowedCards.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        app.getSettings().handleServerError();
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Returns the largest upper bound of the "min-max" length strings, for example ["13-16",
     * "19-19"] gives 19. An empty list gives 0, and only the upper bounds are read.
     */
    private int findMaxLength(ArrayList<String> ranges) {
        int max = 0;
        for (int i = 0; i < ranges.size(); i++) {
            String[] rangeArray = ranges.get(i).split("-");
            if (max < Integer.parseInt(rangeArray[1])) {
                max = Integer.parseInt(rangeArray[1]);
            }
        }
        return max;
    }

    private void bindViews() {
        cardNumberInput = findViewById(R.id.etCardNumber);
        expiryMonthInput = findViewById(R.id.etMm);
        expiryYearInput = findViewById(R.id.etYy);
        cvvInput = findViewById(R.id.etCvv);
        displayNameInput = findViewById(R.id.etDisplayName);
        nextButton = findViewById(R.id.btnNext);
        popupLayout = findViewById(R.id.popup);
        closeButton = findViewById(R.id.btnClose);
        infoButton = findViewById(R.id.btnInfo);
        cardTypeImage = findViewById(R.id.ivCardType);
        cardImage = findViewById(R.id.ivImage);
        errorHeader = findViewById(R.id.tvErrorHeader);
        schemeRecyclerView = findViewById(R.id.rvCardSchema);
    }

    private void setupSchemeList() {
        // The adapter holds the same list as allowedCards and not a copy.
        schemeAdapter = new CardSchemeAdapter(allowedCards, this);
        schemeRecyclerView.setAdapter(schemeAdapter);
        // Logos are laid out in one horizontal row, in list order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mLayoutManager.generateLayoutParams(params);
        schemeRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void setupListeners() {
        // The CardNumberWatcher and the matching watcher below are both attached to the card
        // number field.
        CardNumberWatcher cardNumberWatcher = new CardNumberWatcher(cardNumberInput);
        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.VISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
            }
        });

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            // Stays set between text changes. It lets the first unmatched entry remain in the
            // field while the error shows, and it is reset whenever a match is found.
            boolean isAddText = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!cardNumberInput.getText().toString().isEmpty()) {
                    // Matching runs on every edit, including edits made by this watcher's own
                    // setText.
                    matchedCards = findMatchingCards(cardNumberInput.getText().toString());
                    if (matchedCards.size() > 0) {
                        isAddText = true;
                        // With two or more matches the scheme is unclear, so the logo is hidden
                        // and the next button is left as it was.
                        if (matchedCards.size() == 1) {
                            cardTypeImage.setVisibility(View.VISIBLE);
                            Glide.with(ActAssociateCard.this).load(matchedCards.get(0).getLogo()).into(cardTypeImage);
                            String rawCardNum = cardNumberInput.getText().toString().replaceAll(" ", "");
                            // The digits must fully match the scheme's regex before next is
                            // enabled. A partial number disables it again.
                            if (rawCardNum.matches(matchedCards.get(0).getCardRegex())) {
                                nextButton.setBackground(ContextCompat.getDrawable(ActAssociateCard.this, getResourceId(ActAssociateCard.this, "drawable", "bg_btn_solid_10dp")));
                                nextButton.setEnabled(true);
                                // Example: length range "16-16" gives 16, so the sixteenth digit
                                // moves focus to the month field.
                                if (rawCardNum.length() == findMaxLength(matchedCards.get(0).getCardLengthRange())) {
                                    expiryMonthInput.requestFocus();
                                }
                            } else {
                                nextButton.setBackground(getDrawable(R.drawable.btn_gray));
                                nextButton.setEnabled(false);
                            }
                        } else {
                            cardTypeImage.setVisibility(View.GONE);
                        }

                    } else {
                        String supportedCards = "";
                        // The first unmatched input is kept; a further one removes the last typed character
                        if (isAddText) {
                            isAddText = false;
                        } else {
                            isAddText = true;
                            // Removes the last character and puts the cursor at the end. The
                            // setText fires this watcher again with the shorter text, and
                            // isAddText is already true at that point.
                            cardNumberInput.setText(cardNumberInput.getText().toString().substring(0, cardNumberInput.getText().toString().length() - 1));
                            cardNumberInput.setSelection(cardNumberInput.getText().toString().length());
                        }
                        // Builds a comma-separated list of all scheme names, for example "A, B,
                        // C", and adds it to the invalid card type error.
                        for (int i = 0; i < allowedCards.size(); i++) {
                            if (i == 0) {
                                supportedCards = supportedCards + allowedCards.get(i).getName();
                            } else {
                                supportedCards = supportedCards + ", " + allowedCards.get(i).getName();
                            }
                        }

                        cardNumberInput.setError(getString(R.string.invalid_card_type) + " " + supportedCards);

                        cardTypeImage.setVisibility(View.GONE);
                    }
                } else {
                    cardTypeImage.setVisibility(View.GONE);
                }
            }
        });

        expiryMonthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the month field gains focus, the number is checked again against the first
                // matched scheme's regex, and focus goes back to the number if it fails. If
                // matchedCards is null or empty, the exception is swallowed and focus moves on.
                try {
                    if (b) {
                        String rawCardNum = cardNumberInput.getText().toString().replaceAll(" ", "");
                        if (!rawCardNum.matches(matchedCards.get(0).getCardRegex())) {
                            cardNumberInput.setError(getString(R.string.invalid_card_number));
                            cardNumberInput.requestFocus();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        cvvInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Applies the same check as the month field when the CVV field gains focus.
                try {
                    if (b) {
                        String rawCardNum = cardNumberInput.getText().toString().replaceAll(" ", "");
                        if (!rawCardNum.matches(matchedCards.get(0).getCardRegex())) {
                            cardNumberInput.setError(getString(R.string.invalid_card_number));
                            cardNumberInput.requestFocus();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        expiryMonthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Two digits from 1 to 12 move focus to the year field. Anything else, such as
                    // "13", is cut back to its first digit "1". That setText fires this watcher
                    // again with one character, and nothing more happens.
                    if (expiryMonthInput.getText().toString().length() == 2) {
                        if (Integer.parseInt(expiryMonthInput.getText().toString()) < 13 && Integer.parseInt(expiryMonthInput.getText().toString()) > 0) {
                            expiryYearInput.requestFocus();
                        } else {
                            String text = expiryMonthInput.getText().toString();
                            expiryMonthInput.setText(text.substring(0, 1));
                            expiryMonthInput.setSelection(1);
                        }
                    } else {
                        // A single digit above 1 cannot begin a valid month, so "5" becomes "05".
                        // That fires this watcher again with two digits, and focus moves to the
                        // year field. A "0" or "1" waits for a second digit, and empty text throws
                        // in parseInt, which is swallowed.
                        if (Integer.parseInt(expiryMonthInput.getText().toString()) > 1) {
                            String text = expiryMonthInput.getText().toString();
                            expiryMonthInput.setText("0" + text);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        expiryYearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The year is not checked for range. Two characters simply move focus to the CVV
                // field.
                if (expiryYearInput.getText().toString().length() == 2) {
                    cvvInput.requestFocus();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every field passes validation.
                boolean isValid = validateInputs();
                if (isValid) {
                    submitAssociation();
                }
            }
        });
    }

    /**
     * Checks run in field order and stop at the first failure. Card number and CVV errors appear
     * on the field itself and take focus, while a missing expiry shows a dialog. The month range
     * is enforced only by its watcher, and the year only has to be non-empty.
     */
    private boolean validateInputs() {
        if (cardNumberInput.getText().toString().isEmpty()) {
            cardNumberInput.setError(getString(R.string.please_enter_card_number));
            cardNumberInput.requestFocus();
            return false;
        } else {
            String rawCardNum = cardNumberInput.getText().toString().replaceAll(" ", "");
            // Needs at least one matched scheme, and the digits must fully match the first one's
            // regex. This also catches numbers entered before the scheme list had loaded.
            if (matchedCards == null || matchedCards.isEmpty() || !rawCardNum.matches(matchedCards.get(0).getCardRegex())) {
                cardNumberInput.setError(getString(R.string.invalid_card_number));
                cardNumberInput.requestFocus();
                return false;
            }
        }

        if (expiryMonthInput.getText().toString().isEmpty()) {
            showMessage(getString(R.string.error), getString(R.string.please_enter_expiry_date), MessageType.ERROR, getString(R.string.close));
            return false;
        }


        if (expiryYearInput.getText().toString().isEmpty()) {
            showMessage(getString(R.string.error), getString(R.string.please_enter_expiry_date), MessageType.ERROR, getString(R.string.close));
            return false;
        }


        if (cvvInput.getText().toString().isEmpty()) {
            cvvInput.setError(getString(R.string.please_enter_cvv_number));
            cvvInput.requestFocus();
            return false;
        } else if (cvvInput.getText().toString().trim().length() < 3) {
            cvvInput.setError(getString(R.string.invalid_cvv));
            cvvInput.requestFocus();
            return false;
        }


        if (displayNameInput.getText().toString().isEmpty()) {
            displayNameInput.setError(getString(R.string.please_enter_display_name));
            displayNameInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows one logo per accepted scheme, loading each image with Glide from the scheme's logo
     * value.
     */
    class CardSchemeAdapter extends RecyclerView.Adapter<CardSchemeAdapter.SchemeViewHolder> {
        ArrayList<AllowedCard> cards;
        Context context;

        public CardSchemeAdapter(ArrayList<AllowedCard> cards, Context context) {
            this.cards = cards;
            this.context = context;
        }

        @Override
        public SchemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardscheme_item, parent, false);
            return new SchemeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SchemeViewHolder holder, int position) {
            Glide.with(context).load(cards.get(position).getLogo()).into(holder.logoView);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        /**
         * Caches the logo ImageView, so binding does not look it up again.
         */
        public class SchemeViewHolder extends RecyclerView.ViewHolder {
            ImageView logoView;

            public SchemeViewHolder(View itemView) {
                super(itemView);
                logoView = (ImageView) itemView.findViewById(R.id.ivCard);
            }
        }
    }
}
