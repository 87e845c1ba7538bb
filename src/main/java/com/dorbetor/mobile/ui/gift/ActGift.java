/*
 * Runs a gift screen with three tab buttons: gift now, received and sent. Each tab highlights its
 * own button, greys out the other two, and swaps a new fragment into frag_container. At creation
 * an intent extra "rcvd" opens the received tab. Without that extra, or with no extras at all (the
 * lookup then throws and is caught), the gift-now tab opens. Back, from the action bar or the
 * device, finishes the activity.
 */
package com.dorbetor.mobile.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.gifts.RcvdGiftsFragment;
import app.gifts.SentGiftsFragment;

public class ActGift extends ActCommon {

    private Button giftNowButton;
    private Button sentButton;
    private Button receievedButton;

    /**
     * Handles only the left action-bar icon, by routing it to onBackPressed; any other view id
     * does nothing, and the method returns true in every case.
     */
    public boolean actionBarClick(View button) {
        switch (button.getId()) {
            case R.id.ivActionBarLeft:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_gift);

        setupActionBar(getString(R.string.gift), R.drawable.back, true, 0, false);

        giftNowButton = findViewById(R.id.btnGiftNow);
        sentButton = findViewById(R.id.btnSentGift);
        receievedButton = findViewById(R.id.btnReceivedGift);

        giftNowButton.setOnClickListener(this::onGiftNowClicked);
        receievedButton.setOnClickListener(this::onReceivedClicked);
        sentButton.setOnClickListener(this::onSentClicked);

        // getExtras() can be null when the launching intent carries no extras, so the exception
        // from containsKey is caught and falls back to the gift-now tab.
        try {
            if (getIntent().getExtras().containsKey("rcvd")) {
                showReceivedTab();
            } else {
                showGiftNowTab();
            }

        } catch (Exception e) {
            showGiftNowTab();
        }
    }

    /**
     * Each call gets a fresh fragment instance, and replace drops whatever fragment the container
     * held. Any exception from building or committing the transaction is printed and not rethrown,
     * so callers get no signal of failure.
     */
    protected void replaceFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frag_container, fragment);

            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onGiftNowClicked(View view) {
        showGiftNowTab();
    }

    private void onReceivedClicked(View view) {
        showReceivedTab();
    }

    private void onSentClicked(View view) {
        showSentTab();
    }

    /**
     * The background is looked up by name ("drawable", "bg_square") through getResourceId at call
     * time rather than by a fixed resource id; text turns white.
     */
    private void setSelectedStyle(Button button) {
        button.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_square")));
        button.setTextColor(getResources().getColor(R.color.white));
    }

    private void setUnselectedStyle(Button button) {
        button.setBackground(getResources().getDrawable(R.drawable.bg_gray_square));
        button.setTextColor(getResources().getColor(R.color.dark_grey));
    }

    /**
     * Every tab method styles all three buttons, its own as selected and the others as unselected,
     * so exactly one button stays highlighted whichever tab was shown before.
     */
    private void showGiftNowTab() {
        setSelectedStyle(giftNowButton);
        setUnselectedStyle(receievedButton);
        setUnselectedStyle(sentButton);

        replaceFragment(new GiftOccasionFragment());
    }

    private void showReceivedTab() {
        setSelectedStyle(receievedButton);
        setUnselectedStyle(giftNowButton);
        setUnselectedStyle(sentButton);

        replaceFragment(new RcvdGiftsFragment());
    }

    private void showSentTab() {
        setSelectedStyle(sentButton);
        setUnselectedStyle(giftNowButton);
        setUnselectedStyle(receievedButton);

        replaceFragment(new SentGiftsFragment());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so back always closes this screen rather than
        // popping any fragment state.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
