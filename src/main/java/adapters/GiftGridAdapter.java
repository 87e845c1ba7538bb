/*
 * Shows gift occasions as cards in a RecyclerView, in one of two presentations chosen for the
 * whole list at once. The adapter keeps its own copy of the items, filled by the constructor and
 * swapped by replaceItems, and each bind reads from that copy by position. The single viewType
 * field decides, for every position alike, which text and image a card shows. Taps go to the
 * listener with the position the card holds at the time of the tap.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftOccasion;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of gift cards. View type 100 shows each card's thumbnail and name; any other view type
 * shows the card's full image with its title message.
 */
public class GiftGridAdapter<T extends GiftOccasion> extends RecyclerView.Adapter<GiftGridAdapter.GiftViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int itemPosition);
    }

    private final Context context;
    /**
     * This is the adapter's own list, so later changes to the caller's list do not reach it; only
     * replaceItems changes it.
     */
    private final List<T> items = new ArrayList<>();
    private final OnItemClickListener listener;
    private int viewType;

    public GiftGridAdapter(Context context, List<T> items, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Clears and refills the list, with a null list leaving it empty, then redraws every row
     * because no finer change is known.
     */
    public void replaceItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Applies to every position, but rows pick it up only when they are next bound, because
     * nothing here notifies the view.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the content bound into it differs.
        View view = LayoutInflater.from(context).inflate(R.layout.gift_item_layout, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        T item = items.get(position);
        boolean thumbnail = getItemViewType(position) == 100;
        holder.title.setText(thumbnail ? item.getName() : item.getTitleMessage());
        String image = thumbnail ? item.getThumbnail() : item.getImage();
        // Clearing the view when there is no image stops a recycled card from keeping an earlier
        // item's picture or a pending load.
        if (image != null) {
            Glide.with(context).load(image).into(holder.logo);
        } else {
            Glide.with(context).clear(holder.logo);
            holder.logo.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The group is always 0. The position is read at tap time, so it is still correct
                // after items have moved.
                listener.onItemClick(0, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView title;

        GiftViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.occasionLogo);
            title = itemView.findViewById(R.id.title);
        }
    }
}
