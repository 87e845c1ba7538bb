/*
 * Hosts three bill tabs, each backed by a button that swaps a fragment into frag_container. Each
 * show method highlights its own button, resets the other two, and then replaces the current
 * fragment. The starting tab depends on the intent: a "notification" extra opens the received tab
 * and anything else opens the new-bill tab. A returning result with code 1052 switches to the sent
 * tab.
 */
package com.dorbetor.mobile.ui.bill_split;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fenrotec.NewBillFragment;
import app.fenrotec.SentBillsFragment;
import app.fenrotec.SentBillFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

public class ActFenroTec extends ActCommon {

    private Button newBillButton;
    private Button sentBillsButton;
    private Button receivedBillButton;
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill_split);
        newBillButton = findViewById(R.id.btnNewBill);
        sentBillsButton = findViewById(R.id.btnSentBills);
        receivedBillButton = findViewById(R.id.btnReceivedBill);
        fragmentContainer = findViewById(R.id.frag_container);

        AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.bill_split));

            toolbar.setBackButtonListener(view -> {
                onBackPressed();
                return null;
            });
        }

        newBillButton.setOnClickListener(this::onNewBillClicked);
        receivedBillButton.setOnClickListener(this::onReceivedBillClicked);
        sentBillsButton.setOnClickListener(this::onSentBillsClicked);

        // Only whether the "notification" key is present matters, not its value; no extras at all
        // also falls back to the new-bill tab.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notification")) {
                showReceivedBillFragment();
            } else {
                showNewBillFragment();
            }
        } else {
            showNewBillFragment();
        }
    }

    private void highlightButton(Button buttonToHighlight) {
        // The highlighted background is resolved by name at runtime, while resetButton uses a
        // fixed drawable id.
        buttonToHighlight.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceIdByName(this, "drawable", "bg_square")));
        buttonToHighlight.setTextColor(getResources().getColor(R.color.white));
    }

    private void resetButton(Button buttonToHighlight) {
        buttonToHighlight.setBackground(getResources().getDrawable(R.drawable.bg_gray_square));
        buttonToHighlight.setTextColor(getResources().getColor(R.color.dark_grey));
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so Back always closes the screen whatever
        // fragment is showing.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for 1052, including a cancel, switches to the sent tab, and the returned
        // data is ignored.
        if (requestCode == 1052) {
            showSentBillsFragment();
        }
    }

    /**
     * A failed commit, such as an IllegalStateException after the state is saved, is printed and
     * swallowed, so the current fragment stays in place.
     */
    protected void switchFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frag_container, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNewBillFragment() {
        highlightButton(newBillButton);
        resetButton(receivedBillButton);
        resetButton(sentBillsButton);
        switchFragment(new NewBillFragment());
    }

    private void showReceivedBillFragment() {
        highlightButton(receivedBillButton);
        resetButton(newBillButton);
        resetButton(sentBillsButton);
        // The received tab loads SentBillsFragment, while the sent tab loads SentBillFragment.
        switchFragment(new SentBillsFragment());
    }

    private void showSentBillsFragment() {
        highlightButton(sentBillsButton);
        resetButton(newBillButton);
        resetButton(receivedBillButton);
        switchFragment(new SentBillFragment());

    }

    private void onNewBillClicked(View view) {
        showNewBillFragment();
    }

    private void onReceivedBillClicked(View view) {
        showReceivedBillFragment();
    }

    private void onSentBillsClicked(View view) {
        showSentBillsFragment();

    }

    /**
     * Returns true for any view; only the left action-bar icon closes the screen.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }
}
