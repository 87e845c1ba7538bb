/*
 * Shows the corona information pop-up that ActCoronaStat opens from its info button; tapping the
 * close icon in the layout finishes this activity and returns to the screen beneath it.
 */
package com.dorbetor.mobile.ui.corona;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbetor.mobile.R;

public class ActCoronaPopUp extends AppCompatActivity {

    ImageView closeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crona_pop_up);

        closeIcon=(ImageView) findViewById(R.id.ivPopupClose);
        // Finishing, rather than starting another screen, brings back the statistics screen that
        // opened this one.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
