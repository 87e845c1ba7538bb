/*
 * Lets the user pick Sinhala, English or Tamil. Each click handler stores the language code in
 * settings, calls applyLocale(false) and then opens ActMainScreen with the try_me extra set to
 * show. The screen does not finish itself after opening the main screen; only the action bar's
 * left icon closes it.
 */
package com.dorbetor.mobile.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorbetor.mobile.R;

public class ActSelectLanguage extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_language);
        setupActionBar(getString(R.string.language_setting), R.drawable.back, true, 0, false);
    }

    private void openMainScreen(){
        Intent intent = new Intent(this, ActMainScreen.class);
        intent.putExtra("try_me", "show");
        startActivity(intent);
    }

    public void sinhalaClick(View v) {
        app.getSettings().setLanguage("si");
        applyLocale(false);
        openMainScreen();
    }

    public void englishClick(View v) {
        app.getSettings().setLanguage("en");
        applyLocale(false);
        openMainScreen();
    }

    public void tamilClick(View v) {
        app.getSettings().setLanguage("ta");
        applyLocale(false);
        openMainScreen();
    }

    /**
     * Always returns true; only the left icon id triggers an action.
     */
    public boolean actionBarClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionBarLeft: {
                finish();
            }
            break;
        }
        return true;
    }
}
