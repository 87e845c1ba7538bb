/*
 * Shows CRIB report information with a tappable link. When the caller asks for it, a register
 * button appears that starts the registration screen. The button's visibility is decided once in
 * onCreate from the "registerBtnShow" extra, while its background is applied again on every
 * resume.
 */
package com.dorbetor.mobile.ui.crib;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CRIBResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Information screen about the report, optionally offering registration; the response received is
 * passed on unchanged to ActCribRegisterNICPhoto.
 */
public class ActCribDetails extends ActCommon {
    Button registerButton;
    CRIBResponse cribResponse;
    TextView cribLinkView;

    boolean registerBtnShown = false;

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crib_details);

        registerButton = findViewById(R.id.btnRegisterNow);
        cribLinkView = findViewById(R.id.tvCribLink);

        AppToolBar uba = findViewById(R.id.app_tool_bar);
        if (uba != null) {
            uba.setTitle(getString(R.string.crib_report));
            uba.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActCribDetails.this.onBackPressed();
                    return null;
                }
            });
        }

        // The link string is parsed as HTML, and LinkMovementMethod is what makes its anchors
        // respond to taps; without it the text would display but not react.
        cribLinkView.setClickable(true);
        String linkText = getResources().getString(R.string.link);
        cribLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        cribLinkView.setText(Html.fromHtml(linkText));

        cribResponse = (CRIBResponse) getIntent().getSerializableExtra("cribResponse");

        // The extra defaults to false, so a caller that leaves it out gets a GONE button that
        // takes no space in the layout.
        if (getIntent().getBooleanExtra("registerBtnShow", false) == true) {
            registerBtnShown = true;
            registerButton.setVisibility(View.VISIBLE);
        } else {
            registerButton.setVisibility(View.GONE);
        }
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActCribDetails.this, ActCribRegisterNICPhoto.class);
                // The object read in onCreate is passed on under the same key, so a null extra
                // arrives as null on the next screen.
                intent.putExtra("cribResponse", cribResponse);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the front, with the
        // drawable looked up by name.
        registerButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
