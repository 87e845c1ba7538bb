/*
 * Handles swipes on the notification list. For each swipe it decides, by notification type and
 * status, whether the item may be deleted, and it delays the server delete so the user can undo.
 * onSwiped chooses between showNotPermittedMessage, which redraws the item in place, and
 * removeWithUndo, which removes the item from the shared list at once and shows an undo snackbar.
 * submitDelete makes the server call, either when undoTimer finishes through commitDelete, or
 * right away for the earlier item when another swipe comes first. cancelUndo lets the activity
 * stop the timer and commit early, while onChildDraw and getSwipeThreshold shape only the swipe's
 * look and distance.
 */
package com.dorbetor.mobile.ui.notifications;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.RescheduleNotification;
import com.dorbetor.mobile.models.notification.NotificationResponse;
import com.dorbetor.mobile.models.notification.RequestPayment;
import com.dorbetor.mobile.models.notification.SplitBillNotification;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;

import account.AccountHelper;
import app.ui.alert.MessageType;
import api.ResponseCode;
import constants.NotificationType;
import app.network.ResponseListener;
import ui.swipe.SwipeDecorator;

import java.util.ArrayList;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final NotificationAdapter adapter;
    private final ArrayList<NotificationResponse> notifications;
    private final ActNotification activity;
    private final Gson gson;
    private final RecyclerView recyclerView;
    /**
     * This is both the snackbar display time and, with tickIntervalMs added, the undo timer
     * length. The timer runs 6000 ms, so it finishes about one second after a 5000 ms snackbar is
     * gone.
     */
    private final int swipeDelayMs = 5000; // 5 seconds
    private final int tickIntervalMs = 1000; // 1 second
    /**
     * Id of the most recently swiped-away notification; commitDelete sends this one when the timer
     * finishes.
     */
    private int pendingId; // keep track of last deleted id
    /**
     * "N" while a removal waits to be committed, "Y" once the user taps undo; commitDelete sends
     * the delete only for "N".
     */
    private String deleteState;
    /**
     * Counts removals since the timer was last started; removeWithUndo brings it back to 1 after a
     * second swipe, and undo or commitDelete reset it to 0.
     */
    private int undoCount;
    /**
     * Id of the item swiped before the current one, saved at the end of removeWithUndo so the next
     * swipe can commit it straight away.
     */
    private int previousId;
    /**
     * "N" from the timer start until commitDelete sends the delete, then "Y", so the same pending
     * delete is not sent twice.
     */
    private String commitState;

    public SwipeToDeleteCallback(ActNotification activity, RecyclerView recyclerView, NotificationAdapter adapter, ArrayList<NotificationResponse> notifications, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.notifications = notifications;
        gson = new Gson();
    }

    /**
     * Sends the delete request for one notification id and reports failures; the local list is not
     * touched here because removeWithUndo already removed the item. A 200 reply with a success
     * code shows nothing, a failure code shows the server's message or a generic one, and any
     * other HTTP status shows the generic one.
     */
    private void submitDelete(int id){
        String url = activity.app.getSettings().getDeleteNotificationUrl(id);
        String token = AccountHelper.getSettingValue(activity);
        // Hidden again as the first step of the response callback, on every outcome.
        activity.showProgress(true);
        activity.app.getApiClient(activity).delete(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                activity.showProgress(false);
                if (httpCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    // A 200 status alone does not mean success; the body's response code decides,
                    // and only a failure code leads to parsing the response object as an error.
                    if (!ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if (error.getErrorMessage() != null) {
                            // If the error object returned by the server contains an error message, that error message is shown to the user;
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                            // Otherwise, the user is shown with a generic error message asking them to try again later.
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        });
    }

    private void showNotPermittedMessage(int position){
        Snackbar snackbar = Snackbar.make(recyclerView, R.string.not_permitted_to_delete, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Replaces LENGTH_LONG so the message stays for swipeDelayMs, 5000 ms.
        snackbar.setDuration(swipeDelayMs);
        snackbar.show();
        // The swipe has already moved the row off screen; notifying a change at the same position
        // makes the adapter rebind and redraw it, since nothing was removed from the list.
        adapter.notifyItemChanged(position);

    }

    private void removeWithUndo(int position){
        // Read before the removal, because after remove(position) that index holds the next item.
        pendingId = notifications.get(position).getNotificationId();
        final NotificationResponse removed = notifications.get(position);
        notifications.remove(position);
        adapter.notifyItemRemoved(position);
        deleteState = "N";
        undoCount++;
        Snackbar snackbar = Snackbar.make(recyclerView, R.string.undo_delete, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set delete state so that notification delete will be cancelled
                deleteState = "Y";
                undoCount = 0;
                // Reinserts the same object at its old index; with deleteState now "Y",
                // commitDelete skips the server call when the timer finishes.
                notifications.add(position, removed);
                adapter.notifyItemInserted(position);
            }
        });
        snackbar.setActionTextColor(activity.getResources().getColor(R.color.error_red));
        TextView actionTextView = snackbar.getView().findViewById(R.id.snackbar_action);
        actionTextView.setTextSize(18);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextSize(16);
        textView.setPadding(4, 0,0,0);
        snackbar.setDuration(swipeDelayMs);
        snackbar.show();

        // On a second swipe while the timer still runs, undoCount goes from 1 to 2. The earlier
        // item, held in previousId, is then deleted on the server at once, and only the new item
        // stays undoable.
        if(undoCount > 1){
            // Commit pending delete and reset the flag
            submitDelete(previousId);
            undoCount = 1; // reset the counter so that it counts only this delete action
        }

        // Reached on a first swipe (0 to 1) and after the branch above; commitState is reset so
        // the timer's commitDelete will send the new pendingId.
        if (undoCount == 1){
            commitState = "N";
            undoTimer.start();
        }

        // Must come after the branch above, which still needs the earlier id in previousId.
        previousId = pendingId;

    }

    /**
     * Runs when the timer finishes or from cancelUndo. It sends pendingId only if no undo happened
     * and the delete has not been sent yet, and it clears undoCount in every case.
     */
    private void commitDelete(){
        if(("N".equalsIgnoreCase(deleteState)) && ("N".equalsIgnoreCase(commitState))) {
            submitDelete(pendingId);
            commitState = "Y";
        }
        undoCount = 0;
    }

    /**
     * Counts down 6000 ms with 1000 ms ticks; only onFinish does any work.
     */
    private final CountDownTimer undoTimer = new CountDownTimer(swipeDelayMs + tickIntervalMs, tickIntervalMs) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            commitDelete();
        }
    };

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
        // Adapter position of the swiped row, used both to read the notification and as the index
        // for removal or redraw.
        final int position = viewHolder.getAdapterPosition();
        NotificationResponse notification = notifications.get(position);
        if(notification.getData().getNotificationType().equals(NotificationType.FUNDS_REQUEST.name())){
            // The nested payload is turned back into JSON and parsed into the type that matches
            // the notification type; the bill split and reschedule branches do the same.
            RequestPayment payment = gson.fromJson(gson.toJson(notification.getData().getData()), RequestPayment.class);
            long serverDate = notification.getServerDate();
            long expireDate = payment.getExpireDate();
            if(payment.getStatus().equalsIgnoreCase("PENDING")){
                // Long.compare returns -1 only when serverDate is smaller. Server 1000 with expiry
                // 2000 blocks deletion, while equal values such as 2000 and 2000 count as expired
                // and allow removal.
                if(Long.compare(serverDate, expireDate) == -1){
                    // Pending and not expired. Delete not permitted
                    showNotPermittedMessage(position);
                }else{
                    // Pending but expired. Remove with undo.
                    removeWithUndo(position);
                }
            }else{
                // Not pending. Remove with undo.
                removeWithUndo(position);
            }
        } else if(notification.getData().getNotificationType().equals(NotificationType.COOP_BILL_PAYMENT.name())) {
            // Delete not permitted
            showNotPermittedMessage(position);
        }else if(notification.getData().getNotificationType().equals(NotificationType.WEB_PAYMENT.name())) {
            // Delete not permitted
            showNotPermittedMessage(position);
        }else if(notification.getData().getNotificationType().equals(NotificationType.BILL_SPLIT.name())) {
            SplitBillNotification billNotification = gson.fromJson(gson.toJson(notification.getData().getData()), SplitBillNotification.class);
            // Only PENDING is refused and only REJECTED or ACCEPTED are removed. Any other status
            // is redrawn in place and not deleted.
            if("PENDING".equalsIgnoreCase(billNotification.getStatus())) {
                showNotPermittedMessage(position);
            } else if("REJECTED".equalsIgnoreCase(billNotification.getStatus()) || "ACCEPTED".equalsIgnoreCase(billNotification.getStatus())){
                removeWithUndo(position);
            } else {
                adapter.notifyItemChanged(position);
            }
        } else if(notification.getData().getNotificationType().equals(NotificationType.CUSTOMER_APPOINTMENT_RESCHEDULE.name())) {
            RescheduleNotification rescheduleNotification = gson.fromJson(gson.toJson(notification.getData().getData()), RescheduleNotification.class);
            // Every status other than RESCHEDULED, compared ignoring case, may be removed.
            if (! rescheduleNotification.getStatus().equalsIgnoreCase("RESCHEDULED")) {
                removeWithUndo(position);
            } else {
                showNotPermittedMessage(position);
            }
        }else{
            // Remove with undo
            removeWithUndo(position);
        }
    }

    /**
     * Called with true, this stops the undo timer and commits the pending delete at once; called
     * with false, it does nothing.
     */
    public void cancelUndo(boolean commitDelete){
        if(commitDelete) {
            if(undoTimer != null) {
                undoTimer.cancel();
                commitDelete();
            }
        }
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Lets the default callback move the row by dX before the decoration is drawn over it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        int colorInt = Color.parseColor("#FFFFFF");

        // Draws the colored delete background, the icon and a delete label for both swipe
        // directions, with the labels in white at 22sp.
        new SwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                .addBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.error_color))
                .addActionIcon(R.drawable.ic_swipe_delete) // delete icon drawable
                .addSwipeLeftLabel(activity.getResources().getString(R.string.delete))
                .addSwipeRightLabel(activity.getResources().getString(R.string.delete))
                .setSwipeLeftLabelColor(colorInt)
                .setSwipeRightLabelColor(colorInt)
                .setSwipeLeftLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 22)
                .setSwipeLeftLabelTypeface(Typeface.DEFAULT)
                .setSwipeRightLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 22)
                .setSwipeRightLabelTypeface(Typeface.DEFAULT)
                .create()
                .decorate();



    }


    /**
     * The row counts as swiped once it has moved 15% of its size in the swipe direction.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.15f;
    }
}
