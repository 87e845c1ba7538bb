/*
 * Shows a two-button popup whose title and message come from Intent extras. Its icon, labels,
 * colours and backgrounds depend on an integer requestCode extra. onCreate binds the views, fills
 * the text and calls setupCustomTwoOption to read requestCode and style the buttons. It then
 * attaches click handlers that map the same requestCode to a numeric result: 300 for closing, and
 * 301, 302 or 303 for the buttons. Each handler sets its result and finishes, so the caller learns
 * the choice only from the result code.
 */
package com.dorbetor.mobile.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;

public class ActPopupTwoOption extends ActCommon {

    ImageView iconImage, closeIcon;
    TextView titleView, messageView;
    Button primaryButton, secondaryButton;

    /**
     * Set by setupCustomTwoOption and read by both click handlers; it is 0 when the extra is
     * absent.
     */
    int requestCode;

    /**
     * Result 300 is shared by the close icon, the back key and, for code 1045, the secondary
     * button, so the caller cannot tell these apart.
     */
    private void finishWithCancel() {
        Intent intent = new Intent();
        setResult(300, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_popup_two_option);

        closeIcon = (ImageView) findViewById(R.id.ivPopupClose);
        iconImage = (ImageView) findViewById(R.id.ivImage);
        titleView = (TextView) findViewById(R.id.tvErrorHeader);
        messageView = (TextView) findViewById(R.id.tvError);
        // These two buttons serve every popup style; which one carries the main action depends on
        // the request code, as setupCustomTwoOption shows.
        primaryButton = (Button) findViewById(R.id.btnRegisterTryMe);
        secondaryButton = (Button) findViewById(R.id.btnSignInTryMe);

        titleView.setText(getIntent().getStringExtra("title"));
        messageView.setText(getIntent().getStringExtra("message"));

        // Must run before the listeners are clicked, since it sets requestCode that they branch
        // on.
        setupCustomTwoOption(getIntent());

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Primary mapping: 1045 and 1054 give 303, 1073 and 1025 give 301, and every other
                // code, including 0 and 1023, gives 302. For example, the Delete button of the
                // 1053 popup returns 302.
                if (requestCode == 1045 || requestCode == 1054) {
                    setResult(303, intent);
                } else if (requestCode == 1073 || requestCode == 1025) {
                    setResult(301, intent);
                } else {
                    setResult(302, intent);
                }
                ActPopupTwoOption.this.finish();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Secondary mapping: 1045 gives 300, the same as closing; 1073 and 1025 give 302;
                // all other codes give 301. For 1073 the secondary button reads do it now and
                // returns 302, which is the value the default style's primary register button
                // returns.
                if (requestCode == 1045) {
                    setResult(300, intent);
                } else if (requestCode != 1073 && requestCode != 1025) {
                    setResult(301, intent);
                } else {
                    setResult(302, intent);
                }
                ActPopupTwoOption.this.finish();
            }
        });

        // For code 1025 this icon is hidden, so back is the only way to close that popup without
        // pressing a button.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCancel();
            }
        });
    }

    /**
     * Behaves like the close icon and returns 300 for every request code.
     */
    @Override
    public void onBackPressed() {
        finishWithCancel();
    }

    /**
     * Reads requestCode from the Intent and styles the icon, the title colour and both buttons to
     * match. Theme-dependent colours and drawables are fetched through getResourceId by type and
     * name, while fixed ones use R constants.
     */
    private void setupCustomTwoOption(Intent intent) {
        requestCode = intent.getIntExtra("requestCode", 0);
        // Code 1023 sets the secondary button's background and white text but keeps that button's
        // label from the layout.
        if (requestCode == 1023) {
            iconImage.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_guest_err")));
            titleView.setTextColor(getResources().getColor(R.color.popup_title_color));
            secondaryButton.setBackground(getDrawable(R.drawable.register_step_three));
            secondaryButton.setTextColor(getResources().getColor(R.color.white));
            primaryButton.setText(getString(R.string.register));
            primaryButton.setTextColor(getResources().getColor(R.color.white));
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        } else if (requestCode == 1053){
            iconImage.setImageDrawable(getDrawable(R.drawable.ic_delete));
            titleView.setTextColor(ContextCompat.getColor(this,getResourceId(this, "color", "theme")));
            primaryButton.setText(getString(R.string.delete));
            primaryButton.setTextColor(Color.WHITE);
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
            secondaryButton.setText(getString(R.string.cancel));
            secondaryButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            secondaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
        }else if(requestCode == 1054){
            iconImage.setImageDrawable(getDrawable(R.drawable.ic_split_bill_notification));
            titleView.setTextColor(ContextCompat.getColor(this,getResourceId(this, "color", "theme")));
            primaryButton.setText(getString(R.string.view));
            primaryButton.setTextColor(Color.WHITE);
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
            secondaryButton.setText(getString(R.string.close));
            secondaryButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            secondaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
        } else if(requestCode == 1073){
            iconImage.setImageDrawable(getDrawable(R.drawable.ic_notif_request_money));
            titleView.setTextColor(ContextCompat.getColor(this,getResourceId(this, "color", "theme")));
            secondaryButton.setText(getString(R.string.do_it_now));
            secondaryButton.setTextColor(Color.WHITE);
            secondaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
            primaryButton.setText(getString(R.string.later));
            primaryButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
        } else if(requestCode == 1045){
            iconImage.setImageDrawable(getDrawable(R.drawable.ic_notif_request_money));
            titleView.setTextColor(ContextCompat.getColor(this,getResourceId(this, "color", "theme")));
            primaryButton.setText(getString(R.string.view));
            primaryButton.setTextColor(Color.WHITE);
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
            secondaryButton.setText(getString(R.string.close));
            secondaryButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            secondaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
        }else if(requestCode == 1087){
            iconImage.setImageDrawable(getDrawable(R.drawable.ic_popup_notice));
            titleView.setTextColor(ContextCompat.getColor(this,getResourceId(this, "color", "theme")));
            primaryButton.setText(getString(R.string.view));
            primaryButton.setTextColor(Color.WHITE);
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
            secondaryButton.setText(getString(R.string.close));
            secondaryButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            secondaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
        } else if (requestCode == 9) {
            iconImage.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "call_icon")));
            titleView.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            secondaryButton.setText(getString(R.string.yes));
            secondaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
            primaryButton.setText(getString(R.string.no));
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        } else if (requestCode == 1025) {
            int padding = dpToPx(25);
            iconImage.setPadding(padding, padding, padding, padding);
            closeIcon.setVisibility(View.GONE);
            iconImage.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "call_icon")));
            titleView.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            messageView.setTextColor(ContextCompat.getColor(this, R.color.default_font_color));
            primaryButton.setText(getString(R.string.call_now));
            primaryButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_5dp_1dp")));
            secondaryButton.setText(getString(R.string.later));
            secondaryButton.setTextColor(ContextCompat.getColor(this, R.color.error_red));
            secondaryButton.setBackground(getDrawable(R.drawable.bg_outline_5dp_1dp_red));
        } else {
            iconImage.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_guest_err")));
            titleView.setTextColor(getResources().getColor(R.color.popup_title_color));
            secondaryButton.setBackground(getDrawable(R.drawable.register_step_three));
            secondaryButton.setTextColor(getResources().getColor(R.color.white));
            primaryButton.setText(getString(R.string.register));
            primaryButton.setTextColor(getResources().getColor(R.color.white));
            primaryButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        }
    }
}
