/*
 * Shows a details screen with a statement tab and a contract tab that swap fragments into one
 * container. onCreate inflates the layout, sets the toolbar title and back handler, binds the tab
 * views and reads the serialized extra "sd" into the public field renreZo. It then opens the
 * statement tab and wires both tab buttons. Each tab method recolors both buttons so the chosen
 * one has the theme-color background with white text while the other is white with black text, and
 * then calls replaceFragment to swap the fragment.
 */
package com.dorbetor.mobile.ui.bank.m_banking.speed_draft;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.renrezo.RenreZoContractFragment;
import app.renrezo.RenreZoStatementFragment;

import com.dorbetor.mobile.models.bank.m_banking.renrezo.MyRenreZo;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActRenreZoDetails extends ActCommon {
    public MyRenreZo renreZo;
    FrameLayout container;
    RelativeLayout statementButton,contractButton;
    ImageView statementIcon,contractIcon;
    TextView statementText,contractText;

    /**
     * Marks the contract tab as chosen and loads a new RenreZoContractFragment; the theme color is
     * looked up by resource name at run time through getResourceId.
     */
    private void showContractTab() {
        statementButton.setBackgroundColor(getResources().getColor(com.dorbetor.mobile.R.color.white));
        statementIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this,"drawable","ico_statement")));
        statementText.setTextColor(getResources().getColor(com.dorbetor.mobile.R.color.black));
        contractButton.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color","theme")));
        contractIcon.setImageDrawable(getDrawable(com.dorbetor.mobile.R.drawable.ic_contract));
        // showStatementTab tints this icon with the theme color, so the tint is cleared here;
        // otherwise that tint would stay on the white contract icon against the theme background.
        contractIcon.setImageTintList(null);
        contractText.setTextColor(getResources().getColor(com.dorbetor.mobile.R.color.white));
        replaceFragment(new RenreZoContractFragment());
    }

    /**
     * Mirror of showContractTab for the statement tab, which is also the tab opened first by
     * onCreate.
     */
    private void showStatementTab() {
        statementButton.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this,"color","theme")));
        statementIcon.setImageDrawable(getResources().getDrawable(com.dorbetor.mobile.R.drawable.ico_statement_white,null));
        statementText.setTextColor(getResources().getColor(com.dorbetor.mobile.R.color.white));
        contractButton.setBackgroundColor(getResources().getColor(com.dorbetor.mobile.R.color.white));
        contractIcon.setImageDrawable(getResources().getDrawable(com.dorbetor.mobile.R.drawable.ico_contract,null));
        // The unselected contract icon is tinted with the theme color looked up by name, and
        // showContractTab clears this tint again.
        contractIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this,"color","theme"))));
        contractText.setTextColor(getResources().getColor(com.dorbetor.mobile.R.color.black));
        // Every tap builds a new fragment instance, even when this tab is already showing, and
        // replace drops the previous one.
        replaceFragment(new RenreZoStatementFragment());
    }

    /**
     * Only the left action bar icon finishes the screen; the method returns true for any view.
     */
    public boolean actionBarClick(final View view) {
        boolean flag = true;
        if (view.getId() == com.dorbetor.mobile.R.id.ivActionBarLeft) {
            finish();
        }
        return flag;
    }

    /**
     * Swaps the given fragment into R.id.container. Any exception is printed and swallowed, so a
     * failed commit leaves the old fragment while the tab colors have already changed.
     */
    protected void replaceFragment(Fragment targetFragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(com.dorbetor.mobile.R.id.container  , targetFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorbetor.mobile.R.layout.act_speed_draft_details);
        AppToolBar appToolBar = findViewById(com.dorbetor.mobile.R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(com.dorbetor.mobile.R.string.speed_draft));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        container = findViewById(com.dorbetor.mobile.R.id.container);
        statementButton = findViewById(com.dorbetor.mobile.R.id.btnStatement);
        contractButton = findViewById(com.dorbetor.mobile.R.id.btnContract);
        statementIcon = findViewById(com.dorbetor.mobile.R.id.ivStatement);
        contractIcon = findViewById(com.dorbetor.mobile.R.id.ivContract);
        statementText = findViewById(com.dorbetor.mobile.R.id.tvStatement);
        contractText = findViewById(com.dorbetor.mobile.R.id.tvContract);

        // Reads the Serializable extra "sd"; the field is null when the extra is absent. It is
        // assigned before the first tab fragment is created.
        renreZo = (MyRenreZo) getIntent().getSerializableExtra("sd");
        // Runs after all findViewById calls because it dereferences the tab views.
        showStatementTab();

        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatementTab();
            }
        });

        contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContractTab();
            }
        });


    }

    /**
     * The toolbar back listener routes here, and this only defers to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
