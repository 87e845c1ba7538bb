/*
 * Loads its layout, sets the toolbar title and back action, and then shows a terms page bundled
 * with the app in a WebView.
 */
package com.dorbetor.mobile.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Display the application's Terms and Conditions.
 * 
 */
public class ActTermsAndConditions extends ActCommon
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_terms_and_conditions);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        // The toolbar may be missing from the layout. In that case the title and back listener are
        // skipped, but the page still loads.
        if(toolBar != null){
            toolBar.setTitle(getString(R.string.terms_conditions_header));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        WebView wvTerms = (WebView) findViewById(R.id.wvTerms);


        wvTerms.loadUrl("file:///android_asset/terms.html");
    }

    

    /**
     * Finishes the activity only for ivActionBarLeft and returns true for every view.
     */
    public boolean actionBarClick(View view)
    {
        switch (view.getId())
        {
        case R.id.ivActionBarLeft:
            finish();
            break;
        }
        return true;
    }
}
