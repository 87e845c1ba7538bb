/*
 * Shows a pop-up screen whose close icon finishes the activity and which displays a money request
 * image.
 */
package com.dorbetor.mobile.ui.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActContactPayInfoPopUp extends ActCommon {

ImageView closeButton, moneyRequestImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_pay_info_pop_up);
        closeButton = findViewById(R.id.ivPopupClose);
        moneyRequestImage = findViewById(R.id.ivMoneyRequest);

        closeButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                finish();
           }
        });

        // The image is looked up at runtime by name and type through getResourceId, so a drawable
        // with exactly this name must exist.
        moneyRequestImage.setImageResource(getResourceId(this, "drawable", "img_money_request"));
    }
}
