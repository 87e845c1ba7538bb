/*
 * Shows the bundled terms page in a WebView and moves on to account details when the user presses
 * the terms button. Both the toolbar back button and the system back press go to onBackPressed,
 * which opens a confirmation dialog instead of leaving the screen.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActTnC extends ActCommon {
    /**
     * The left action-bar icon goes through onBackPressed and so shows the confirmation dialog;
     * the method returns true for every view.
     */
    public boolean actionBarClick(View v) {
        if(v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    public void loadTerms() {
        WebView wvTerms = findViewById(R.id.wvTerms);
        Button cbText = findViewById(R.id.cbTerms);
        wvTerms.loadUrl("file:///android_asset/terms.html");
        //set listener
        cbText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActTnC.this, ActUserAccountDetails.class);
                startActivity(intent);
                // Finishing here means going back from account details skips this screen.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tnc);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.terms_conditions_header));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View v) {
                    onBackPressed();
                    return null;
                }
            });
        }
        loadTerms();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the dialog receives an empty title and the
        // "reg_incomplete" key.
        showBackConfirmDialog("", "reg_incomplete");
    }
}
