/*
 * Entry screen with login, registration through ActIntroduceCode, the guest "try me" path to
 * ActGuestRegister, and three language buttons. The guest section shows only when the intent's
 * "try_me" extra is "show" (ignoring case) and the settings try-me status is not "try_me_not".
 * This is checked in setupScreen and again in onResume. Each language button stores its code,
 * updates the highlight and calls applyLocale(true).
 */
package com.dorbetor.mobile.ui.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.guest.ActGuestRegister;

import java.util.Locale;

public class ActMainScreen extends ActCommon {
    Button englishButton, sinhalaButton, tamilButton;
    RelativeLayout loginButton, registerButton;
    LinearLayout guestLayout, bottomLayout;
    TextView loginText, registerText, tryMeText;
    /**
     * setLanguage recreates the activity only while this is above zero. It starts at zero.
     */
    int recreateCount = 0;

    /**
     * Sets the highlight on the selected button only. Any stored value other than en or si,
     * ignoring case, highlights Tamil.
     */
    private void highlightSelectedLanguage() {
        String lang = app.getSettings().getLanguage();

        if (lang.equalsIgnoreCase("en")) {
            englishButton.setBackground(ContextCompat.getDrawable(ActMainScreen.this, getResourceId(ActMainScreen.this, "drawable", "english_select")));
        } else if (lang.equalsIgnoreCase("si")) {
            sinhalaButton.setBackground(ContextCompat.getDrawable(ActMainScreen.this, getResourceId(ActMainScreen.this, "drawable", "sinhala_select")));
        } else {
            tamilButton.setBackground(ContextCompat.getDrawable(ActMainScreen.this, getResourceId(ActMainScreen.this, "drawable", "tamil_select")));
        }
    }

    private void bindViews() {
        loginButton = findViewById(R.id.btnLogin);
        registerButton = findViewById(R.id.btnRegister);
        tryMeText = findViewById(R.id.btnTryMe);
        englishButton = findViewById(R.id.tvEnglish);
        sinhalaButton = findViewById(R.id.tvSinhala);
        tamilButton = findViewById(R.id.tvTamil);
        guestLayout = findViewById(R.id.lytGuest);
        bottomLayout = findViewById(R.id.lytBottom);
        loginText = findViewById(R.id.tvLogin);
        registerText = findViewById(R.id.tvRegister);
    }

    private void setupClicks() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // biometricEnabled is set before openLoginOrCreate runs, so that call sees it as
                // true.
                biometricEnabled = true;
                openLoginOrCreate();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(ActMainScreen.this, ActIntroduceCode.class);
                startActivity(intent);
            }
        });
    }

    private void setupScreen() {
        // The second check overrides the first. With "try_me" set to "show" but the status
        // "try_me_not", the section stays hidden.
        if (getIntent().hasExtra("try_me") && "show".equalsIgnoreCase(getIntent().getStringExtra("try_me"))) {
            guestLayout.setVisibility(View.VISIBLE);
        } else {
            guestLayout.setVisibility(View.GONE);
        }

        if (app.getSettings().getTryMeStatus().equals("try_me_not")) {
            guestLayout.setVisibility(View.GONE);
        }

        // Backgrounds and the theme colour are found by name through getResourceId, not through
        // fixed resource ids.
        loginButton.setBackground(ContextCompat.getDrawable(ActMainScreen.this, getResourceId(ActMainScreen.this, "drawable", "bg_btn_outline_10dp_2dp")));
        registerButton.setBackground(ContextCompat.getDrawable(ActMainScreen.this, getResourceId(ActMainScreen.this, "drawable", "bg_btn_outline_10dp_2dp")));

        bottomLayout.setBackgroundColor(ContextCompat.getColor(ActMainScreen.this, getResourceId(ActMainScreen.this, "color", "theme")));
        loginText.setTextColor(ContextCompat.getColor(ActMainScreen.this, getResourceId(ActMainScreen.this, "color", "theme")));
        registerText.setTextColor(ContextCompat.getColor(ActMainScreen.this, getResourceId(ActMainScreen.this, "color", "theme")));
        tryMeText.setTextColor(ContextCompat.getColor(ActMainScreen.this, getResourceId(ActMainScreen.this, "color", "theme")));
        String lang = app.getSettings().getLanguage();
        // Writes the stored language back unchanged. While recreateCount is zero this causes no
        // recreate.
        setLanguage(lang);

    }

    public void setLanguage(String lang)

    {
        app.getSettings().setLanguage(lang);
        if (recreateCount > 0) {
            recreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Puts the stored locale back into a new configuration so a system change keeps the chosen
        // language. Nothing is done while locale is null.
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_to_ipay);
        // The views must be bound before setupScreen and highlightSelectedLanguage, which use
        // those fields.
        bindViews();
        setupScreen();
        highlightSelectedLanguage();
        setupClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guest check is repeated on resume so a try-me status that changed while the screen
        // was away takes effect. getIntent still returns the intent that started the activity.
        if (getIntent().hasExtra("try_me") && "show".equalsIgnoreCase(getIntent().getStringExtra("try_me"))) {
            guestLayout.setVisibility(View.VISIBLE);
        } else {
            guestLayout.setVisibility(View.GONE);
        }

        if (app.getSettings().getTryMeStatus().equals("try_me_not")) {
            guestLayout.setVisibility(View.GONE);
        }
    }

    public void selectEnglish(View view) {
        app.getSettings().setLanguage("en");
        // The new button is highlighted before applyLocale applies the language.
        highlightSelectedLanguage();
        applyLocale(true);
    }

    public void selectSinhala(View view) {
        app.getSettings().setLanguage("si");
        highlightSelectedLanguage();
        applyLocale(true);
    }

    public void selectTamil(View view) {
        app.getSettings().setLanguage("ta");
        highlightSelectedLanguage();
        applyLocale(true);
    }

    public void tryMe(View view) {
        Intent intent;
        intent = new Intent(ActMainScreen.this, ActGuestRegister.class);
        startActivity(intent);
    }
}
