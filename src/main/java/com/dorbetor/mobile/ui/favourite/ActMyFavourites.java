/*
 * Hosts the favourites screen. Once syncFavourites reports back, MyFavouritesFragment fills
 * frag_container. The search icon shows the search bar and swaps in FavouriteSearchFragment. Back
 * while searching restores the list fragment and clears the query; otherwise it closes the
 * activity. Click listeners are attached at the end of onCreate, after every view they use has
 * been found.
 */
package com.dorbetor.mobile.ui.favourite;

import android.os.Bundle;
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
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActMyFavourites extends ActCommon  {
    private boolean defaultView = true;
    public Button cancelButton;
    private ImageView backButton;
    protected ImageView searchButton;
    SearchView searchView;
    LinearLayout searchLayout;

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
        // Hides itself, shows the search icon again and puts the plain list fragment back.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                replaceFragment(new MyFavouritesFragment());
            }
        });
    }

    /**
     * Uses commit, which the fragment library rejects once the activity's state has been saved.
     */
    protected void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frag_container, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // The search bar's visibility decides whether Back leaves search or leaves the screen.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            replaceFragment(new MyFavouritesFragment());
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
        setContentView(R.layout.act_my_favourites);

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.favourites));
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

        // Finds the SearchView's inner text field by its framework id name so that the typed text
        // can be recolored.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchText = searchView.findViewById(searchTextId);
        searchText.setTextColor(getResources().getColor(R.color.dark_grey));

        // The cancel text color comes from the color resource resolved through getResourceId for
        // "theme".
        int rightContColor = ContextCompat.getColor(this, getResourceId(ActMyFavourites.this, "color", "theme"));
        cancelButton.setTextColor(rightContColor);
        // The list fragment appears only when the sync callback runs. commitAllowingStateLoss lets
        // the swap go ahead even if the callback arrives after the state has been saved.
        syncFavourites(new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frag_container, new MyFavouritesFragment());
                fragmentTransaction.commitAllowingStateLoss();

            }

        });
        setClickListeners();
    }

}
