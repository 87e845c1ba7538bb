/*
 * Shows the CRIB registration photo screen. onCreate sets the layout and the toolbar title, and
 * both the toolbar's back button and the system back press just finish the activity. No intent
 * extras are read in this class.
 */
package com.dorbetor.mobile.ui.crib;

import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActCribRegisterNICPhoto extends ActCommon {
    /**
     * Returns true for every view, and finishes only when the left action-bar icon is tapped.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_register_nic_photo);

        AppToolBar uba = findViewById(R.id.app_tool_bar);
        if (uba != null) {
            uba.setTitle(getString(R.string.register));
            // The Kotlin Function1 listener must return a Unit, so null is returned after the back
            // press is forwarded.
            uba.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActCribRegisterNICPhoto.this.onBackPressed();
                    return null;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
