/*
 * Turns each push callback from the notification service into a screen opened from the application
 * context. Most notification types open ActNotificationPopUp with just a title and body. A split
 * bill opens the notifications list, a gift opens the gift screen with a JSON payload built here,
 * and customer feedback opens the feedback popup with the notification itself. A device logout
 * clears the session and replaces every screen with the login screen. Every screen start is posted
 * to the main looper through one shared Handler, so callbacks may arrive on any thread.
 */
package com.dorbetor.mobile.util.notification;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorbetor.mobile.models.booking.RescheduleNotification;
import com.dorbetor.mobile.models.deep_link.PaymentRequestByLinkNotification;
import com.dorbetor.mobile.models.gift.GiftNotification;
import com.dorbetor.mobile.models.merchant.CoopBillNotification;
import com.dorbetor.mobile.models.notification.BillPresentmentNotification;
import com.dorbetor.mobile.models.notification.CustomerFeedbackNotification;
import com.dorbetor.mobile.models.notification.IAdNotification;
import com.dorbetor.mobile.models.notification.KycRejectedNotification;
import com.dorbetor.mobile.models.notification.LoanNotification;
import com.dorbetor.mobile.models.notification.RequestPaymentNotification;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.notification.SplitBillNotification;
import com.dorbetor.mobile.models.notification.WebPaymentNotification;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.feedback.ActFeedbackPopup;
import com.dorbetor.mobile.ui.gift.GiftNotificationActivity;
import com.dorbetor.mobile.ui.notifications.ActNotification;
import com.dorbetor.mobile.ui.notifications.ActNotificationPopUp;
import com.dorbetor.mobile.v2.IPayApplication;
import com.dorbetor.mobile.v2.view.ActLoginNew;

import app.format.DateUtils;
import constants.NotificationType;
import listeners.ActionListener;
import listeners.ActivityListener;

/** Opens the app's screen for each push NotificationService hands over; IPayApplication registers one at its start. */
public class NotificationPresenter implements ActivityListener, ActionListener {
    /**
     * Serves both as the Context that Intents are built against and as the object that starts
     * them.
     */
    private final IPayApplication app;
    // The service calls in on a background thread; screens are opened on the main one.
    private final Handler main = new Handler(Looper.getMainLooper());

    public NotificationPresenter(IPayApplication app) {
        this.app = app;
    }

    /** Opened from the application, so as a new task. */
    private void open(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the Application. addFlags returns the same Intent, so the flag is set on
        // the intent that is started.
        main.post(() -> app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /**
     * Takes the title first. The callbacks below differ in parameter order, with some (body,
     * title) and others (title, body), so each call must pass them in this order.
     */
    private void popup(String title, String body) {
        open(new Intent(app, ActNotificationPopUp.class).putExtra("title", title).putExtra("body", body));
    }

    @Override
    public void refreshUnreadCount() {
        // The shown screen is checked and updated only on the main thread. If no such screen
        // exists, the post does nothing.
        main.post(() -> {
            if (ActCommon.shown != null) ActCommon.shown.onUpdate();
        });
    }

    @Override
    public void onUserNotLoggedIn() {
    }

    @Override
    public void onWebPaymentNotification(WebPaymentNotification notification, String body, String title) {
        popup(title, body);
    }

    @Override
    public void onIAdNotification(IAdNotification notification, String body, String title) {
        popup(title, body);
    }

    /** As the app's own log-out: the session ends and the login screen replaces every screen. */
    @Override
    public void onDeviceLogout(String title, String body) {
        // Both steps run in one posted block, in this order, so the session is already cleared
        // when the login screen starts.
        main.post(() -> {
            app.getSettings().clearSession();
            // NEW_TASK together with CLEAR_TASK removes the task's existing activities before the
            // login screen starts, so back cannot return to a logged-in screen.
            app.startActivity(new Intent(app, ActLoginNew.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
    }

    @Override
    public void onSchedulePaymentNotification(SchedulePaymentNotification notification, String body, String title) {
        popup(title, body);
    }

    @Override
    public void onBillPresentmentNotification(BillPresentmentNotification notification, String body, String title) {
        popup(title, body);
    }

    @Override
    public void onFundsRequest(RequestPaymentNotification notification) {
        // The title and body come from the notification object rather than from separate
        // arguments.
        popup(notification.getTitle(), notification.getBody());
    }

    /** The push carries only the bill's status, so the notifications list (which holds the request) opens. */
    @Override
    public void onSplitBill(SplitBillNotification notification) {
        open(new Intent(app, ActNotification.class));
    }

    @Override
    public void onLoanComplete(LoanNotification notification, String body, String title) {
        popup(title, body);
    }

    /** The popup reads its date as dd/MM/yyyy HH:mm (and hides one it cannot read). */
    @Override
    public void showNotification(String isoDate, String body, String title, String notificationId, String image, String operation) {
        // The ISO date is converted from UTC to local time before it is passed on. notificationId
        // and operation are not sent to the popup.
        open(new Intent(app, ActNotificationPopUp.class).putExtra("title", title).putExtra("body", body)
                .putExtra("date", DateUtils.convertUtcToLocal("dd/MM/yyyy HH:mm", isoDate)).putExtra("image", image));
    }

    @Override
    public void onCoopBillPayment(CoopBillNotification notification, String body, String title) {
        popup(title, body);
    }

    @Override
    public void onKycRejected(KycRejectedNotification notification) {
        popup(notification.getTitle(), notification.getBody());
    }

    @Override
    public void onAppointmentReschedule(RescheduleNotification notification, String body, String title) {
        popup(title, body);
    }

    @Override
    public void onPaymentRequestByLink(PaymentRequestByLinkNotification notification, String title, String body) {
        popup(title, body);
    }

    /** The gift screen reads the whole notification, with the gift as its data's data. */
    @Override
    public void onGiftPayment(GiftNotification notification, String title, String body) {
        // Resulting shape:
        // {"notificationId":…,"title":…,"message":body,"data":{"notificationType":"GIFT_PAYMENT","data":{…the
        // notification's fields as Gson serialises them…}}}. The body is stored under "message",
        // not "body".
        JsonObject data = new JsonObject();
        data.addProperty("notificationType", NotificationType.GIFT_PAYMENT.name());
        data.add("data", new Gson().toJsonTree(notification));
        JsonObject whole = new JsonObject();
        whole.addProperty("notificationId", notification.getNotificationId());
        whole.addProperty("title", title);
        whole.addProperty("message", body);
        whole.add("data", data);
        // The payload goes in as a JSON string under the gift screen's fully qualified key, so the
        // key must match what that screen reads.
        open(new Intent(app, GiftNotificationActivity.class).putExtra("com.dorbetor.mobile.ui.gift.GiftNotificationActivity.KEY_DATA", whole.toString()));
    }

    @Override
    public void onEmailVerification(String title, String body) {
        popup(title, body);
    }

    @Override
    public void onCustomerFeedback(CustomerFeedbackNotification notification, String title, String body) {
        // The notification is sent as an object extra rather than as title and body, so its type
        // must be one an Intent can carry.
        open(new Intent(app, ActFeedbackPopup.class).putExtra("feedbackNotification", notification));
    }
}
