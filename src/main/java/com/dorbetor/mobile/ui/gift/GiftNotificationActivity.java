/*
 * Shows a received-gift notification and lets the user accept or decline it through server POST
 * requests. The notification arrives as JSON in an intent extra; onNewIntent parses it into a
 * NotificationResponse and a GiftNotification, and finishes the activity when the extra is absent.
 * onCreate must call init before onNewIntent, because parsing uses the Gson instance that init
 * creates, and setupListeners runs last so it can use the parsed gift. Accepting swaps the
 * before-open layout for a details view, and declining closes the screen. Both requests share one
 * error-reporting scheme.
 */
package com.dorbetor.mobile.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import api.RequestPriority;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftNotification;
import com.dorbetor.mobile.models.notification.NotificationResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.base.BaseActivity;
import app.databinding.ActivityGiftsBinding;
import app.databinding.GiftDialogBinding;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

public class GiftNotificationActivity extends BaseActivity {

    /**
     * Gift parsed from the notification's inner data payload; stays null when no extra arrived,
     * and every click handler checks it before use.
     */
    private GiftNotification gift;
    /**
     * Parsed notification wrapper; it supplies the notification id sent with both accept and
     * decline requests.
     */
    private NotificationResponse notificationResponse;


    /**
     * Set to this in init, which compiles only because this activity is an ActCommon; it gives
     * access to app, the dialogs and string lookups.
     */
    private ActCommon activity;

    /**
     * Created in init; onNewIntent and the response callbacks depend on it, so init has to run
     * before the first onNewIntent.
     */
    private Gson gson;

    /**
     * Binding of the gift dialog layout that onCreate sets as the content view; all views touched
     * here come from it.
     */
    private GiftDialogBinding giftDialogBinding;


    private void init() {
        activity = this;
        gson = new Gson();
    }

