/*
 * Receives push data messages from Firebase Cloud Messaging, alerts the user, and routes each
 * message by its notificationType to a matching callback on a registered ActivityListener. The
 * callbacks get Gson-parsed models built from the JSON in the message's "data" or "notification"
 * entries. Both listeners live in static fields that other code sets through the two setters, so
 * they must be set before messages arrive for any callback to run. PAYMENT messages are the one
 * type shown directly as a system heads-up notification. Refreshed push tokens are written to the
 * application's settings.
 */
package com.dorbetor.mobile.util.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.RescheduleNotification;
import com.dorbetor.mobile.models.deep_link.PaymentRequestByLinkNotification;
import com.dorbetor.mobile.models.gift.GiftNotification;
import com.dorbetor.mobile.models.merchant.CoopBillNotification;
import com.dorbetor.mobile.models.notification.BillPresentmentNotification;
import com.dorbetor.mobile.models.notification.CustomerFeedbackNotification;
import com.dorbetor.mobile.models.notification.IAdNotification;
import com.dorbetor.mobile.models.notification.KycRejectedNotification;
import com.dorbetor.mobile.models.notification.LoanNotification;
import com.dorbetor.mobile.models.notification.NotificationMsg;
import com.dorbetor.mobile.models.notification.PushNotificationOperation;
import com.dorbetor.mobile.models.notification.RequestPayment;
import com.dorbetor.mobile.models.notification.RequestPaymentNotification;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.notification.SplitBillNotification;
import com.dorbetor.mobile.models.notification.WebPaymentNotification;
import com.dorbetor.mobile.v2.IPayApplication;

import listeners.ActionListener;
import listeners.ActivityListener;
import constants.NotificationType;

/**
 * The platform creates and calls this service itself, so state it needs from the rest of the app
 * is kept in static fields rather than passed in.
 */
public class NotificationService extends FirebaseMessagingService {
    /**
     * Static, so a listener set through any instance is the one seen by the instance that receives
     * a message; in the code shown it is only tested for null.
     */
    private static ActionListener readyListener;
    /**
     * Receives every parsed message and the unread-count refresh; static for the same reason as
     * readyListener, and shared by all instances.
     */
    private static ActivityListener notificationPresenter;
    /**
     * Fetched again from getApplication() at the start of onMessageReceived and onNewToken, so it
     * is never read before one of them runs.
     */
    private IPayApplication app;
    /**
     * Holds the "operation" value of the message being handled; it is an instance field, so
     * onMessageReceived resets it for each message.
     */
    private String operation;

