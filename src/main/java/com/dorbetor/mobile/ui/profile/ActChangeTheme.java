/*
 * Lets the user choose between the blue and pink themes and save the choice. initViews reads the
 * saved theme name and passes it to applyTheme, which records it in selectedTheme and swaps the
 * check marks and banner. changeThemeColor does the same when either swatch is tapped. Apply
 * writes selectedTheme to settings and finishes; cancel, the toolbar and the action bar all go
 * back without saving.
 */
package com.dorbetor.mobile.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.alert.ThemeColor;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActChangeTheme extends ActCommon {


    private ImageView bannerImage;
    private ImageView blueImage;
    private ImageView pinkImage;
    private TextView cancelButton;
    private TextView applyButton;
    /**
     * selectedTheme starts as the saved theme name, so pressing apply without tapping a swatch
     * writes the same value back.
     */
    private String selectedTheme;

    private void initViews(){
        bannerImage=(ImageView)findViewById(R.id.ivBanner);
        blueImage=(ImageView)findViewById(R.id.ivBlue);
        pinkImage=(ImageView)findViewById(R.id.ivPink);
        cancelButton=(TextView)findViewById(R.id.btnCancel);
        applyButton=(TextView)findViewById(R.id.btnApplyNow);
        String curThemeName = app.getSettings().getThemeName();
        applyTheme(curThemeName);
    }

    private void setClickListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActChangeTheme.this.onBackPressed();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value saved is whatever applyTheme last received.
                app.getSettings().setThemeName(selectedTheme);
                finish();
            }
        });
    }

    public boolean actionBarClick(View view){

        if(view.getId()==R.id.ivActionBarLeft){
            ActChangeTheme.this.onBackPressed();
        }
        return  true;
    }

    /**
     * Any view other than the two swatches is ignored, and selectedTheme is left unchanged.
     */
    public void changeThemeColor(View view) {
        if(view.getId()==R.id.ivBlue){
            applyTheme(ThemeColor.BLUE.getKey());
        }
        else if(view.getId()==R.id.ivPink){
            applyTheme(ThemeColor.PINK.getKey());
        }
    }

    /**
     * selectedTheme is set before the key checks, so a key matching neither color is still stored
     * while all three images keep their previous state.
     */
    public void applyTheme(String color){
        selectedTheme = color;
        if(ThemeColor.BLUE.getKey().equals(color)){
            blueImage.setImageResource(R.drawable.ic_chk_theme);
            pinkImage.setImageResource(R.drawable.ic_chk_light_pink);
            bannerImage.setImageResource(R.drawable.theme_banner);
        }
        else if(ThemeColor.PINK.getKey().equals(color)){
            blueImage.setImageResource(R.drawable.ic_chk_light_blue);
            pinkImage.setImageResource(R.drawable.ic_chk_pink);
            bannerImage.setImageResource(R.drawable.theme_banner_red);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_theme);
        final AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.theme_customization_title));

            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View argument) {
                    ActChangeTheme.this.onBackPressed();
                    return null;
                }
            });

        }

        // initViews must run before setClickListeners and before the apply button's background is
        // set, because both use the views it binds.
        initViews();
        setClickListeners();
        applyButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

}