    /**
     * Posts a body holding the gift id and notification id to the accept URL from settings, with
     * the account's setting value, at NORMAL priority. A progress dialog shows until the callback
     * dismisses it, before any branching.
     */
    private void acceptGift(int id, int notificationId) {
        String url = activity.app.getSettings().getAcceptGiftUrl();
        String settingValue = AccountHelper.getSettingValue(activity);
        GiftNotification gift_notification = new GiftNotification();
        gift_notification.setGiftId(id);
        gift_notification.setNotificationId(notificationId);

        showProgressDialog();

        activity.app.getApiClient(activity)
                .post(gift_notification, url, settingValue,
                        new ResponseListener() {
                            @Override
                            public void onResponse(String response, int status_code) {
                                dismissProgressDialog();
                                // Only HTTP 200 bodies are parsed; every other status code shows
                                // the generic server error.
                                if (status_code == 200) {
                                    try {
                                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                        // Response code "000" means the gift was accepted, so the
                                        // opened-gift details are shown. For any other code, the
                                        // nested response object is turned back into a string and
                                        // parsed as an IpayError.
                                        if (responseObject.getResponseCode().equals("000")) {
                                            showGiftDetails();
                                        } else {
                                            IpayError errorResponse = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                            // Error handling order: an error code of "504", in any
                                            // case, shows the connection dialog with id 1012.
                                            // Failing that, a non-null server message is shown.
                                            // Failing that, the generic server error is shown.
                                            if ("504".equalsIgnoreCase(errorResponse.getErrorCode())) {
                                                activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                                            } else if (errorResponse.getErrorMessage() != null) {
                                                activity.showMessage(activity.getString(R.string.error), errorResponse.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                                            } else
                                                activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                                        }
                                    } catch (Exception e) {
                                        IpayError errorResponse = gson.fromJson(response, IpayError.class);
                                        if ("504".equalsIgnoreCase(errorResponse.getErrorCode())) {
                                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                                        } else if (errorResponse.getErrorMessage() != null) {
                                            activity.showMessage(activity.getString(R.string.error), errorResponse.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                                        } else
                                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                                    }
                                } else {
                                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                                }
                            }
                        }, RequestPriority.NORMAL);


    }

    /**
     * Same request flow and error handling as acceptGift, but it posts to the decline URL from
     * settings.
     */
    private void declineGift(int id, int notificationId) {
        String url = activity.app.getSettings().getDeclineGiftUrl();
        String settingValue = AccountHelper.getSettingValue(activity);
        GiftNotification gift_notification = new GiftNotification();
        gift_notification.setGiftId(id);
        gift_notification.setNotificationId(notificationId);

        showProgressDialog();

        activity.app.getApiClient(activity)
                .post(gift_notification, url, settingValue,
                        new ResponseListener() {
                            @Override
                            public void onResponse(String response, int status_code) {
                                dismissProgressDialog();
                                if (status_code == 200) {
                                    try {
                                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                        if (responseObject.getResponseCode().equals("000")) {
                                            // A declined gift leaves nothing to show, so success
                                            // closes the screen.
                                            finish();
                                        } else {
                                            IpayError errorResponse = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                            if ("504".equalsIgnoreCase(errorResponse.getErrorCode())) {
                                                activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                                            } else if (errorResponse.getErrorMessage() != null) {
                                                activity.showMessage(activity.getString(R.string.error), errorResponse.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                                            } else
                                                activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                                        }
                                    } catch (Exception e) {
                                        IpayError errorResponse = gson.fromJson(response, IpayError.class);
                                        if ("504".equalsIgnoreCase(errorResponse.getErrorCode())) {
                                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                                        } else if (errorResponse.getErrorMessage() != null) {
                                            activity.showMessage(activity.getString(R.string.error), errorResponse.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                                        } else
                                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                                    }
                                } else {
                                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                                }
                            }
                        }, RequestPriority.NORMAL);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The gift dialog layout is inflated here and set as the content view, replacing whatever
        // view BaseActivity set up.
        giftDialogBinding = GiftDialogBinding.inflate(getLayoutInflater());
        setContentView(giftDialogBinding.getRoot());

        // findViewById returns null when the dialog layout has no view with this id; the title and
        // back handling are then skipped.
        AppToolBar toolbar = findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.update_pin));
            toolbar.setBackButtonListener(v -> {
                onBackPressed();
                return null;
            });
        }

        init();

        // The launching intent goes through the same parsing path as any later intent. If it lacks
        // the data extra, finish() is requested, yet onCreate still goes on to setupListeners,
        // where the null gift keeps the guarded parts idle.
        onNewIntent(getIntent());
        setupListeners();
    }

    /**
     * Tints three text views with a color looked up by name ("color", "theme"), fills the greeting
     * with the sender's name when a gift was parsed, and wires the click handlers. The handlers
     * read gift and notificationResponse only when clicked, so a later intent changes which gift
     * they act on.
     */
    private void setupListeners() {

        giftDialogBinding.title.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        giftDialogBinding.titleAfter.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        giftDialogBinding.priceAfter.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        if (gift != null) {
            giftDialogBinding.content.setText(getString(R.string.you_have_received_gift_from_name, gift.getSender()));
            giftDialogBinding.content.setText(getString(R.string.you_have_received_gift_from_name, gift.getSender()));
        }
        giftDialogBinding.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both ids are required for the request body; if either object is missing the tap
                // is ignored.
                if (gift != null && notificationResponse != null) {
                    acceptGift(gift.getGiftId(), notificationResponse.getNotificationId());
                }
            }
        });
        giftDialogBinding.giftAfterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This view triggers declineGift; it runs under the same null guard as the open action.
        giftDialogBinding.layoutSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift != null && notificationResponse != null) {
                    declineGift(gift.getGiftId(), notificationResponse.getNotificationId());
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras can be null; that case, like a missing key, finishes the activity.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("com.dorbetor.mobile.ui.gift.GiftNotificationActivity.KEY_DATA")) {

            // The extra holds the notification as a JSON string; Gson may yield null, for example
            // for an empty string, and gift is then left as it was.
            notificationResponse = gson.fromJson(bundle.getString("com.dorbetor.mobile.ui.gift.GiftNotificationActivity.KEY_DATA"), NotificationResponse.class);
            if (notificationResponse != null) {
                // The inner data is an untyped object, so it is serialized back to JSON and read
                // again as a GiftNotification to convert it.
                gift = gson.fromJson(gson.toJson(notificationResponse.getData().getData()), GiftNotification.class);

            }
        } else {
            finish();
        }
    }

    /**
     * Called after a successful accept. It hides the before-open layout and shows the after-open
     * one even when gift is null, and fills the details only when gift is present.
     */
    public void showGiftDetails() {

        giftDialogBinding.layoutBeforeOpen.setVisibility(View.GONE);
        giftDialogBinding.layoutAfterOpen.setVisibility(View.VISIBLE);

        if (gift != null) {

            String sender = gift.getSender();
            // The gift title and the settings' gift note are joined by a newline; for a title
            // "Birthday" and a note "Enjoy", the text is "Birthday\nEnjoy".
            String title = gift.getTitle() + "\n" + activity.app.getSettings().getGiftNote();

            giftDialogBinding.titleAfter.setText(title);
            giftDialogBinding.contentAfter.setText(getString(R.string.name_gifted_you, sender));
            // The amount is shown with a fixed "LKR " prefix and no formatting; an amount of 500
            // reads "LKR 500".
            giftDialogBinding.priceAfter.setText("LKR " + gift.getAmount());

            // Glide loads the image from the gift's image path into the after-open image view,
            // tied to this activity's lifecycle.
            Glide
                    .with(activity).
                    load(gift.getImagePath())
                    .into(giftDialogBinding.giftAfter);

        }
    }

    /**
     * Supplies the binding that BaseActivity requests; the views this screen uses come from
     * giftDialogBinding, which onCreate sets as the content view afterwards.
     */
    @Override
    protected ViewDataBinding createBinding() {
        return ActivityGiftsBinding.inflate(getLayoutInflater());
    }
}
