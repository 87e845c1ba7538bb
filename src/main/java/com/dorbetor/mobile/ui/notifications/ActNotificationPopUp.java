/*
 * Shows one notification as a popup built from the "title" and "body" extras, in one of two
 * layouts. With no "image" extra it uses a text layout with a formatted date. Otherwise it uses an
 * image layout, with the picture loaded by Glide from that URL. Both layouts tint the title with
 * the theme color and close the activity from their button.
 */
package com.dorbetor.mobile.ui.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.format.DateUtils;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActNotificationPopUp extends ActCommon {
    String imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null image extra selects the text layout, and any other value selects the image
        // layout.
        imageUrl = getIntent().getStringExtra("image");
        if (imageUrl == null) {
            setContentView(R.layout.activity_act_notification_pop_up);
            TextView date = findViewById(R.id.tvNotificationDate);
            TextView title = findViewById(R.id.tvNotificationHeader);
            TextView message = findViewById(R.id.tvNotificationMessage);
            TextView dismiss = findViewById(R.id.tvDismiss);

            try {
                // Converts the "date" extra from day/month/year 24-hour form to the app's display
                // format. If that fails, the date view becomes INVISIBLE, which keeps its space in
                // the layout, unlike GONE.
                date.setText(DateUtils.reformatDate(getIntent().getStringExtra("date"), "dd/MM/yyyy HH:mm", app.getSettings().getDisplayDateFormat()));
            } catch (Exception e) {
                date.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
            title.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            title.setText(getIntent().getStringExtra("title"));
            message.setText(getIntent().getStringExtra("body"));
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else{
            setContentView(R.layout.act_notification_popup_image);
            ImageView image = findViewById(R.id.ivImage);
            TextView title = findViewById(R.id.tvNotificationHeader);
            TextView message = findViewById(R.id.tvNotificationMessage);
            Button close = findViewById(R.id.btnClose);
            // Glide loads the URL asynchronously, with the request tied to this activity's
            // lifecycle.
            com.bumptech.glide.Glide.with(ActNotificationPopUp.this).load(imageUrl).into(image);
            title.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            title.setText(getIntent().getStringExtra("title"));
            message.setText(getIntent().getStringExtra("body"));
            // The close button gets the theme text color and outline background in code.
            close.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            close.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
