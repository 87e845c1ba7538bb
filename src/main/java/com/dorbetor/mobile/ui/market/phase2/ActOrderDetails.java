/*
 * Shows one market order, fetched from the server by the id in the "orderId" extra, and lets the
 * customer act on it. onCreate binds the views, attaches the listeners and starts
 * loadOrderDetails. The load callback stores the parsed OrderResponse, fills the screen, sets the
 * status label and the action button through updateStatusView, and builds both the item rows and
 * the rateProducts list. The contact, location, payment and rating steps all read that stored
 * response. The action button's label chooses between opening payment and confirming receipt; a
 * confirmed receipt leads, through request code 1076, to the rating screen with the collected
 * products.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import account.AccountHelper;

import app.ui.alert.MessageType;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.MessageResponse;
import com.dorbetor.mobile.models.market.phase2.OrderItem;
import com.dorbetor.mobile.models.market.phase2.OrderResponse;
import com.dorbetor.mobile.models.market.phase2.RateOrder;
import com.dorbetor.mobile.models.market.phase2.RateProduct;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.format.DateUtils;
import app.format.MoneyFormat;

import java.text.ParseException;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.orders.OrderStatus;

import app.network.ResponseListener;

public class ActOrderDetails extends ActCommon{
    private TextView delivererNameView;
    private TextView orderDateView;
    private TextView orderStatusView;
    private TextView orderRefIdView;
    private TextView subTotalView;
    private TextView deliveryChargeView;
    private TextView totalView;
    private TextView customerNameView;
    private TextView contactNumberView;
    private TextView deliveryAddressView;
    private TextView deliveryNoteView;
    private TextView receivedButton;
    private LinearLayout productListLayout;

    private ImageButton contactMerchantButton;
    private ImageButton merchantLocationButton;

    /**
     * Read from the "orderId" extra, or 0 when the extra is absent; used to build both the details
     * URL and the received URL, and copied into the rating payload.
     */
    private int orderId;
    /**
     * Null until the details request succeeds; loadOrderDetails sets it from the envelope's
     * responseObject before it touches any view.
     */
    private OrderResponse orderResponse;
    /**
     * Holds one entry per displayed order item, in row order; populateOrderItems fills it and
     * onActivityResult hands it to the rating screen.
     */
    private ArrayList<RateProduct> rateProducts;


    /**
     * Must run after setContentView, because findViewById searches the inflated act_order_details
     * layout; every later step writes into these fields.
     */
    private void bindViews() {
        delivererNameView = (TextView) findViewById(R.id.tvDelivererName);
        orderDateView = (TextView) findViewById(R.id.tvOrderDT);
        orderStatusView = (TextView) findViewById(R.id.tvOrderStatus);
        orderRefIdView = (TextView) findViewById(R.id.tvOrderRefId);
        subTotalView = (TextView) findViewById(R.id.tvSubTotal);
        deliveryChargeView = (TextView) findViewById(R.id.tvDeliveryCharge);
        totalView = (TextView) findViewById(R.id.tvTotal);
        customerNameView = (TextView) findViewById(R.id.tvCustomerName);
        contactNumberView = (TextView) findViewById(R.id.tvContactNumber);
        deliveryAddressView = (TextView) findViewById(R.id.tvDeliveryAddress);
        deliveryNoteView = (TextView) findViewById(R.id.tvDeliveryNote);
        receivedButton = (TextView) findViewById(R.id.btnOrderReceived);
        productListLayout = (LinearLayout) findViewById(R.id.lytProductList);
        contactMerchantButton = (ImageButton) findViewById(R.id.btnContactMerchant);
        merchantLocationButton = (ImageButton) findViewById(R.id.btnMerchantLocation);
    }

    /**
     * Location and action listeners read orderResponse, which is null until loadOrderDetails
     * succeeds. Location and contact taps before then are ignored.
     */
    private void setClickListeners() {
        contactMerchantButton.setOnClickListener(this::onContactMerchantClick);

        merchantLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderResponse == null)
                    return;
                Intent intent = new Intent(ActOrderDetails.this, ActShowMerchantLocation.class);
                intent.putExtra("merchantName", orderResponse.getMerchantName());
                intent.putExtra("merchantBranchName", orderResponse.getMerchantBranchName());
                // The coordinates go out as String extras, not as doubles.
                intent.putExtra("merchantLongitude", String.valueOf(orderResponse.getMerchantLongitude()));
                intent.putExtra("merchantLatitude", String.valueOf(orderResponse.getMerchantLatitude()));
                startActivity(intent);
            }
        });

        receivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label that updateStatusView set picks the action. The pay label appears only
                // for a pending order, and the confirm label only for a dispatched or completed
                // order whose received status is "P". Any other text makes the tap do nothing.
                if (receivedButton.getText().toString().equals(getString(R.string.confirm_order_received)))
                    showConfirmReceivedDialog();
                else if (receivedButton.getText().toString().equals(getString(R.string.pay)))
                    openPayment();
            }
        });
    }

    private void onContactMerchantClick(View view) {
        if (orderResponse == null)
            return;
        showContactMerchantDialog();
    }

    /**
     * Reuses the two-button confirm layout to ask before dialing. It is reached only after
     * onContactMerchantClick has checked orderResponse, which both the message and the dial read.
     */
    private void showContactMerchantDialog() {
        final Dialog dialog = new Dialog(ActOrderDetails.this);
        dialog.setCanceledOnTouchOutside(false);
        // This call has to come before setContentView, because Android refuses window features
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActOrderDetails.this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);

        TextView title = dialog.findViewById(R.id.tvTitle);
        TextView message = dialog.findViewById(R.id.tvMessage);

        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        title.setText(getString(R.string.contact_merchant));
        message.setText(getString(R.string.do_you_want_to_contact) + "\"" + orderResponse.getMerchantName() + "\" ?");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If CALL_PHONE is not yet granted, callNumber asks for it, and
                // onRequestPermissionsResult dials again after a grant.
                callNumber("tel:" + orderResponse.getMerchantContact());
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks yes or no before marking the order received. Only Yes sends the request, and the dialog
     * closes on either button.
     */
    private void showConfirmReceivedDialog() {
        final Dialog dialog = new Dialog(ActOrderDetails.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActOrderDetails.this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.dialog_online_market);

        ImageView icon = dialog.findViewById(R.id.ivInfoIcon);
        TextView msg = dialog.findViewById(R.id.tvMsg);
        TextView btnGreen = dialog.findViewById(R.id.btnGreen);
        TextView btnRed = dialog.findViewById(R.id.btnRed);

        icon.setVisibility(View.GONE);
        msg.setText(getString(R.string.mark_order_received));
        btnGreen.setText(getString(R.string.yes));
        btnRed.setText(getString(R.string.no));

        btnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markOrderReceived();
                dialog.dismiss();
            }
        });
        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Adds one row per order item to productListLayout and, in the same pass, one RateProduct
     * carrying the item's id and name, so the rating list matches the rows in order. It needs
     * orderResponse to be set and its item array to be non-null; an empty array adds nothing.
     */
    private void populateOrderItems() {
        LayoutInflater inflater = getLayoutInflater();
        OrderItem[] customerOrderItems = orderResponse.getCustomerOrderItems();
        for (int i = 0; i < customerOrderItems.length; i++) {
            OrderItem orderItem = customerOrderItems[i];
            // Inflated with attachToRoot false so the row keeps its layout params from the parent,
            // then added explicitly below.
            View orderItemView = inflater.inflate(R.layout.om_order_detail_item, productListLayout, false);

            TextView productNameTxt = (TextView) orderItemView.findViewById(R.id.tvProductName);
            TextView price = (TextView) orderItemView.findViewById(R.id.tvUnitPrice);
            TextView quantity = (TextView) orderItemView.findViewById(R.id.tvQty);
            TextView amount = (TextView) orderItemView.findViewById(R.id.tvAmount);
            TextView underline = (TextView) orderItemView.findViewById(R.id.tvUnderline);

            productNameTxt.setText(orderItem.getName());
            price.setText(MoneyFormat.formatAmount(orderItem.getPrice()));
            // show whole quantities without the ".0" fraction
            String qty = String.valueOf(orderItem.getQuantity());
            if (qty.contains(".")) {
                // For "2.0", the part after the point parses to 0.0 and the text becomes "2". For
                // "2.5", it parses to 5.0 and the text stays "2.5".
                double qtyExtras = Double.parseDouble(qty.split("\\.")[1]);
                if (qtyExtras == 0.0)
                    qty = qty.split("\\.")[0];
            }
            quantity.setText(qty);
            amount.setText(MoneyFormat.formatAmount(orderItem.getAmout()));
            // The last row hides its divider. With three items, rows 0 and 1 show it and row 2
            // does not.
            underline.setVisibility(i == customerOrderItems.length - 1 ? View.GONE : View.VISIBLE);
            productListLayout.addView(orderItemView);
            // The tag is the row's position among productListLayout's children, as a string; for
            // example "0" for the first row when the list starts empty.
            orderItemView.setTag(Integer.toString(productListLayout.indexOfChild(orderItemView)));

            RateProduct rateProduct = new RateProduct();
            rateProduct.setProductId(orderItem.getProductId());
            rateProduct.setProductName(orderItem.getName());
            rateProducts.add(rateProduct);
        }
    }

    /**
     * Compares the server status code to each OrderStatus code, ignoring case, and sets the label,
     * its colour and the action button. An unlisted status leaves both views as the layout had
     * them.
     */
    private void updateStatusView() {
        if (OrderStatus.PENDING_STATUS.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.payment_pending));
            orderStatusView.setTextColor(getResources().getColor(R.color.orange));
            receivedButton.setText(getString(R.string.pay));
            receivedButton.setVisibility(View.VISIBLE);
        } else if (OrderStatus.APPROVAL_PENDING.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.pending_status));
            orderStatusView.setTextColor(getResources().getColor(R.color.orange));
            receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.APPROVAL_REJECTED.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.rejected));
            orderStatusView.setTextColor(getResources().getColor(R.color.light_red));
            receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.ORDER_PREPARING.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.preparing));
            orderStatusView.setTextColor(getResources().getColor(R.color.orange));
            receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.ORDER_DISPATCHED.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.dispatched));
            orderStatusView.setTextColor(getResources().getColor(R.color.light_green));
            if (orderResponse.getReceivedStatus().equals("P")) {
                receivedButton.setText(getString(R.string.confirm_order_received));
                receivedButton.setVisibility(View.VISIBLE);
            } else
                receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.MERCHANT_PAYMENT_PENDING.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.completed));
            orderStatusView.setTextColor(getResources().getColor(R.color.light_green));
            if (orderResponse.getReceivedStatus().equals("P")) {
                receivedButton.setText(getString(R.string.confirm_order_received));
                receivedButton.setVisibility(View.VISIBLE);
            } else
                receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.APPROVE_STATUS.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.completed));
            orderStatusView.setTextColor(getResources().getColor(R.color.light_green));
            if (orderResponse.getReceivedStatus().equals("P")) {
                receivedButton.setText(getString(R.string.confirm_order_received));
                receivedButton.setVisibility(View.VISIBLE);
            } else
                receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.EXPIRED.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.expired_status));
            orderStatusView.setTextColor(getResources().getColor(R.color.light_red));
            receivedButton.setVisibility(View.GONE);
        } else if (OrderStatus.REVERSAL.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            orderStatusView.setText(getString(R.string.rejected));
            orderStatusView.setTextColor(getResources().getColor(R.color.light_red));
            receivedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the order for orderId using the stored session value. On any failure an error
     * message is shown and orderResponse stays null, so contact and location taps keep returning
     * early.
     */
    private void loadOrderDetails() {
        String url = app.getSettings().getOrderDetailsUrl(orderId);
        String sessionId = AccountHelper.getSettingValue(this);

        // Progress is shown before the request and hidden first thing in the callback, whatever
        // the outcome.
        showProgress(true);
        app.getApiClient(this).get(null, url, sessionId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                // Only HTTP 200 is parsed, and only when the response code inside the envelope
                // reports success.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (!ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        return;
                    }
                    // Assigned before any view update, because updateStatusView and
                    // populateOrderItems read this field rather than taking a parameter.
                    orderResponse = gson.fromJson(ipayResponseObject.getResponseObject(), OrderResponse.class);
                    delivererNameView.setText(orderResponse.getDelivererName());
                    orderRefIdView.setText(orderResponse.getOrderId());
                    try {
                        // Parses the server timestamp, which carries a numeric zone offset, and
                        // rewrites it in the app's display format. If parsing fails, the raw
                        // string is shown instead.
                        String formattedDate = DateUtils.reformatDate(orderResponse.getOrderDate(),
                                "yyyy-MM-dd'T'HH:mm:ssZ", app.getSettings().getDisplayDateFormat());
                        orderDateView.setText(formattedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        orderDateView.setText(orderResponse.getOrderDate());
                    }
                    updateStatusView();
                    populateOrderItems();
                    subTotalView.setText(MoneyFormat.formatAmount(orderResponse.getSubTotal()));
                    deliveryChargeView.setText(MoneyFormat.formatAmount(orderResponse.getDeliveryCharge()));
                    totalView.setText(MoneyFormat.formatAmount(orderResponse.getTotalAmount()));
                    customerNameView.setText(orderResponse.getCustomerName());
                    contactNumberView.setText(orderResponse.getCustomerContact());
                    deliveryAddressView.setText(orderResponse.getDeliveryAddress());
                    deliveryNoteView.setText(orderResponse.getDeliveryNote());
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Posts the received confirmation for orderId. On success the server's message appears in a
     * dialog opened with request code 1076, the same code that onActivityResult checks.
     */
    private void markOrderReceived() {
        String url = app.getSettings().getOrderReceivedUrl(orderId);
        String sessionId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(null, url, sessionId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        MessageResponse confirmResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(),
                                MessageResponse.class);
                        showInfoDialog(getString(R.string.success), confirmResponse.getMessage(), MessageType.SUCCESS
                                , 1076, getString(R.string.err_continue));
                    } else {
                        // A non-success envelope is read as an IpayError. Error code "504" gets
                        // the connection dialog, otherwise the server's own message is shown if
                        // present, and failing that the generic server error.
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode()))
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection)
                                    , MessageType.CONNECTION, 1012, getString(R.string.close));
                        else if (ipayError.getErrorMessage() != null)
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        else
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    private void openPayment() {
        // Rechecks the pending status, so only an unpaid order opens payment, even though the
        // button label was already checked.
        if (OrderStatus.PENDING_STATUS.getCode().equalsIgnoreCase(orderResponse.getOrderStatus())) {
            Intent intent;
            // Opens ActPaymentUpper on API 23 (M) and above, and ActPaymentLower below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(this, ActPaymentUpper.class);
            } else {
                intent = new Intent(this, ActPaymentLower.class);
            }
            intent.putExtra("payee_type", PayeeTypes.Online_Order.name());
            // "id" carries the merchant id. "order_id" carries getId(), not the getOrderId()
            // reference shown on screen.
            intent.putExtra("id", orderResponse.getMerchantId());
            intent.putExtra("name", orderResponse.getMerchantName());
            intent.putExtra("logo", orderResponse.getMerchantLogoPath());
            // The amount is passed as a string formatted by formatTwoDecimalsStripped, not as a
            // number.
            intent.putExtra("amount", MoneyFormat.formatTwoDecimalsStripped(String.valueOf(orderResponse.getTotalAmount())));
            intent.putExtra("order_id", String.valueOf(orderResponse.getId()));
            intent.putExtra("branch_id",orderResponse.getMerchantBranchId());
            startActivity(intent);
        }


    }

    /**
     * @param number "tel:" URI of the number to call
     */
    public void callNumber(String number) {
        Log.e("number", number);
        // ACTION_CALL needs the runtime CALL_PHONE permission. Without it, the permission is
        // requested with code 0 and the call is retried from onRequestPermissionsResult.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(number));
        if (ContextCompat.checkSelfPermission(ActOrderDetails.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            startActivity(intent);
        else ActivityCompat.requestPermissions(ActOrderDetails.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
    }

    public void actionBarClick(View v) {
        // Only the left action-bar icon is handled, and it acts as back.
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1076: the success dialog shown after the order was marked received
        if (requestCode == 1076 && resultCode == RESULT_OK) {
            // Builds the rating payload from orderId, the merchant fields of orderResponse, and
            // the rateProducts collected while the rows were rendered.
            RateOrder rateOrderObj = new RateOrder();
            rateOrderObj.setOrderId(orderId);
            rateOrderObj.setMerchantId(orderResponse.getMerchantId());
            rateOrderObj.setMerchantName(orderResponse.getMerchantName());
            rateOrderObj.setProductsList(rateProducts);
            Intent intent = new Intent(this, ActAddRating.class);
            intent.putExtra("rateOrderObj", rateOrderObj);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_details);
        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.order_details));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    // Returns null in place of Unit for the Kotlin Function1 callback.
                    return null;
                }
            });
        }
        orderId = getIntent().getIntExtra("orderId", 0);
        // Created before loadOrderDetails runs, because the load callback appends to it through
        // populateOrderItems.
        rateProducts = new ArrayList<>();
        // Views are bound before listeners are attached and before the request is sent, since both
        // write into or attach to these fields.
        bindViews();
        setClickListeners();
        loadOrderDetails();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches the request made in callNumber, and a denial does nothing. The number is
        // rebuilt from orderResponse, not carried over from the first attempt.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            callNumber("tel:" + orderResponse.getMerchantContact());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the backgrounds are looked up again by drawable name
        // through getResourceId.
        contactMerchantButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ico_merchant_contact")));
        merchantLocationButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ico_merchant_location")));
        receivedButton.setBackground(ContextCompat.getDrawable(this,getResourceId(this,"drawable","bg_btn_solid_6dp")));
    }
}
