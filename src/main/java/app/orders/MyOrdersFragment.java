/*
 * Shows the user's orders as a paged list inside the marketplace activity. onResume clears the
 * shared order list and fetches the first batch. loadOrders parses the JSON array reply into Order
 * objects and appends them to that list. It then either builds a fresh OrderAdapter or, for
 * scroll-triggered loads, notifies the existing one. The scroll listener requests further batches
 * as the user reaches the end of the loaded rows, and OrderAdapter renders each row and opens the
 * detail or rating screens on tap.
 */
package app.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.Order;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.market.phase2.ActAddRating;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.market.phase2.ActOrderDetails;

import app.format.DateUtils;
import app.format.MoneyFormat;

import app.network.ResponseListener;

import text.NameFormatter;

import app.ui.alert.MessageType;

import account.AccountHelper;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyOrdersFragment extends Fragment {
    /**
     * Count of batches requested so far, starting at 1. The scroll threshold is 8 times this
     * value, and after incrementing it the request sends one less than the new value.
     */
    int page = 1;
    private ActMarketPlace activity;

    OrderAdapter adapter;
    /**
     * Single list shared with OrderAdapter. Both first-page and scroll loads append here, and the
     * adapter reads it by position, so clearing it in onResume keeps both in step.
     */
    private ArrayList<Order> orders;

    ListView ordersList;

    private RelativeLayout emptyView;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_my_orders, parent, false);
        // The hosting activity must be an ActMarketPlace, because its app settings, API client,
        // progress indicator and dialog helpers are used throughout.
        activity = (ActMarketPlace) getActivity();
        ((MarketPlaceActivity) activity).setToolbarTitle(getString(R.string.my_orders), false);
        orders = new ArrayList<>();
        ordersList = v.findViewById(R.id.lvOrders);

        imageView = v.findViewById(R.id.ivImage);
        emptyView = v.findViewById(R.id.emptyView);

        ordersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // request the next page once the last visible row reaches page * 8
                if (visibleItemCount > 0)
                    if (firstVisibleItem + visibleItemCount == (8 * page)) {
                        // Example: with page 1, rows starting at 3 with 5 visible give 3 + 5 = 8,
                        // so page becomes 2 and the call below requests batch 1 with 20 rows; the
                        // next trigger is at 16. The test is equality, so it fires only when the
                        // sum lands exactly on the threshold.
                        page = page + 1;
                        loadOrders(20, page - 1, true);
                    }
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty-state image is looked up by resource name through the activity rather than by
        // a compiled id.
        imageView.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
        // Cleared before reloading so that coming back to the fragment does not append a second
        // copy of the orders.
        orders.clear();
        // isScrolling is false, so the response builds a new adapter and replaces the old one. The
        // local page field is reset here as well.
        page = 1;
        loadOrders(20, 0, false);
    }

    /**
     * numRows is the batch size and page is the zero-based batch index sent to the server.
     * isScrolling chooses between replacing the adapter and notifying it. The request is
     * asynchronous, and the progress indicator stays on until the listener runs.
     */
    private void loadOrders(int numRows, int page, final boolean isScrolling) {
        String url = activity.app.getSettings().getMyOrdersUrl(numRows, page, 0, null);
        // The value read through AccountHelper.getSettingValue is passed as the third argument of
        // the GET call alongside the URL.
        String profilePicUrl = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, profilePicUrl, new ResponseListener() {
            @Override
            public void onResponse(String payload, int responseCode) {
                // The progress indicator is hidden first on every reply, whatever the response
                // code.
                activity.showProgress(false);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    try {
                        // The envelope is parsed with Gson, and its responseObject is then
                        // re-serialised and read as an org.json array so that each element can be
                        // parsed into an Order. A malformed payload or a body that is not an array
                        // throws, and the handler below deals with it.
                        IpayResponseArray rspArray = gson.fromJson(payload, IpayResponseArray.class);
                        JSONArray rspObj = new JSONArray(rspArray.getResponseObject().toString());
                        for (int i = 0; i < rspObj.length(); i++) {
                            Order order = gson.fromJson(rspObj.get(i).toString(), Order.class);
                            orders.add(order);
                        }

                        if (!isScrolling) {
                            // An empty first page hides the list and shows the empty view. A
                            // non-empty first page hides the empty view and shows the list.
                            if (rspObj.length() > 0) {
                                adapter = new OrderAdapter(activity, R.layout.om_my_orders_item, orders);
                                ordersList.setAdapter(adapter);
                                ordersList.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                ordersList.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Scroll loads rely on the adapter already wrapping the shared list,
                            // so a notify is enough to show the appended rows.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // Fallback: the payload is read as an envelope holding a single object,
                        // and its responseObject, if present, is parsed as IpayError. A parse
                        // failure here leaves error null.
                        IpayError error = null;
                        try {
                            IpayResponseObject rspObj = gson.fromJson(payload, IpayResponseObject.class);
                            if (rspObj != null && rspObj.getResponseObject() != null)
                                error = gson.fromJson(rspObj.getResponseObject().toString(), IpayError.class);
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                        }
                        // An error code of "504", compared case-insensitively, shows a connection
                        // dialog. Otherwise the server's own message is shown if there is one,
                        // else a generic server error.
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode()))
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        else if (error != null && error.getErrorMessage() != null)
                            activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        else
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }

                } else
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
        });
    }

    /**
     * Row renderer built over the same list object as the fragment. getView reads orders through
     * the fragment field, which is that list.
     */
    class OrderAdapter extends ArrayAdapter {
        int layoutId;
        ArrayList<Order> items;
        ActMarketPlace activity;

        public OrderAdapter(Context context, int layoutId, ArrayList<Order> items) {
            super(context, layoutId, items);
            activity = (ActMarketPlace) context;
            this.layoutId = layoutId;
            this.items = items;
        }

        //internal class to store data references
        public class ViewHolder {
            TextView dateText;
            TextView statusText;
            TextView merchantText;
            TextView orderIdText;
            TextView rateButton;
            TextView itemCountText;
            ImageView receivedIcon;
            TextView totalText;
            LinearLayout itemsLayout;
        }

        /**
         * Each call inflates a row from layoutId, collects its views into a new holder, tags the
         * row with it, and then binds the order at position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row;
            ViewHolder holder = null;

            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            if (row != null) {
                holder = new ViewHolder();

                holder.dateText = row.findViewById(R.id.tvOrderDT);
                holder.statusText = row.findViewById(R.id.tvOrderStatus);
                holder.merchantText = row.findViewById(R.id.tvMerchantName);
                holder.orderIdText = row.findViewById(R.id.tvOrderId);
                holder.rateButton = row.findViewById(R.id.btnRate);
                holder.itemCountText = row.findViewById(R.id.tvNoOfItems);
                holder.receivedIcon = row.findViewById(R.id.ivOrderReceived);
                holder.totalText = row.findViewById(R.id.tvTotalAmount);
                holder.itemsLayout = row.findViewById(R.id.orderItem);

                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }

            Order order = orders.get(position);
            try {
                // The order date is expected in the shown pattern with a numeric zone offset and
                // is rewritten into the display format from settings. If parsing fails, the raw
                // string is shown instead.
                holder.dateText.setText(DateUtils.reformatDate(order.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ssZ", activity.app.getSettings().getDisplayDateFormat()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.dateText.setText(order.getOrderDate());
            }

            // Status codes are compared case-insensitively against OrderStatus, and a status
            // matching none of them leaves the status text as inflated. Two different codes both
            // show the completed label in green.
            if (OrderStatus.PENDING_STATUS.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.payment_pending));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            } else if (OrderStatus.APPROVAL_PENDING.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.pending_status));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            } else if (OrderStatus.APPROVAL_REJECTED.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.rejected));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.light_red));
            } else if (OrderStatus.ORDER_PREPARING.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.preparing));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            } else if (OrderStatus.ORDER_DISPATCHED.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.dispatched));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.light_green));
            } else if (OrderStatus.MERCHANT_PAYMENT_PENDING.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.completed));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.light_green));
            } else if (OrderStatus.APPROVE_STATUS.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.completed));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.light_green));
            } else if (OrderStatus.EXPIRED.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.expired_status));
                holder.statusText.setTextColor(getResources().getColor(R.color.light_red));
            } else if (OrderStatus.REVERSAL.getCode().equalsIgnoreCase(order.getOrderStatus())) {
                holder.statusText.setText(getString(R.string.reversal));
                holder.statusText.setTextColor(getResources().getColor(R.color.light_red));
            }

            // The received icon is toggled only for these three exact, case-sensitive codes, and
            // it is shown when the received status is "P". For other statuses it keeps the
            // layout's default visibility.
            if (order.getOrderStatus() != null && (order.getOrderStatus().equals("A") || order.getOrderStatus().equals("MPP") || order.getOrderStatus().equals("OD"))) {
                if (order.getReceivedStatus() != null && order.getReceivedStatus().equals("P"))
                    holder.receivedIcon.setVisibility(View.VISIBLE);
                else
                    holder.receivedIcon.setVisibility(View.GONE);
            }

            // The branch name is appended after " - " unless the order is flagged as the default
            // branch with "Y".
            if (orders.get(position).getIsDefaultMerchantBranch() != null && orders.get(position).getIsDefaultMerchantBranch().equals("Y"))
                holder.merchantText.setText(NameFormatter.format(orders.get(position).getMerchantName()));
            else
                holder.merchantText.setText(NameFormatter.format(orders.get(position).getMerchantName()) + " - " + orders.get(position).getMerchantBranchName());

            holder.orderIdText.setText("Order ID : " + orders.get(position).getOrderId());
            holder.itemCountText.setText("No of Items : " + orders.get(position).getNoOfProducts());
            // Html.fromHtml with a mode flag exists from API 24 (N), and older devices use the
            // single-argument form. Both render the currency label and formatted amount in bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                holder.totalText.setText(Html.fromHtml("<b>" + getString(R.string.rs) + " " + MoneyFormat.formatAmount(orders.get(position).getTotalAmount()) + "</b>", Html.FROM_HTML_MODE_COMPACT));
            else
                holder.totalText.setText(Html.fromHtml("<b>" + getString(R.string.rs) + " " + MoneyFormat.formatAmount(orders.get(position).getTotalAmount()) + "</b>"));

            holder.itemsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Details open only when the current login mode differs from the try-me mode;
                    // in try-me mode a sign-in prompt is shown instead. position is final, so the
                    // listener reads the order bound to this row.
                    if (MyOrdersFragment.this.activity.app.getSettings().getLoginMode() != activity.app.getSettings().getTryMeLoginMode()) {
                        Intent intent = new Intent(activity, ActOrderDetails.class);
                        intent.putExtra("orderId", orders.get(position).getId());
                        startActivity(intent);
                    } else
                        MyOrdersFragment.this.activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                }
            });

            // Rateable is tested case-insensitively for "Y", and the outline background and theme
            // colour are resolved by resource name. Non-rateable rows use INVISIBLE rather than
            // GONE, so the button keeps its space in the layout.
            if (orders.get(position).getRateable() != null && orders.get(position).getRateable().equalsIgnoreCase("Y")) {
                holder.rateButton.setVisibility(View.VISIBLE);
                holder.rateButton.setBackground(ContextCompat.getDrawable(MyOrdersFragment.this.activity, MyOrdersFragment.this.activity.getResourceId(MyOrdersFragment.this.activity, "drawable", "bg_outline_5dp_1dp")));
                holder.rateButton.setTextColor(ContextCompat.getColor(MyOrdersFragment.this.activity, MyOrdersFragment.this.activity.getResourceId(MyOrdersFragment.this.activity, "color", "theme")));
                holder.rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyOrdersFragment.this.activity, ActAddRating.class);
                        intent.putExtra("orderId", orders.get(position).getId());
                        startActivity(intent);
                    }
                });
            } else
                holder.rateButton.setVisibility(View.INVISIBLE);

            return row;
        }
    }
}
