/*
 * Captures a booking's location, contact, merchant, branch, fee and service values once, when the
 * listener is created, and passes them unchanged with the clicked view to
 * ActBooking.onConfirmClicked on each click. Nothing is read from the screen at click time, so a
 * click reports the values known when the listener was attached. A new listener must be set if any
 * of those values change.
 */
package merchant.service;

import android.view.View;

import com.dorbetor.mobile.ui.booking.ActBooking;

/**
 * The booking screen's save button: holds the merchant and service values of the booking and hands
 * them, with the clicked view, to ActBooking.onConfirmClicked.
 */
public class ConfirmClickListener implements View.OnClickListener {

    private final ActBooking activity;
    private final String latitude;
    private final String longitude;
    private final String contactNo;
    private final String merchantIdString;
    private final String branchIdString;
    private final String merchantName;
    private final String merchantLogo;
    /**
     * Service, merchant and branch ids are kept as ints, alongside the merchant and branch ids in
     * String form; both forms are passed on.
     */
    private final int serviceId;
    private final String bookingFee;
    private final String serviceName;
    private final int merchantId;
    private final int branchId;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public ConfirmClickListener(ActBooking activity, String latitude, String longitude, String contactNo,
                                String merchantIdString, String branchIdString, String merchantName,
                                String merchantLogo, int serviceId, String bookingFee, String serviceName,
                                int merchantId, int branchId) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contactNo = contactNo;
        this.merchantIdString = merchantIdString;
        this.branchIdString = branchIdString;
        this.merchantName = merchantName;
        this.merchantLogo = merchantLogo;
        this.serviceId = serviceId;
        this.bookingFee = bookingFee;
        this.serviceName = serviceName;
        this.merchantId = merchantId;
        this.branchId = branchId;
    }

    @Override
    public void onClick(View v) {
        // Static call with the activity passed as the first argument; several neighbouring
        // parameters are Strings, so a reordered argument list would still compile but would send
        // values to the wrong parameters.
        ActBooking.onConfirmClicked(activity, latitude, longitude, contactNo, merchantIdString, branchIdString,
                merchantName, merchantLogo, serviceId, bookingFee, serviceName, merchantId, branchId, v);
    }
}
