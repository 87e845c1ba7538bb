/*
 * Favourites screen built on ActBase. It lists favourites through FavouritesChangeFragment and
 * holds the favourite passed in the "favourite" extra in selectedFavourite. When the fragment
 * reports a change through onItemChanged, the done button appears. Search works as on the plain
 * favourites screen, but FavouritesChangeFragment is the list restored after search is cancelled
 * or closed with Back. The fragment is first shown from the syncFavourites callback.
 */
package com.dorbetor.mobile.ui.favourite;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import favourites.FavouriteCallback;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.v2.ActBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActMyFavouritesChange extends ActBase implements FavouritesChangeFragment.OnItemChangedListener {
    private boolean defaultView = true;
    public Button cancelButton;
    private ImageView backButton;
    protected ImageView searchButton;
    SearchView searchView;
    LinearLayout searchLayout;
    Button doneButton;
    /**
     * Read from the "favourite" extra in onCreate; the extra must be present, because the next log
     * call dereferences it.
     */
    public Favourite selectedFavourite;

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchLayout.setVisibility(View.VISIBLE);
                replaceFragment(new FavouriteSearchFragment());

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                replaceFragment(new FavouritesChangeFragment());
            }
        });
    }

    @Override
    public void onItemChanged(int item) {
        Log.d("ActMyFav", "onItemClick: " + item);
        // Shown on the first reported change and never hidden again here.
        doneButton.setVisibility(View.VISIBLE);
    }

    protected void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_container, fragment);
        // Commits while allowing state loss, because this also runs from the asynchronous sync
        // callback.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Closing search loads FavouritesChangeFragment again, so the change list is restored.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            replaceFragment(new FavouritesChangeFragment());
            searchLayout.setVisibility(View.GONE);
            searchView.setQuery("", false);
            searchView.clearFocus();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_favourites_change);

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        doneButton = findViewById(R.id.fav_change_done);
        selectedFavourite = (Favourite) getIntent().getSerializableExtra("favourite");
        Log.e("userSelectedFav", String.valueOf(selectedFavourite.getFavouriteId()));
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.all_my_favourites));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View param) {
                    onBackPressed();
                    return null;
                }
            });

        }
        cancelButton = findViewById(R.id.btnCancel);
        backButton = findViewById(R.id.ivActionBarLeft);
        searchView = findViewById(R.id.favSearch);
        searchLayout = findViewById(R.id.lytSearch);
        searchButton = findViewById(R.id.ivSearch);

        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchText = searchView.findViewById(searchTextId);
        searchText.setTextColor(getResources().getColor(R.color.dark_grey));

        int rightContColor = ContextCompat.getColor(this, getResourceId(ActMyFavouritesChange.this, "color", "theme"));
        cancelButton.setTextColor(rightContColor);
        syncFavourites(new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                // The change list appears only after favourites have been synced.
                replaceFragment(new FavouritesChangeFragment());

            }

        });
        setClickListeners();
    }

    /**
     * Authentication results are ignored on this screen.
     */
    @Override
    public void onAuthResult(boolean authenticated) {

    }

}
