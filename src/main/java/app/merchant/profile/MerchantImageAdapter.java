/*
 * Feeds a grid of merchant photo thumbnails. Each cell loads its image path with Glide and reports
 * taps, with the item and its index, to the OnImageClickListener given at construction. The list
 * passed in is used as is, so its size sets the number of cells.
 */
package app.merchant.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.profile.MerchantImage;

import java.util.List;

public class MerchantImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<MerchantImage> images;
    private final OnImageClickListener listener;

    public MerchantImageAdapter(Context context, List<MerchantImage> images,
                                OnImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and each cell gets its own click listener bound to
        // its position.
        View itemView = View.inflate(context, R.layout.grid_image_item, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivPhoto);

        if (images.size() > 0) {
            Glide.with(context)
                    .load(images.get(position).getImagePath())
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(images.get(position), position);
            }
        });

        return imageView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // A negative position returns null.
        if (position >= 0) {
            return images.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
