/*
 * RecyclerView adapter for gift occasions. It draws each item with the gift item layout and
 * reports taps to a listener as view type and position. A single view type, set for the whole
 * adapter and 100 by default, drives both row creation and binding. Only 100 is handled, and items
 * must then be GiftOccasion. replaceItems refills the list in place.
 */
package gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.GiftItemLayoutBinding;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftOccasion;

import java.util.List;

public class OccasionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and cleared in replaceItems, so the caller must pass a mutable list.
     */
    private final List<T> items;
    private OnItemClickListener listener;
    /**
     * getItemViewType returns this for every position, so setViewType changes it for all rows.
     */
    private int viewType = 100;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int type, int itemPosition);
    }

    public OccasionAdapter(Context mContext, List<T> items, OnItemClickListener listener ) {
        this.items = items;
        this. context = mContext;
        this.listener = listener;
    }

    /**
     * @param newItems new list of the items to be replaced.
     */
    public void replaceItems(List<T> newItems) {
        // Null leaves the list unchanged; an empty list clears it.
        if (newItems == null) {
            return;
        }
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, int position) {

        T item = items.get(position);
        // For any other view type nothing is bound. For 100, the cast fails unless the item is a
        // GiftOccasion.
        if (viewType == 100) {
            ((OccasionViewHolder) holder).bind((GiftOccasion) item, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (viewType == 100) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item_layout, parent, false);
            return new OccasionViewHolder(view);
        }

        // Any type other than 100 is rejected, with the type appended to the message.
        throw new IllegalArgumentException(String.valueOf("2132018130 " + viewType));

    }


    /**
     * Set this before rows are created, because onCreateViewHolder throws for any value other than
     * 100.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public class OccasionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by bind and read on click, so a tap reports the position this holder was last bound
         * to.
         */
        int position;
        GiftItemLayoutBinding binding;
        View itemView;


        public OccasionViewHolder(View view) {
            super(view);
            this.itemView = view;

            binding = GiftItemLayoutBinding.inflate(itemView);
            View.OnClickListener mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener may be null, in which case taps do nothing.
                    if (listener!=null) {
                        listener.onItemClick(getItemViewType(), position);
                    }
                }
            };
            binding.getRoot().setOnClickListener(mClickListener);
        }

        public void bind(final GiftOccasion occasion, int position) {
            this.position = position;
            binding.title.setText(occasion.getTitleMessage());
            binding.content.setText(occasion.getDefaultMessage());
            // Glide loads the image with the adapter's context, not the view's.
            Glide.with(OccasionAdapter.this.context).load(occasion.getImage()).into(binding.occasionLogo);
        }

    }
}
