/*
 * Menu screen for legal documents. It sets up the toolbar, then either opens the privacy policy
 * URL from settings in another app or opens ActTermsAndConditions.
 */
package com.dorbetor.mobile.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActTermsAndPolicies extends ActCommon
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_terms_and_policies);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if(toolBar != null){
            toolBar.setTitle(getString(R.string.terms_and_policies));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
    }

    public void viewPrivacyPolicy(View v)
    {
        // The URL is read from the app settings when the user taps; a null value makes Uri.parse
        // throw.
        String baseURL = app.getSettings().getPrivacyPolicyUrl();

        // ACTION_VIEW lets the system choose a handler, usually a browser. If none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseURL));
        startActivity(intent);
    }

    public void viewTermsAndConditions(View v)
    {
        Intent viewTermsAndConditionsIntent = new Intent(this, ActTermsAndConditions.class);
        this.startActivity(viewTermsAndConditionsIntent);
    }

    /**
     * Finishes the activity only for ivActionBarLeft and always returns true.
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
