/*
 * Shows modal popups from one shared layout, either with two buttons reporting to a
 * DialogCallback2 or with one button reporting to a DialogCallback. Both methods color the title
 * and second button from the activity's theme resources, hide the close icon, and dismiss the
 * dialog right after the callback returns.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class PopupDialog {

    public static void showTwoButtonDialog(final Context cxt,String mTitle, String mDesc, String firstButtonText,String secondButtonText, DialogCallback2 callback) {
        // The context must be an ActCommon to resolve theme resources; any other Context throws
        // ClassCastException.
        ActCommon activity = (ActCommon) cxt;
        final Dialog dialog = new Dialog(cxt);
        // Outside touches do not close the dialog, but it stays cancelable, so a back press can
        // close it without calling either callback.
        dialog.setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(cxt, R.drawable.dialog_box));
        dialog.setContentView(R.layout.ipay_popup_layout);

        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextView tvMsg = dialog.findViewById(R.id.tvMessage);
        final TextView popupBtn1 = dialog.findViewById(R.id.popupBtn1);
        final TextView popupBtn2 = dialog.findViewById(R.id.popupBtn2);

        // Colors and drawables are looked up by name through the activity, so each theme supplies
        // its own "theme" color and outline drawable.
        tvTitle.setTextColor(ContextCompat.getColor(cxt, activity.getResourceId(cxt, "color", "theme")));
        popupBtn2.setTextColor(ContextCompat.getColor(cxt, activity.getResourceId(cxt, "color", "theme")));

        popupBtn2.setBackground(ContextCompat.getDrawable(cxt, activity.getResourceId(cxt, "drawable", "bg_btn_outline_10dp_2dp")));

        // With the icon gone, its dismiss listener cannot fire unless the icon is shown again.
        ivClose.setVisibility(View.GONE);

        //on set data from here
        tvTitle.setText(mTitle);
        tvMsg.setText(mDesc);

        popupBtn1.setText(firstButtonText);
        popupBtn2.setText(secondButtonText);
        //on set data end

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        popupBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss and must be non-null, or the click throws.
                callback.onFirstButton();
                dialog.dismiss();
            }
        });

        popupBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSecondButton();
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Reuses the two-button layout: the first button is hidden, and the second carries btnText and
     * calls onButtonClick.
     */
    public static void showOneButtonDialog(final Context cxt, final String mTitle, final String msg, String btnText, DialogCallback callback) {
        ActCommon activity = (ActCommon) cxt;

        final Dialog dialog = new Dialog(cxt);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(cxt, R.drawable.dialog_box));
        dialog.setContentView(R.layout.ipay_popup_layout);

        ImageView ivClose = dialog.findViewById(R.id.iv_close);

        final TextView tvMsg = dialog.findViewById(R.id.tvMessage);
        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextView popupBtn11 = dialog.findViewById(R.id.popupBtn1);
        final TextView popupBtn21 = dialog.findViewById(R.id.popupBtn2);

        popupBtn21.setTextColor(ContextCompat.getColor(cxt, activity.getResourceId(cxt, "color", "theme")));
        tvTitle.setTextColor(ContextCompat.getColor(cxt, activity.getResourceId(cxt, "color", "theme")));

        popupBtn21.setBackground(ContextCompat.getDrawable(cxt, activity.getResourceId(cxt, "drawable", "bg_btn_outline_10dp_2dp")));

        ivClose.setVisibility(View.GONE);

        //on set data from here
        tvTitle.setText(mTitle);
        tvMsg.setText(msg);
        popupBtn11.setVisibility(View.GONE);
        popupBtn21.setText(btnText);

        //on set data end

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Only matters if the hidden first button is made visible again.
        popupBtn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        popupBtn21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onButtonClick();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
