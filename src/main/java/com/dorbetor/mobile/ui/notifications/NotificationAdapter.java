/*
 * Binds notifications to rows of notification_list_item, showing title, message and created date,
 * and opens ActNotificationPopUp with the same three values on a tap. ViewHolder looks up the
 * three TextViews once per inflated row; onBindViewHolder fills them by position from the list the
 * activity passed in.
 */
package com.dorbetor.mobile.ui.notifications;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.notification.NotificationResponse;

import java.util.ArrayList;

/**
 * Rows of one notification segment. The list is shared with the swipe callback, which removes and
 * re-inserts items in it; a tap opens the notification in a popup.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final ActNotification activity;
    /**
     * The caller's list itself, not a copy: getItemCount and binding read it live, so whoever
     * changes it must notify this adapter.
     */
    private final ArrayList<NotificationResponse> notifications;

    public NotificationAdapter(ActNotification activity, ArrayList<NotificationResponse> notifications) {
        this.activity = activity;
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NotificationResponse notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.message.setText(notification.getMessage());
        holder.date.setText(notification.getCreatedDate());
        // Replaced on every bind, so a recycled row opens the notification it shows now, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the values under the keys "title", "body" and "date".
                Intent intent = new Intent(activity, ActNotificationPopUp.class);
                intent.putExtra("title", notification.getTitle());
                intent.putExtra("body", notification.getMessage());
                intent.putExtra("date", notification.getCreatedDate());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in notification_list_item, or the setText calls in
            // onBindViewHolder fail on null.
            title = itemView.findViewById(R.id.tvNotificationTitle);
            message = itemView.findViewById(R.id.tvNotificationText);
            date = itemView.findViewById(R.id.tvNotificationTime);
        }
    }
}
