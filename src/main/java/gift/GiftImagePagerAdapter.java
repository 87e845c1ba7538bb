/*
 * Looping view-pager adapter that shows one gift image per page. It inflates the thumbnail layout
 * and loads each item's image path into it with Glide. setImages refills the list the constructor
 * received and notifies the pager.
 */
package gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftImage;

import java.util.ArrayList;
import java.util.List;

public class GiftImagePagerAdapter extends LoopingPagerAdapter<GiftImage> {

    /**
     * After construction this refers to the list passed to the constructor; the empty list created
     * here is replaced there.
     */
    private List<GiftImage> images = new ArrayList<>();

    public GiftImagePagerAdapter(Context context, List<GiftImage> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
        images = itemList;
    }

    public void setImages(List<GiftImage> items) {

        // A null or empty list is ignored, so the current images stay on screen.
        if (items != null && !items.isEmpty()) {
            images.clear();
            images.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void bindView(View convertView, int position, int viewType) {

        // Both the list and the entry at this position are checked; a null entry leaves the page
        // view untouched.
        if (getItemList() != null && getItemList().get(position) != null) {
            String imagePath = getItemList().get(position).getImagePath();
            // The cast relies on the thumbnail layout's root view being an ImageView.
            ImageView imageThumbnail = (ImageView) convertView;
            Glide.with(imageThumbnail.getContext()).load(imagePath).into(imageThumbnail);
        }
    }

    @Override
    protected View inflateView(int position, ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_thumbnail, container, false);
        return view;
    }
}
