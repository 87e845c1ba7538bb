/*
 * Lets the user pick English ("en"), Sinhala ("si") or Tamil ("ta"). onCreate highlights the
 * stored language, and each tap stores the new language and calls applyLocale(true).
 * updateFavouriteLanguage runs only when the choice differs from the stored value, ignoring case.
 * Toolbar back, system back and the left action-bar view all lead to openHome2.
 */
package com.dorbetor.mobile.ui.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.util.Locale;

import kotlin.Unit;

public class ActLanguageSettings extends ActCommon {
    LinearLayout englishTab, sinhalaTab, tamilTab;
    ImageView englishIcon, sinhalaIcon, tamilIcon;

    /**
     * Returns true for any view, though only the left action-bar view does anything.
     */
    public boolean actionBarClick(View actionBar) {
        if (actionBar.getId() == R.id.ivActionBarLeft) {
            openHome2();
        }
        return true;
    }

    public void englishClick(View view) {

        // The favourite is updated only on a real change, but the setting and applyLocale run even
        // when English is already selected.
        if (!app.getSettings().getLanguage().equalsIgnoreCase("en")) {
            updateFavouriteLanguage("en");
        }
        app.getSettings().setLanguage("en");
        applyLocale(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Puts the stored locale back into each new configuration, so a system configuration
        // change does not undo the chosen language. Nothing is done while locale is null.
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_language_sttings);
        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.language_setting));
            // Routes the toolbar arrow through onBackPressed, which goes to openHome2. Returning
            // null is what Kotlin's Unit return needs from Java here.
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        englishIcon = findViewById(R.id.ivEnglish);
        sinhalaIcon = findViewById(R.id.ivSinhala);
        tamilIcon = findViewById(R.id.ivTAmil);

        englishTab = findViewById(R.id.tabEnglish);
        sinhalaTab = findViewById(R.id.tabSinhala);
        tamilTab = findViewById(R.id.tabTamil);

        String lang = app.getSettings().getLanguage();
        // The comparison is case-sensitive here, unlike the click handlers. A stored value other
        // than en, si or ta leaves the icons and backgrounds as the layout set them. The selected
        // icon is found by name, and the others are fixed drawables.
        if (lang.equals("en")) {
            englishIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "english_select")));
            sinhalaIcon.setImageDrawable(getDrawable(R.drawable.sin));
            tamilIcon.setImageDrawable(getDrawable(R.drawable.tam));

            englishTab.setBackgroundColor(getResources().getColor(R.color.select_lang));
            sinhalaTab.setBackgroundColor(getResources().getColor(R.color.white));
            tamilTab.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (lang.equals("si")) {
            englishIcon.setImageDrawable(getDrawable(R.drawable.eng));
            sinhalaIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "sinhala_select")));
            tamilIcon.setImageDrawable(getDrawable(R.drawable.tam));

            englishTab.setBackgroundColor(getResources().getColor(R.color.white));
            sinhalaTab.setBackgroundColor(getResources().getColor(R.color.select_lang));
            tamilTab.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (lang.equals("ta")) {
            englishIcon.setImageDrawable(getDrawable(R.drawable.eng));
            sinhalaIcon.setImageDrawable(getDrawable(R.drawable.sin));
            tamilIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "tamil_select")));

            englishTab.setBackgroundColor(getResources().getColor(R.color.white));
            sinhalaTab.setBackgroundColor(getResources().getColor(R.color.white));
            tamilTab.setBackgroundColor(getResources().getColor(R.color.select_lang));
        }
    }

    public void sinhalaClick(View view) {

        // Same pattern as englishClick: the favourite changes only on a real change, and the
        // locale is always applied again.
        if (!app.getSettings().getLanguage().equalsIgnoreCase("si")) {
            updateFavouriteLanguage("si");
        }

        app.getSettings().setLanguage("si");
        applyLocale(true);

    }

    public void tamilClick(View view) {

        if (!app.getSettings().getLanguage().equalsIgnoreCase("ta")) {
            updateFavouriteLanguage("ta");
        }

        app.getSettings().setLanguage("ta");
        applyLocale(true);

    }

    @Override
    public void onBackPressed() {
        openHome2();
    }
}
