/*
 * Onboarding screen that pages through five fixed guide images with a tab indicator and ends in
 * one button. The button's text and target depend on whether the launching intent carries the HOME
 * extra. With it, the button calls openHome2. Without it, goToMainScreen starts ActMainScreen with
 * try_me set to "show".
 */
package com.dorbetor.mobile.ui.common.userguide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.common.ActMainScreen;

import slider.SliderAdapter;

public class ActUserGuide extends ActCommon {
    ViewPager viewPager;
    TabLayout tabIndicator;
    int[] slideImages;
    Button getStartedButton;

    public void goToMainScreen() {
        Intent i = new Intent(this, ActMainScreen.class);
        i.putExtra("try_me", "show");
        // NEW_TASK together with CLEAR_TASK removes this guide and any earlier activities, so Back
        // from the main screen does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Needs slideImages and both views set first, as onCreate does. The indicator is bound to the
     * pager so its tabs follow the selected page.
     */
    public void setupSlider(){
        final SliderAdapter sliderAdapter = new SliderAdapter(slideImages, getApplicationContext(), R.layout.user_guide_slider);
        viewPager .setAdapter(sliderAdapter);
        tabIndicator.setupWithViewPager(viewPager, true);
    }

    /**
     * Opens the privacy policy URL from settings in whichever app handles ACTION_VIEW for it.
     */
    public void loadPrivacyPolicy(View view) {
        String url = app.getSettings().getPrivacyPolicyUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.act_user_guide);

        getStartedButton = (Button)findViewById(R.id.btnGetStarted);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        tabIndicator = (TabLayout) findViewById(R.id.indicator);

        // Pages appear in this index order, ug_1 first.
        slideImages = new int[5];
        slideImages[0] = R.drawable.ug_1;
        slideImages[1] = R.drawable.ug_2;
        slideImages[2] = R.drawable.ug_3;
        slideImages[3] = R.drawable.ug_4;
        slideImages[4] = R.drawable.ug_5;

        setupSlider();

        // The same HOME check in the click handler keeps the label and the action matched.
        if (getIntent().hasExtra("HOME")) {
            getStartedButton.setText(getString(R.string.back_to_home));
        } else {
            getStartedButton.setText(getString(R.string.accept_and_get_started));
        }

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIntent().hasExtra("HOME")){
                    openHome2();
                } else {
                    goToMainScreen();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Background drawable is looked up by name on each resume rather than by a fixed id.
        getStartedButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));
    }
}
