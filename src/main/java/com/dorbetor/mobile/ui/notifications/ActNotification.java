/*
 * Lists notifications in an outer RecyclerView of segments, where each segment holds its own
 * nested list: a prioritized payment-request segment and a general segment. fetchNotifications
 * requests one page, then either builds the segments on a first load or appends to them on
 * load-more. The segment adapter's setupSegmentList creates the nested adapters, the swipe
 * callbacks and the scroll listener that pages further. The filter fields are shared by fetching,
 * binding and onBackPressed. showFilter switches between all notifications and payment requests by
 * resetting that state and refetching from the first page.
 */
package com.dorbetor.mobile.ui.notifications;

import static androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_IDLE;
import static androidx.recyclerview.widget.ItemTouchHelper.LEFT;
import static androidx.recyclerview.widget.ItemTouchHelper.RIGHT;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.notification.NotificationResponse;
import com.dorbetor.mobile.models.notification.NotificationSegment;
import com.dorbetor.mobile.models.notification.PrioritizedNotificationResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActNotification extends ActCommon {

    private static final String TAG = "ActNotification";
    private final int pageSize = 20;
    /**
     * One-based page counter. Requests send page - 1, so the server receives zero-based page
     * numbers.
     */
    private int page = 1;
    /**
     * The payment-request segment shows its see-all button only when its count exceeds this limit:
     * 3 requests show it, 2 do not.
     */
    private final int segmentLimit = 2;
    private NotificationSegment prioritizedSegment;
    /**
     * Kept so that load-more can append to the general segment and check that the segment is still
     * in segments.
     */
    private NotificationSegment generalSegment;
    /**
     * Set before each request and cleared in its callback, so the scroll listener cannot fire a
     * second page request while one is pending.
     */
    private boolean loading = false;
    /**
     * Read from the launching intent. When true, the general segment is never built and Back
     * closes the screen.
     */
    private boolean showOnlyPayRequests;
    /**
     * True while only payment requests are shown, whether set by the intent or by the see-all
     * button.
     */
    private boolean payRequestsMode;
    private String filterType = null;
    private android.widget.RelativeLayout emptyView;
    private androidx.recyclerview.widget.RecyclerView segmentsRecyclerView;
    private Gson gson;
    /**
     * SegmentAdapter holds this same list, so clearing or adding here reaches it after
     * notifyDataSetChanged.
     */
    private ArrayList<NotificationSegment> segments;
    private ActNotification.SegmentAdapter segmentAdapter;
    private SwipeToDeleteCallback payRequestsSwipeCallback;
    private SwipeToDeleteCallback generalSwipeCallback;
    /**
     * Built lazily by setupSegmentList and reset to null by showFilter, so the next bind creates
     * fresh adapters for the new lists.
     */
    private NotificationAdapter payRequestsListAdapter;
    private NotificationAdapter generalListAdapter;

    private final androidx.recyclerview.widget.RecyclerView.OnScrollListener scrollListener = new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0) {

                androidx.recyclerview.widget.LinearLayoutManager layoutManager = (androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager != null) {

                    int visibleItemCount = layoutManager.getChildCount(); // number of items visible
                    int totalItemCount = layoutManager.getItemCount();  // total items in the list
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition(); // scroll position

                    // If scrolled to the end of the list, load more items
                    filterType = payRequestsMode ? "Y" : "N";
                    // loading blocks duplicate requests while one is in flight. page is advanced
                    // before the request is sent, and a failed response rolls it back.
                    if (!loading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {

                        // Example: with 20 items, 6 visible and the first visible at 14, 6 + 14 >=
                        // 20 triggers a load. page goes from 1 to 2, and page number 1 is
                        // requested.
                        page++;

                        fetchNotifications(pageSize, page - 1, filterType, true);
                    }
                }

            }
        }

    };

    private void findViews() {

        emptyView = findViewById(R.id.empty);
        segmentsRecyclerView = findViewById(R.id.rvNotificationsSegments);
    }

    /**
     * An unknown filter leaves the mode unchanged but still resets paging and refetches. Nulling
     * the nested adapters and swipe callbacks makes setupSegmentList build new ones for the
     * refetched lists. Clearing segments before notifying empties the screen until the response
     * arrives.
     */
    private void showFilter(String filter) {
        if ("all".equals(filter)) {
            filterType = null;
            payRequestsMode = false;
            setupActionBar(getString(R.string.notifications), R.drawable.back, true, 0, false);
        } else if ("payreq".equals(filter)) {
            filterType = "Y";
            payRequestsMode = true;
            setupActionBar(getString(R.string.payment_requests), R.drawable.back, true, 0, false);
        }
        page = 1;
        payRequestsListAdapter = null;
        generalListAdapter = null;
        payRequestsSwipeCallback = null;
        generalSwipeCallback = null;
        segments.clear();
        if (segmentAdapter != null) segmentAdapter.notifyDataSetChanged();
        fetchNotifications(pageSize, page - 1, filterType, false);
    }

    private void loadInitial() {

        // Logged-out users get the empty view and no request is made.
        if (app.getSettings().getLoginStatus() == app.getSettings().getLoggedOutStatus()) {
            emptyView.setVisibility(View.VISIBLE);
            segmentsRecyclerView.setVisibility(View.GONE);
        } else {
            // For a payments-only launch, the mode and title are set before the first fetch so
            // that the request carries filter "Y".
            showOnlyPayRequests = getIntent().getBooleanExtra("showOnlyPaymentRequests", false);
            if (showOnlyPayRequests) {
                payRequestsMode = true;
                setupActionBar(getString(R.string.payment_requests), R.drawable.back, true, 0, false);
            }

            if (payRequestsMode) filterType = "Y";
            fetchNotifications(pageSize, page - 1, filterType, false);
        }
    }

    /**
     * A first load (loadMore false) clears segments and rebuilds the segment adapter from the
     * response. A load-more appends to the existing segment lists instead. The spinner and loading
     * flag are cleared on every response, before the status is checked.
     */
    public void fetchNotifications(int limit, int pageNumber, String filtertype, boolean loadMore) {


        if (!loadMore)
            segments.clear();
        loading = true;
        String request = app.getSettings().buildNotificationRequest(limit, pageNumber, filtertype);

        String uuid = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, request, uuid, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                loading = false;

                // Only HTTP 200 with a success code is parsed as data. Both failure paths step
                // page back on load-more, so the next scroll requests the same page again.
                if (statusCode == 200) {
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        PrioritizedNotificationResponse notificationResponse = gson.fromJson(responseObject.getResponseObject().toString(), PrioritizedNotificationResponse.class);
                        if (!loadMore) {
                            // A segment is added only when its count is positive, so the list
                            // holds zero, one or two segments, with the prioritized one first.
                            if (notificationResponse.getPrioritizeNotificationCount() > 0) {
                                prioritizedSegment = new NotificationSegment(getString(R.string.payment_requests),
                                        notificationResponse.getPrioritizeNotificationData(), notificationResponse.getPrioritizeNotificationCount() > segmentLimit);
                                segments.add(prioritizedSegment);
                            }
                            if (notificationResponse.getNotificationCount() > 0 && !showOnlyPayRequests) {
                                // The empty heading keeps this segment's header hidden at bind
                                // time, which also routes it to the general nested adapter.
                                generalSegment = new NotificationSegment("", notificationResponse.getNotification(), false);
                                segments.add(generalSegment);
                            }
                            if (segments.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                segmentsRecyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                segmentsRecyclerView.setVisibility(View.VISIBLE);
                                // A new adapter and layout manager are set on every first load, so
                                // a refetch from showFilter replaces the previous ones.
                                segmentAdapter = new SegmentAdapter(ActNotification.this, segments);
                                segmentsRecyclerView.setLayoutManager(new LinearLayoutManager(ActNotification.this));
                                segmentsRecyclerView.setAdapter(segmentAdapter);
                            }
                        } else {
                            // Appending assumes index 0 is the prioritized segment. General results
                            // are appended to the general segment when it is in the list.
                            if (!notificationResponse.getPrioritizeNotificationData().isEmpty()) {
                                segments.get(0).getNotificationsList().addAll(notificationResponse.getPrioritizeNotificationData());
                            }
                            if (!notificationResponse.getNotification().isEmpty() && segments.contains(generalSegment)) {
                                generalSegment.getNotificationsList().addAll(notificationResponse.getNotification());
                            }
                            // Rebinding calls setupSegmentList, which notifies the existing nested
                            // adapters of the appended items.
                            segmentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (loadMore) page--;
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Error code "504" shows the connection dialog. Other errors show the
                        // server's message, or a generic error when there is none.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else
                            showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    if (loadMore) page--;
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });

    }

    /**
     * Binds each segment to a row with a heading, a nested list, a see-all button and a divider.
     * It reads the activity's mode fields and nested adapters directly, so it follows whichever
     * filter is current.
     */
    class SegmentAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<ActNotification.SegmentAdapter.SegmentViewHolder> {

        Context context;
        ArrayList<NotificationSegment> segments;

        public SegmentAdapter(Context context, ArrayList<NotificationSegment> segments) {
            this.context = context;
            this.segments = segments;
        }

        @NonNull
        @Override
        public ActNotification.SegmentAdapter.SegmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.notification_segment, parent, false);
            return new ActNotification.SegmentAdapter.SegmentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ActNotification.SegmentAdapter.SegmentViewHolder holder, int position) {

            NotificationSegment segment = segments.get(position);
            // The heading shows only outside payment-request mode and only for a non-empty
            // heading, so of the segments built in fetchNotifications only the payment-request one
            // can show it.
            if (payRequestsMode || isNullOrEmpty(segment.getHeading())) {
                holder.heading.setVisibility(View.GONE);
            } else {
                holder.heading.setText(segment.getHeading());
                holder.heading.setVisibility(View.VISIBLE);
            }
            // In a payments-only launch, binding re-applies the mode and title and leaves the
            // see-all button and divider alone.
            if (showOnlyPayRequests) {
                payRequestsMode = true;
                setupActionBar(getString(R.string.payment_requests), R.drawable.back, true, 0, false);
                setupSegmentList(holder.notificationsList, segment.getNotificationsList(), holder.heading.getVisibility() == View.VISIBLE);
            } else {
                // Outside payment-request mode, the see-all button is shown when the segment's
                // flag is set, and it switches to the payment-request filter.
                if (!payRequestsMode) {
                    holder.seeAllButton.setTextColor(ContextCompat.getColor(ActNotification.this, getResourceId(ActNotification.this, "color", "theme")));
                    holder.seeAllButton.setBackground(ContextCompat.getDrawable(ActNotification.this, getResourceId(ActNotification.this, "drawable", "bg_btn_outline_10dp_2dp")));
                    holder.seeAllButton.setVisibility(segment.isShowBtnSeeAll() ? View.VISIBLE : View.GONE);
                    holder.seeAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFilter("payreq");
                        }
                    });
                }
                setupSegmentList(holder.notificationsList, segment.getNotificationsList(), holder.heading.getVisibility() == View.VISIBLE);
                // The last segment hides its divider.
                holder.divider.setVisibility(position == segments.size() - 1 ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Segments with a visible title, or any segment in payment-request mode, use
         * payRequestsListAdapter, and the rest use generalListAdapter. Each adapter is built once
         * with a layout manager, a swipe helper on the nested list and, where added, the paging
         * listener on the outer list. Later binds only notify it. The swipe callback receives the
         * outer list, the adapter and the same list the adapter shows.
         */
        private void setupSegmentList(androidx.recyclerview.widget.RecyclerView recyclerView, ArrayList<NotificationResponse> notificationsList, boolean titleExists) {
            if (titleExists || payRequestsMode) { // show payments page
                if (payRequestsListAdapter == null) {
                    // Only the payments-only screen pages through this branch. In the combined
                    // view, the listener is added by the general branch.
                    if (showOnlyPayRequests) segmentsRecyclerView.addOnScrollListener(scrollListener);
                    payRequestsListAdapter = new NotificationAdapter(ActNotification.this, notificationsList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ActNotification.this));
                    recyclerView.setAdapter(payRequestsListAdapter);
                    //ItemTouchHelper

                    payRequestsSwipeCallback = new SwipeToDeleteCallback(
                            ActNotification.this,
                            segmentsRecyclerView,
                            payRequestsListAdapter,
                            notificationsList,
                            ACTION_STATE_IDLE,
                            LEFT | RIGHT
                    );
                    new androidx.recyclerview.widget.ItemTouchHelper(payRequestsSwipeCallback).attachToRecyclerView(recyclerView);

                } else {
                    payRequestsListAdapter.notifyDataSetChanged();
                }
            } else {
                if (generalListAdapter == null) {
                    segmentsRecyclerView.addOnScrollListener(scrollListener); // Add scroll listener to load more as person scrolls down
                    generalListAdapter = new NotificationAdapter(ActNotification.this, notificationsList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ActNotification.this));
                    recyclerView.setAdapter(generalListAdapter);
                    //ItemTouchHelper
                    generalSwipeCallback = new SwipeToDeleteCallback(
                            ActNotification.this,
                            segmentsRecyclerView,
                            generalListAdapter,
                            notificationsList,
                            ACTION_STATE_IDLE,
                            LEFT | RIGHT
                    );
                    new androidx.recyclerview.widget.ItemTouchHelper(generalSwipeCallback).attachToRecyclerView(recyclerView);
                } else {
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }


        @Override
        public int getItemCount() {
            return segments.size();
        }

        class SegmentViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            TextView heading = itemView.findViewById(R.id.tvHeading);
            RecyclerView notificationsList = itemView.findViewById(R.id.rvNotifications);
            TextView seeAllButton = itemView.findViewById(R.id.btnSeeAll);
            TextView divider = itemView.findViewById(R.id.tvSegmentDivider);

            public SegmentViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Only the left icon is handled. The method returns true for every id.
     */
    public boolean actionBarClick(final View v) {

        switch (v.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // The order of these checks matters. A payments-only launch closes first, and a see-all
        // drill-down returns to all notifications. A launch whose appStartFromPushN extra is
        // present and true opens home. Anything else closes.
        if (showOnlyPayRequests)
            finish();
        else if (payRequestsMode)
            showFilter("all");
        else if (getIntent().hasExtra("appStartFromPushN") && getIntent().getBooleanExtra("appStartFromPushN", true))
            openHome2();
        else
            finish();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification);
        setupActionBar(getString(R.string.notifications), R.drawable.back, true, 0, false);
        AppToolBar toolbar = findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.notifications));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // gson and segments must exist before loadInitial, which may clear segments and start a
        // fetch right away.
        gson = new Gson();
        segments = new ArrayList<>();
        // Views are looked up before loadInitial toggles their visibility.
        findViews();
        loadInitial();
    }

    @Override
    protected void onPause() {
        // User left the screen: cancel undo for any swipe-layout item
        if (payRequestsSwipeCallback != null)
            payRequestsSwipeCallback.cancelUndo(true);
        if (generalSwipeCallback != null)
            generalSwipeCallback.cancelUndo(true);
        super.onPause();
    }

    @Override
    protected void onResume() {


        super.onResume();
        Log.d(TAG, "onResume: ");
    }
}
