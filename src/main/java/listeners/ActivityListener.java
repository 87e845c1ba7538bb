/*
 * Each method takes one kind of push: a notification model and, for most, the push's text.
 * refreshUnreadCount and onUserNotLoggedIn carry nothing.
 */
package listeners;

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

/**
 * Presents the pushes the notification service receives, one method per notification type.
 * Called on the service's background thread.
 */
public interface ActivityListener {
    void refreshUnreadCount();

    void onUserNotLoggedIn();

    /**
     * Most methods take body before title; onDeviceLogout and the four from onPaymentRequestByLink
     * on take title first, so check the order when implementing or calling them.
     */
    void onWebPaymentNotification(WebPaymentNotification notification, String body, String title);

    void onIAdNotification(IAdNotification notification, String body, String title);

    /**
     * Title comes before body here, unlike its neighbours.
     */
    void onDeviceLogout(String title, String body);

    void onSchedulePaymentNotification(SchedulePaymentNotification notification, String body, String title);

    void onBillPresentmentNotification(BillPresentmentNotification notification, String body, String title);

    /**
     * onFundsRequest, onSplitBill and onKycRejected get only the model, with no title or body.
     */
    void onFundsRequest(RequestPaymentNotification notification);

    void onSplitBill(SplitBillNotification notification);

    void onLoanComplete(LoanNotification notification, String body, String title);

    /** operation is the KYC step a rejection is about, or null / empty. */
    void showNotification(String isoDate, String body, String title, String notificationId, String image, String operation);

    void onCoopBillPayment(CoopBillNotification notification, String body, String title);

    void onKycRejected(KycRejectedNotification notification);

    /**
     * Body comes before title, as in the earlier methods; from the next method on the order flips.
     */
    void onAppointmentReschedule(RescheduleNotification notification, String body, String title);

    /**
     * Title, then body, as in every method below.
     */
    void onPaymentRequestByLink(PaymentRequestByLinkNotification notification, String title, String body);

    void onGiftPayment(GiftNotification notification, String title, String body);

    /**
     * Only text: no model is passed for an email verification push.
     */
    void onEmailVerification(String title, String body);

    void onCustomerFeedback(CustomerFeedbackNotification notification, String title, String body);
}
