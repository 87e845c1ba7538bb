/*
 * Parses the favourites JSON from the intent into an array and shows only their names, one per
 * row, in a plain list under the title.
 */
package com.dorbetor.mobile.ui.favourite;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every favourite of one category: the "favTitle" extra as the title and the favourites
 * passed as JSON in "favAllList".
 */
public class ActShowAllFavourites extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_all_favourites);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("favTitle"));
        // Gson returns null for a null or empty JSON string, so a missing extra leads to an empty
        // list through the null check below.
        Favourite[] favourites = new Gson().fromJson(getIntent().getStringExtra("favAllList"), Favourite[].class);
        List<String> names = new ArrayList<>();
        if (favourites != null) {
            for (Favourite favourite : favourites) {
                names.add(favourite.getName());
            }
        }
        ListView list = findViewById(R.id.lvFavourites);
        // Rows keep the array's order, and a name that appears more than once is listed each time.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
