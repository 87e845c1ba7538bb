/*
 * Fills a gift voucher recipient panel from a Bundle and reports the voucher amount to the payer
 * listener. The constructor reads the voucher response, the chosen contact and the voucher. It
 * then binds the contact to the header views and shows the panel. Binding decides whether the
 * contact counts as an iPay customer and switches the header look and messages to match. For a
 * customer, it also copies the contact's upid onto the voucher as payee.
 */
package app.fundtransfer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import listeners.FundTransferPayerListener;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftVoucher;
import com.dorbetor.mobile.models.gift.GiftVoucherResponse;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.v2.IPayApplication;

/**
 * Shows the recipient of a gift voucher and whether the recipient is an iPay customer
 */
public class GiftVoucherPanel {

    private final IPayApplication app;
    private final ActCommon activity;
    private final FundTransferPayerListener callback;
    RelativeLayout panel;
    /**
     * Read from the "voucherResponse" bundle key and kept public; nothing in this class reads it
     * after the constructor.
     */
    public GiftVoucherResponse voucherResponse;
    public ContactNumber contact;
    private final EditText mobileNoField;
    private final TextView contactNameText;
    private final TextView statusText;
    private final TextView payTypeText;
    private final ImageView statusIcon;
    LinearLayout headerContainer;
    public GiftVoucher giftVoucher;

    /**
     * True after binding only when the contact's status and swipeAndPay flags were both set.
     */
    public boolean ipayCustomer;

    public GiftVoucherPanel(IPayApplication app, ActCommon activity, FundTransferPayerListener callback, RelativeLayout panel, Bundle data) {
        this.app = app;
        this.activity = activity;
        this.callback = callback;

        this.panel = panel;
        mobileNoField = panel.findViewById(R.id.etMobileNo);
        contactNameText = panel.findViewById(R.id.tvContactName);
        statusText = panel.findViewById(R.id.tvCustomerStatus);
        payTypeText = panel.findViewById(R.id.tvPayTypeMsg);
        statusIcon = panel.findViewById(R.id.ivStatusIcon);
        headerContainer = panel.findViewById(R.id.headerContactInfo);

        voucherResponse = (GiftVoucherResponse) data.getSerializable("voucherResponse");
        contact = (ContactNumber) data.getSerializable("selectedNumber");
        // The voucher has to be read before bindContact runs, because a customer contact writes
        // its upid into it.
        giftVoucher = (GiftVoucher) data.getSerializable("giftVoucher");

        bindContact(contact);
        // The amount comes from the voucher, not from the response, and is pushed to the listener
        // with true as the second argument.
        callback.setAmount(giftVoucher.getAmount(), true);

        panel.setVisibility(View.VISIBLE);
    }


    private void bindContact(ContactNumber number) {

        mobileNoField.setText(number.getContactNumber());
        contact = number;
        // A null or whitespace-only name, such as "  ", trims to length 0 and is replaced by the
        // send_to string.
        String name = number.getName() != null && number.getName().trim().length() != 0 ? number.getName() : activity.getString(R.string.send_to);
        if (number.status && number.swipeAndPay) {

            headerContainer.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_ipay_customer")));
            statusIcon.setImageResource(R.drawable.ico_ipay_customer);
            contactNameText.setText(name);
            statusText.setText(activity.getString(R.string.ipay_customer));
            payTypeText.setText(activity.getResources().getString(R.string.pay_anyone_ipay_msg_gift));
            // Only the customer branch sets the payee upid; the other branch leaves any upid
            // already on the voucher unchanged.
            giftVoucher.setPayeeUpid(number.upid);
            ipayCustomer = true;

        } else {
            headerContainer.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_non_ipay_customer));
            statusIcon.setImageResource(R.drawable.contacx);
            contactNameText.setText(name);
            statusText.setText(activity.getString(R.string.ipay_customer_non));
            payTypeText.setText(activity.getResources().getString(R.string.pay_anyone_non_ipay_msg_gift));
            ipayCustomer = false;
        }
    }

}
