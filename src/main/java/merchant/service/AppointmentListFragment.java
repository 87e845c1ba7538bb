/*
 * Lists the user's appointments filtered by status, using three tab buttons for approved, pending
 * and rejected. Each tab handler resets paging, clears the list and highlights its button before
 * fetchAppointments requests the first page. The response fills the shared appointments list,
 * which AppointmentAdapter renders. onResume picks the opening tab from the fragment arguments,
 * and the scroll listener requests further pages with the remembered statusFilter, appending them
 * to the same list. Each row opens the booking details, and rows for past approved or completed
 * bookings that are not yet rated also offer a rate button.
 */
package merchant.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.IpayAppointmentDetailsResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.booking.ActAppointmentDetails;
import com.dorbetor.mobile.ui.booking.ActCustomerReview;
import com.dorbetor.mobile.ui.booking.ActService;

import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class AppointmentListFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView. The fragment must sit in an ActService, whose app,
     * progress and message helpers every request uses.
     */
    private ActService activity;
    private Button acceptedButton;
    private Button pendingButton;
    private Button rejectedButton;
    ListView listView;
    /**
     * Created in onCreateView and handed to each adapter as its backing list, so adapter.clear()
     * and appointments.clear() empty the same data.
     */
    private ArrayList<IpayAppointmentDetailsResponse> appointments;
    private RelativeLayout emptyView;
    /**
     * Scroll paging counter: reset to 1 by each tab load and raised by one each time the scroll
     * listener requests another page.
     */
    int page = 1;
    /**
     * Status of the current tab, stored so that scroll paging requests the same status; it is null
     * until a tab has loaded.
     */
    String statusFilter = null;

    /**
     * Marks the active tab with a blue background and white text; setTabInactive keeps the white
     * text but uses the register background color.
     */
    private void setTabActive(Button btn) {
        btn.setBackgroundColor(getResources().getColor(R.color.btn_click_blue));
        btn.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Switches to the approved tab: resets paging, empties the list through the adapter,
     * highlights the approved button and requests 20 rows from offset 0 in replace mode.
     * loadPending and loadRejected follow the same steps for their own status.
     */
    private void loadApproved(int limit, int offset, boolean appendList) {
        page = 1;

        // The adapter is null until a first non-empty page arrives. Once it is set, clearing it
        // also empties appointments, so rows for the new status do not stack onto the old ones.
        if (adapter != null) {
            adapter.clear();
        }

        setTabActive(acceptedButton);
        setTabInactive(pendingButton);
        setTabInactive(rejectedButton);
        statusFilter = "APPROVED";
        fetchAppointments("APPROVED", 20, 0, false);
    }

    private void loadPending(int limit, int offset, boolean appendList) {
        page = 1;

        if (adapter != null) {
            adapter.clear();
        }

        setTabActive(pendingButton);
        setTabInactive(acceptedButton);
        setTabInactive(rejectedButton);
        statusFilter = "PENDING";
        fetchAppointments("PENDING", 20, 0, false);
    }

    private void loadRejected(int limit, int offset, boolean appendList) {
        page = 1;

        if (adapter != null) {
            adapter.clear();
        }

        setTabActive(rejectedButton);
        setTabInactive(pendingButton);
        setTabInactive(acceptedButton);
        statusFilter = "REJECTED";
        fetchAppointments("REJECTED", 20, 0, false);
    }

    private void setTabInactive(Button btn) {
        btn.setBackgroundColor(getResources().getColor(R.color.register_bg_color));
        btn.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Requests one page for a status, adding the limit and offset to the list URL as query
     * parameters. In replace mode a new adapter is built over appointments; in append mode the
     * existing adapter is told that the list grew.
     */
    private void fetchAppointments(String bookingType, int limit, int offset, final boolean appendList) {
        String subUrl = activity.app.getSettings().getAppointmentListUrl(bookingType) + "&limit=" + limit + "&offset=" + offset;
        String accToken = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, subUrl, accToken,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int code) {
                        activity.showProgress(false);
                        if (code == 200) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray responseObject = gson.fromJson(response, IpayResponseArray.class);
                                // The envelope's responseObject is turned back into JSON text and
                                // walked with org.json. Each element is then parsed by Gson into a
                                // details object and added to the end of appointments.
                                JSONArray jsonArray = new JSONArray(responseObject.getResponseObject().toString());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    IpayAppointmentDetailsResponse appointment = gson.fromJson(jsonArray.get(i).toString(), IpayAppointmentDetailsResponse.class);
                                    appointments.add(appointment);
                                }
                                // In replace mode, no rows shows the empty view, while rows attach
                                // a fresh adapter and show the list. In append mode, no rows
                                // changes nothing on screen.
                                if (!appendList) {
                                    if (jsonArray.length() > 0) {
                                        adapter = new AppointmentAdapter(activity, R.layout.appointment_item, appointments);
                                        listView.setAdapter(adapter);
                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                IpayError errorObj = IpayError.fromResponse(response);
                                // Error code 504 gets the connection dialog with id 1012.
                                // Otherwise the server's own message is shown if present, or else
                                // the generic server error; handleServerError runs in every case.
                                if (errorObj != null && "504".equalsIgnoreCase(errorObj.getErrorCode())) {
                                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (errorObj != null && errorObj.getErrorMessage() != null) {
                                    activity.showMessage(getString(R.string.error), errorObj.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                                activity.app.getSettings().handleServerError();
                            }
                        } else {
                            // Non-200 replies only show the generic error; the list and the empty
                            // view stay as they were.
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    AppointmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_appointment, container, false);

        activity = (ActService) getActivity();

        listView = view.findViewById(R.id.lvAppointmentList);
        emptyView = view.findViewById(R.id.empty);
        acceptedButton = view.findViewById(R.id.btnAccepted);
        pendingButton = view.findViewById(R.id.btnPending);
        rejectedButton = view.findViewById(R.id.btnRejected);

        // Must exist before onResume, which clears it, and before any response, which appends to
        // it.
        appointments = new ArrayList<>();

        acceptedButton.setOnClickListener(AppointmentListFragment.this::onAcceptedClick);
        pendingButton.setOnClickListener(AppointmentListFragment.this::onPendingClick);
        rejectedButton.setOnClickListener(AppointmentListFragment.this::onRejectedClick);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the number of rows up to the last visible one equals
                // page times 8. With page 1 and eight rows visible from the top, 0 + 8 = 8
                // matches, page becomes 2 and the request uses offset 1 in append mode; the next
                // trigger is at 16. Raising page before fetching stops repeated scroll events at
                // the same position from requesting again.
                if (visibleItemCount > 0) {
                    if ((firstVisibleItem + visibleItemCount) == page * 8) {
                        page += 1;
                        fetchAppointments(statusFilter, 20, page - 1, true);
                    }
                }
            }


        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptied here as well as by the tab loaders, so returning to the fragment does not keep
        // rows from earlier loads.
        appointments.clear();

        Bundle result = getArguments();
        // Without arguments, nothing loads. When arguments exist they must contain fromService: Y
        // opens the pending tab, and any other value opens the approved tab.
        if (result != null) {
            if (result.getString("fromService").equals("Y"))
                loadPending(20, 0, false);
            else
                loadApproved(20, 0, false);
        }
    }

    private void onAcceptedClick(View v) {
        loadApproved(20, 0, false);
    }

    private void onPendingClick(View v) {
        loadPending(20, 0, false);
    }

    private void onRejectedClick(View v) {
        loadRejected(20, 0, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Renders one appointment per row from the list it was built with. Each row is wired to the
     * details screen, and its rate button, when shown, to the review screen.
     */
    public class AppointmentAdapter extends ArrayAdapter {

        Context context;
        int layoutId;
        ArrayList<IpayAppointmentDetailsResponse> items;

        public AppointmentAdapter(Context context, int layoutId, ArrayList<IpayAppointmentDetailsResponse> items) {
            super(context, layoutId, items);
            this.context = context;
            this.items = items;
            this.layoutId = layoutId;
        }


        @Override
        public View getView(int i, View view, ViewGroup paraent) {

            ViewHolder viewHolder;
            // Each call inflates a new row, fills a new holder and tags the holder on the row.
            View rowView = ((Activity) context).getLayoutInflater().inflate(layoutId, paraent, false);

            if (rowView != null) {
                viewHolder = new ViewHolder();
                viewHolder.serviceTitleView = (TextView) rowView.findViewById(R.id.tvServiceTitle);
                viewHolder.serviceTypeView = (TextView) rowView.findViewById(R.id.tvServiceType);
                viewHolder.dateTimeView = (TextView) rowView.findViewById(R.id.tvViewDateTime);
                viewHolder.itemLayout = (LinearLayout) rowView.findViewById(R.id.accListItem);
                viewHolder.totalFeeView = (TextView) rowView.findViewById(R.id.tvTotalFee);
                viewHolder.rateButton = (TextView) rowView.findViewById(R.id.btnRate);
                viewHolder.colorIndicator = (LinearLayout) rowView.findViewById(R.id.colorIndicator);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            final IpayAppointmentDetailsResponse item = items.get(i);
            // The rate button starts hidden. It is shown only when both the shop and the service
            // rating flags are N, the status is APPROVED or COMPLETED, and the end time has
            // already passed.
            viewHolder.rateButton.setVisibility(View.GONE);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentTime = new Date();
            Date bookingEndTime = null;
            try {
                // The end time is converted to local text with this pattern, then parsed back with
                // the same pattern into a Date that can be compared with now.
                String endTime = DateUtils.convertUtcToLocal("yyyy-MM-dd HH:mm:ss", item.getBookingEndTime());
                bookingEndTime = formatter.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (item.getIsShopRating().equalsIgnoreCase("N") && item.getIsServiceRating().equalsIgnoreCase("N") &&
                    (item.getStatus().equalsIgnoreCase("APPROVED") || item.getStatus().equalsIgnoreCase("COMPLETED"))) {
                if (currentTime.compareTo(bookingEndTime) == 0) {
                    if (bookingEndTime.getHours() > currentTime.getHours() && bookingEndTime.getMinutes() > currentTime.getMinutes()) {
                        viewHolder.rateButton.setVisibility(View.VISIBLE);
                    }
                } else if (currentTime.compareTo(bookingEndTime) > 0) {
                    viewHolder.rateButton.setVisibility(View.VISIBLE);
                }
            }

            // Assumes the indicator background is a GradientDrawable shape; each row recolors its
            // own copy.
            GradientDrawable colorDrawable = (GradientDrawable) viewHolder.colorIndicator.getBackground().mutate();
            // Only COMPLETED rows get the light green indicator; every other status is white.
            if (item.getStatus().equalsIgnoreCase("COMPLETED")) {
                colorDrawable.setColor(ContextCompat.getColor(context, R.color.light_green));
            } else {
                colorDrawable.setColor(ContextCompat.getColor(context, R.color.white));
            }

            String bookingDate = DateUtils.convertUtcToLocal("dd MMM yyyy, hh:mm a", item.getBookingStartTime());

            // The title joins the merchant and branch names with a dash; the date uses day, short
            // month, year and 12-hour time.
            viewHolder.serviceTitleView.setText(item.getMerchantName() + " - " + item.getMerchantBranchName());
            viewHolder.serviceTypeView.setText(item.getMerchantServiceName());
            viewHolder.dateTimeView.setText(bookingDate);
            viewHolder.totalFeeView.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(item.getBookingFee()));
            viewHolder.rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the merchant, branch and service ids and names, plus the booking
                    // reference, to the review screen.
                    Intent i = new Intent(context, ActCustomerReview.class);
                    i.putExtra("merchantId", item.getMerchantId());
                    i.putExtra("merchantBranchId", item.getMerchantBranchId());
                    i.putExtra("merchantName", item.getMerchantName());
                    i.putExtra("merchantServiceId", item.getMerchantServiceId());
                    i.putExtra("merchantServiceName", item.getMerchantServiceName());
                    i.putExtra("bookingRefNumber", item.getBookingRefNumber());
                    startActivity(i);
                }
            });
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the booking reference is passed, under the same bookingRefNumber key
                    // that AppointmentDetailsActivity reads.
                    Intent i = new Intent(context, ActAppointmentDetails.class);
                    i.putExtra("bookingRefNumber", item.getBookingRefNumber());
                    startActivity(i);
                }
            });

            return rowView;
        }

        public class ViewHolder {
            TextView serviceTitleView;
            TextView serviceTypeView;
            TextView dateTimeView;
            TextView totalFeeView;
            TextView rateButton;
            LinearLayout itemLayout;
            LinearLayout colorIndicator;
        }
    }
}
