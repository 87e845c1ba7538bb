/*
 * Adapter for a RecyclerView that shows favourite entries and letter header rows from one list,
 * with every row built from a single layout. The Favourite type picks which part of the layout is
 * visible. Binding fills the label and icon from the entry's fav type. It also sets a tap handler
 * that flips the entry's select flag, shows or hides the tick, and tells the FavouriteListener.
 * Selection is stored on the Favourite objects themselves, so it is restored whenever a row is
 * bound again.
 */
package com.dorbetor.mobile.ui.favourite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.favourite.FavouriteListener;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.Favourite;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.ArrayList;

class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {
    /**
     * Compared ignoring case with "schedule" in binding; in that mode the tick is hidden at bind
     * time even for selected entries.
     */
    private String source;
    /**
     * Every adapter position indexes this list directly, headers included. The constructor
     * replaces this initial empty list with the caller's list.
     */
    ArrayList<Favourite> favourites =new ArrayList<Favourite>();
    ArrayList<Favourite> allFavourites;
    private Context context;
    private FavouriteListener listener;

    /**
     * Keeps the caller's list and Favourite objects, so taps change the caller's entries in place.
     */
    public FavouriteAdapter(ArrayList<Favourite> favourites, ArrayList<Favourite> allFavourites, Context context, FavouriteListener listener, String source) {
        this.favourites = favourites;
        this.allFavourites = allFavourites;
        this.context = context;
        this.listener = listener;
        this.source = source;
    }

    /**
     * Holds both the letter header view and the entry layout; binding shows exactly one of them
     * per row.
     */
    class FavouriteViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView type;
        TextView name;
        ImageView selectIcon;
        LinearLayout favouriteLayout;
        TextView letter;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvName);
            type = itemView.findViewById(R.id.tyType);
            selectIcon = itemView.findViewById(R.id.rBtnSelect);
            favouriteLayout = itemView.findViewById(R.id.lytFav);
            letter = itemView.findViewById(R.id.letter);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Type 2 rows are favourite entries; any other type is shown as a letter header.
        if (favourites.get(position).getType() == 2) {
            holder.name.setText(favourites.get(position).getName());
            // Type labels match the fav type ignoring case; an unmatched type clears the label.
            Glide.with(context).clear(holder.icon);
            if ("FUND_TRANSFER".equalsIgnoreCase(favourites.get(position).getFavType())) {
                holder.type.setText("Send Money");
                holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_issued));
            } else if ("UTILITY_MERCHANTS".equalsIgnoreCase(favourites.get(position).getFavType())) {
                holder.type.setText("Bill Payments");
                holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_cat_consumer_utilities_txn));
            } else if ("MERCHANTS".equalsIgnoreCase(favourites.get(position).getFavType())) {
                holder.type.setText("Merchant");
                holder.icon.setImageDrawable(context.getDrawable(R.drawable.merchant_icon));
            } else {
                holder.type.setText("");
            }
            // A logo path, when present, replaces the type icon set above once Glide finishes
            // loading; rows with an unrecognised fav type and no logo show no icon.
            if (favourites.get(position).getLogoImagePath() != null) {
                Glide.with(context).load(favourites.get(position).getLogoImagePath()).into(holder.icon);
            }
            // Holders are reused across header and entry rows, so both branches set both
            // visibilities every time.
            holder.letter.setVisibility(View.GONE);
            holder.favouriteLayout.setVisibility(View.VISIBLE);
            // The context must be an ActCommon, or this cast throws ClassCastException. The tick
            // background is then found by resource name.
            ActCommon baseActivity = (ActCommon) context;
            holder.selectIcon.setBackground(ContextCompat.getDrawable(baseActivity, baseActivity.getResourceId(baseActivity, "drawable", "theme_circle_tick")));
            if ("schedule".equalsIgnoreCase(source)) {
                holder.selectIcon.setVisibility(View.GONE);
            } else {
                holder.selectIcon.setVisibility(favourites.get(position).isSelect() ? View.VISIBLE : View.GONE);
            }
            // The listener captures the position from this bind. For example, tapping an
            // unselected entry sets select to true, shows the tick and calls onFavouriteAdded;
            // tapping again reverses all three and calls onFavouriteRemoved.
            holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favourites.get(position).setSelect(!favourites.get(position).isSelect());
                    holder.selectIcon.setVisibility(favourites.get(position).isSelect() ? View.VISIBLE : View.GONE);
                    if (favourites.get(position).isSelect()) {
                        listener.onFavouriteAdded(favourites.get(position));
                    } else {
                        listener.onFavouriteRemoved(favourites.get(position));
                    }
                }
            });
        } else {
            // For header rows the name field holds the letter text.
            holder.letter.setText(favourites.get(position).getName());
            holder.letter.setVisibility(View.VISIBLE);
            holder.favouriteLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout serves every row, because viewType is never used to choose one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_list_item, parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count includes header rows as well as entries.
        return favourites.size();
    }
}