    /**
     * Posts a high-importance notification that opens the app through its launcher screen
     * (ActSplash), clears activities above it when tapped, and cancels itself on tap.
     */
    private void showHeadsUpNotification(String title, String body) {
        Log.e("NOTIFICATION", title);
        // Explicit intent for the launch activity; with FLAG_ACTIVITY_CLEAR_TOP, an existing copy
        // of that activity in the task is brought forward and the activities above it are
        // finished.
        Intent notifyIntent = new Intent(this, com.dorbetor.mobile.v2.view.ActSplash.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it, and Android 12
        // and later require a mutability flag on every PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Heads-up notifications need a channel ID from Android 8.0 (API 26) on; the same ID is
        // used when the channel is created below.
        String NOTIFICATION_CHANNEL_ID = "HEADS_UP_NOTIFICATION";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip channel creation and
        // use the builder's sound setting directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose ID already exists does not change its importance, so after
            // the first call this only keeps the channel present; it must happen before notify or
            // the notification has no channel to post to.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed ID 0 means each new payment notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Cast is needed to reach the app's settings, which hold the login state, unread count and
        // push token.
        app = (IPayApplication) getApplication();
        // Only data messages are handled; with an empty data map nothing happens, not even the
        // vibration or sound.
        if (remoteMessage.getData().size() > 0) {
            // Vibration and the default notification sound run for every data message before the
            // readyListener check, so they occur even when the message is not dispatched.
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(500);
            Uri defaultRingtonUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(
                    getApplicationContext(), defaultRingtonUri);
            ringtone.play();

            // All four values are plain strings from the message's data map; "data" and
            // "notification" hold JSON that Gson turns into model classes below.
            String notificationType = remoteMessage.getData().get("notificationType");
            String data = remoteMessage.getData().get("data");
            String message = remoteMessage.getData().get("notification");
            String notificationId = remoteMessage.getData().get("notificationId");
            Gson gson = new Gson();
            // Most branches read title, body or image from this object, while FUNDS_REQUEST and
            // KYC_REJECTION parse the same "notification" JSON again into their own classes.
            NotificationMsg notificationMsg = gson.fromJson(message, NotificationMsg.class);
            // Messages are only dispatched while a listener is registered
            if (readyListener != null) {
                operation = "";
                // The test is a substring match on the raw JSON text, so "operation" appearing
                // anywhere in it, as a key or inside a value, leads to the parse.
                if (data != null && data.contains("operation")) {
                    PushNotificationOperation pushNotificationOperation = gson.fromJson(data, PushNotificationOperation.class);
                    operation = pushNotificationOperation.getOperation();
                }
                // An ID of "0" marks a message that does not count as unread; any other ID, for
                // example "57", adds one to the stored unread count and asks the presenter to
                // refresh its badge.
                if (!notificationId.equals("0")) {
                    app.getSettings().increaseUnreadCount();
                    if (notificationPresenter != null)
                        notificationPresenter.refreshUnreadCount();
                }
                // Type names are matched case-insensitively against the enum constant names, and
                // only the first matching branch runs; a type with no branch gets only the sound,
                // vibration and unread-count steps above.
                if (notificationType.equalsIgnoreCase(NotificationType.WEB_PAYMENT.name())) {
                    if (app.getSettings().getUserName() != null) {
                        WebPaymentNotification webNotification = gson.fromJson(data, WebPaymentNotification.class);
                        // The ID must be a decimal integer here, because parseInt runs outside the
                        // try block that guards the presenter call.
                        webNotification.setNotificationId(Integer.parseInt(notificationId));
                        try {
                            notificationPresenter.onWebPaymentNotification(webNotification, notificationMsg.getBody(), notificationMsg.getTitle());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }

                    } else notificationPresenter.onUserNotLoggedIn();
                } else if (notificationType.equalsIgnoreCase(NotificationType.IAD_NOTIFICATION.name())) {
                    // A non-null user name stands for a logged-in user; unlike WEB_PAYMENT, this
                    // branch drops the message silently when nobody is logged in.
                    if (app.getSettings().getUserName() != null) {
                        IAdNotification iAdNotification = gson.fromJson(data, IAdNotification.class);
                        iAdNotification.setNotificationId(Integer.parseInt(notificationId));
                        try {
                            notificationPresenter.onIAdNotification(iAdNotification, notificationMsg.getBody(), notificationMsg.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_DEVICE_LOGOUT_NOTIFICATION.name())) {
                    // Logout messages carry no data model, only the title and body, which the
                    // presenter gets in title-then-body order.
                    if (app.getSettings().getUserName() != null) {
                        try {
                            notificationPresenter.onDeviceLogout(notificationMsg.getTitle(), notificationMsg.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.SCHEDULE_PAYMENT.name())) {
                    // Same pattern as WEB_PAYMENT, but the model's setter is setNotificationID
                    // rather than setNotificationId.
                    if (app.getSettings().getUserName() != null) {
                        SchedulePaymentNotification schedulePaymentNotification = gson.fromJson(data, SchedulePaymentNotification.class);
                        schedulePaymentNotification.setNotificationID(Integer.parseInt(notificationId));
                        try {
                            notificationPresenter.onSchedulePaymentNotification(schedulePaymentNotification, notificationMsg.getBody(), notificationMsg.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    } else notificationPresenter.onUserNotLoggedIn();
                } else if (notificationType.equalsIgnoreCase(NotificationType.BILL_PRESENTMENT.name())) {
                    if (app.getSettings().getUserName() != null) {
                        BillPresentmentNotification billPresentmentNotification = gson.fromJson(data, BillPresentmentNotification.class);
                        billPresentmentNotification.setNotificationId(Integer.parseInt(notificationId));
                        try {
                            notificationPresenter.onBillPresentmentNotification(billPresentmentNotification, notificationMsg.getBody(), notificationMsg.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    } else notificationPresenter.onUserNotLoggedIn();
                } else if (notificationType.equalsIgnoreCase(NotificationType.FUNDS_REQUEST.name())) {
                    if (app.getSettings().getUserName() != null) {
                        // The request itself comes from the "notification" JSON, while "data" is
                        // parsed only to learn who the payer is.
                        RequestPaymentNotification requestPaymentNotification = gson.fromJson(message, RequestPaymentNotification.class);
                        RequestPayment requestPayment = gson.fromJson(data, RequestPayment.class);
                        try {
                            // Only the payer sees the request; names are compared ignoring case,
                            // so a payer of "USER1" matches a logged-in "user1".
                            if (app.getSettings().getUserName().equalsIgnoreCase(requestPayment.getPayerUserName()))
                                notificationPresenter.onFundsRequest(requestPaymentNotification);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    } else notificationPresenter.onUserNotLoggedIn();
                } else if (notificationType.equalsIgnoreCase(NotificationType.BILL_SPLIT.name())) {
                    if (app.getSettings().getUserName() != null) {
                        RequestPaymentNotification requestPaymentNotification = gson.fromJson(message, RequestPaymentNotification.class);
                        SplitBillNotification splitBillNotification = gson.fromJson(data, SplitBillNotification.class);
                        // This presenter call is not wrapped in a try block, so an exception it
                        // throws leaves onMessageReceived.
                        notificationPresenter.onSplitBill(splitBillNotification);
                    } else notificationPresenter.onUserNotLoggedIn();
                } else if (notificationType.equalsIgnoreCase(NotificationType.IPAY_LOAN_COMPLETE.name())) {
                    if (app.getSettings().getUserName() != null) {
                        // The loan model is passed as parsed; no notification ID is set on it.
                        LoanNotification loanNotification = gson.fromJson(data, LoanNotification.class);
                        try {
                            notificationPresenter.onLoanComplete(loanNotification, notificationMsg.getBody(), notificationMsg.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.IPAY_LOAN.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            // createdDate is read from the top-level data map, not from the "data"
                            // JSON; the last argument is null, so no operation reaches the
                            // presenter for this type.
                            String isoDate = remoteMessage.getData().get("createdDate");
                            notificationPresenter.showNotification(isoDate, notificationMsg.getBody(), notificationMsg.getTitle(),
                                    notificationId, notificationMsg.getImage(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.BILL_SPLIT_NOTIFICATION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            // Handled exactly like IPAY_LOAN, through the generic showNotification
                            // with a null operation.
                            String isoDate = remoteMessage.getData().get("createdDate");
                            notificationPresenter.showNotification(isoDate, notificationMsg.getBody(), notificationMsg.getTitle(),
                                    notificationId, notificationMsg.getImage(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_APP_APPOINTMENT_NOTIFICATION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            // Also shown through the generic showNotification, with the creation
                            // date from the data map and no operation.
                            String isoDate = remoteMessage.getData().get("createdDate");
                            notificationPresenter.showNotification(isoDate, notificationMsg.getBody(), notificationMsg.getTitle(),
                                    notificationId, notificationMsg.getImage(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.COOP_BILL_PAYMENT.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            // Parsing sits inside the try here, so malformed "data" JSON is logged
                            // like a presenter failure.
                            CoopBillNotification coopBillNotification = gson.fromJson(data, CoopBillNotification.class);
                            notificationPresenter.onCoopBillPayment(coopBillNotification, notificationMsg.getBody(), notificationMsg.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.KYC_REJECTION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            // Address-proof rejections are shown as a regular notification
                            if ("PROOF_ADDR".equals(operation) || "BOTH".equals(operation)){
                                String isoDate = remoteMessage.getData().get("createdDate");
                                notificationPresenter.showNotification(isoDate, notificationMsg.getBody(), notificationMsg.getTitle(),
                                        notificationId, notificationMsg.getImage(), operation);
                                // Leaves onMessageReceived, so address-proof rejections never
                                // reach onKycRejected; no code follows this chain, so nothing else
                                // is skipped.
                                return;
                            }
                            // Other rejections, including an empty operation, are parsed from the
                            // "notification" JSON, not from "data".
                            KycRejectedNotification kycRejectedNotification = gson.fromJson(message,KycRejectedNotification.class);
                            notificationPresenter.onKycRejected(kycRejectedNotification);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    } else notificationPresenter.onUserNotLoggedIn();

                } else if (notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_APPOINTMENT_RESCHEDULE.name())) {
                    if (app.getSettings().getUserName() != null) {
                        // The reschedule model comes from "data"; parsing happens before the try,
                        // so only presenter failures are caught.
                        RescheduleNotification rescheduleNotification = gson.fromJson(data, RescheduleNotification.class);
                        try {
                            notificationPresenter.onAppointmentReschedule(rescheduleNotification, notificationMsg.getBody(), notificationMsg.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_PAYBYLINK_NOTIFICATION.name()) ||
                        notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_BUSINESS_ACC_PAYBYLINK_NOTIFICATION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        // Both pay-by-link types share this branch and one model class.
                        PaymentRequestByLinkNotification requestByLinkNotification = gson.fromJson(data, PaymentRequestByLinkNotification.class);
                        try {
                            // Argument order is title then body here and in the gift, email
                            // verification and feedback branches, the reverse of the branches
                            // above.
                            notificationPresenter.onPaymentRequestByLink(requestByLinkNotification, notificationMsg.getTitle(), notificationMsg.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.GIFT_PAYMENT.name())) {
                    if (app.getSettings().getUserName() != null) {
                        GiftNotification giftNotification = gson.fromJson(data, GiftNotification.class);
                        try {
                            notificationPresenter.onGiftPayment(giftNotification, notificationMsg.getTitle(), notificationMsg.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_EMAIL_VERIFICATION_NOTIFICATION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        // Only the title and body reach the presenter for email verification.
                        GiftNotification giftNotification = gson.fromJson(data, GiftNotification.class);
                        try {
                            notificationPresenter.onEmailVerification(notificationMsg.getTitle(), notificationMsg.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.CUSTOMER_FEEDBACK_NOTIFICATION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        CustomerFeedbackNotification feedbackNotification = gson.fromJson(data, CustomerFeedbackNotification.class);
                        try {
                            notificationPresenter.onCustomerFeedback(feedbackNotification, notificationMsg.getTitle(), notificationMsg.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.NOTIFICATION.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            String isoDate = remoteMessage.getData().get("createdDate");
                            // Unlike the other showNotification calls except KYC, this one passes
                            // the parsed operation, which is "" when the data has no operation.
                            notificationPresenter.showNotification(isoDate, notificationMsg.getBody(), notificationMsg.getTitle(),
                                    notificationId, notificationMsg.getImage(), operation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                } else if (notificationType.equalsIgnoreCase(NotificationType.PAYMENT.name())) {
                    if (app.getSettings().getUserName() != null) {
                        try {
                            // Payment messages skip the presenter and post a system notification
                            // built by showHeadsUpNotification from the message's title and body.
                            showHeadsUpNotification(notificationMsg.getTitle(), notificationMsg.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("notification", e.getMessage());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        // The new token is stored each time the platform issues one, replacing the value saved
        // before.
        super.onNewToken(refreshedToken);
        Log.e("pushtoken", "push token refreshed");
        app = (IPayApplication) getApplication();
        // Settings keep the latest token so other code can read it from there.
        app.getSettings().setPushToken(refreshedToken);

    }


    /**
     * Instance method writing a static field, so calling it on any instance sets the listener for
     * all; passing null stops message dispatch.
     */
    public void setReadyListener(ActionListener listener) {
        NotificationService.readyListener = listener;

    }

    /**
     * Like setReadyListener, this writes the shared static field; it is also used for the
     * unread-count refresh, which skips a null presenter.
     */
    public void setNotificationPresenter(ActivityListener notificationPresenter) {
        NotificationService.notificationPresenter = notificationPresenter;

    }

}
