/*
 * Hosts the gift section behind a bottom navigation bar. Its three items map to the occasion, sent
 * and received fragments, each placed in fragmentContainer through startFragment. The occasion
 * fragment is shown first. An intent carrying "rcvd", at creation or arriving later, selects the
 * received item. Picking an occasion calls back into onOccasionSelected, which starts a send-gift
 * fragment with the final startFragment flag set to true, while tab switches pass false. The nav
 * tint depends on the theme suffix from settings.
 */
package com.dorbetor.mobile.ui.gift;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftOccasion;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.base.BaseActivity;
import app.databinding.ActivityGiftsBinding;
import app.gift.send.SendGiftFragment;
import app.gifts.RcvdGiftsFragment;
import app.gifts.SentGiftsFragment;

public class GiftsActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, GiftOccasionFragment.OccasionSelectListener {

    ActivityGiftsBinding binding;

    /**
     * Builds a new fragment on every selection, so reselecting a tab restarts it; returning true
     * lets the bar mark the tapped item as checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        Fragment fragment = null;

        switch (item.getItemId()) {
            case R.id.navigation_gifts:
                fragment = new GiftOccasionFragment();
                break;
            case R.id.navigation_send_gifts:
                fragment = new SentGiftsFragment();
                break;
            case R.id.navigation_received_gifts:
                fragment = new RcvdGiftsFragment();
                break;
        }
        startFragment(binding.fragmentContainer.getId(), fragment, false);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ((ActivityGiftsBinding) getBinding());
        // The listener is registered before onNewIntent runs below, so selecting the received item
        // there triggers onNavigationItemSelected and swaps the fragment.
        binding.bottomNav.setOnNavigationItemSelectedListener(this);

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.gift));
            toolbar.setBackButtonListener(v -> {
                onBackPressed();
                return null;
            });
        }

        // A theme suffix of "_blue", in any case, gives menu_item_selected as the checked color;
        // any other suffix gives theme_pink.
        int selectedColor = ContextCompat.getColor(this, app.getSettings().getThemeSuffix().equalsIgnoreCase("_blue") ? R.color.menu_item_selected : R.color.theme_pink);
        int defaultColor = ContextCompat.getColor(this, R.color.menu_item_default);

        // ColorStateList takes the first state set that matches, so the checked entry must come
        // before the empty set, which matches every state; reversed, all items would get the
        // default color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                selectedColor,
                defaultColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        binding.bottomNav.setItemIconTintList(colorStateList);
        binding.bottomNav.setItemTextColor(colorStateList);

        // The occasion fragment goes in first, and onNewIntent may then replace it with the
        // received tab when the intent asks for it.
        startFragment(binding.fragmentContainer.getId(), new GiftOccasionFragment(), false);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            // The intent argument is stored with setIntent first, so getIntent() returns the
            // latest intent. A missing extras bundle throws and is
            // ignored.
            if (getIntent().getExtras().containsKey("rcvd")) {
                binding.bottomNav.setSelectedItemId(R.id.navigation_received_gifts);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called by GiftOccasionFragment with the client id, the chosen occasion and the occasion
     * data; these are passed through unchanged to SendGiftFragment.newInstance.
     */
    @Override
    public void onOccasionSelected(int clientId, GiftOccasion selctedOccasion, GiftOccasion occasions) {
        Fragment fragment = SendGiftFragment.newInstance(clientId, selctedOccasion, occasions);
        startFragment(binding.fragmentContainer.getId(), fragment, true);
    }

    /**
     * Supplies the binding that onCreate fetches through getBinding and casts back to
     * ActivityGiftsBinding.
     */
    @Override
    protected ViewDataBinding createBinding() {
        return ActivityGiftsBinding.inflate(getLayoutInflater());

    }
}
