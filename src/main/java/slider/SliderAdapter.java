/*
 * Supplies a ViewPager with one freshly inflated page per image resource. Each page is added to
 * the container when requested and removed when the pager destroys it.
 */
package slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dorbetor.mobile.R;

/**
 * Pages of images for a ViewPager, one image a page, each inflated from the given layout (which
 * holds an ImageView with id ivSlide).
 */
public class SliderAdapter extends PagerAdapter {

    /**
     * Drawable resource ids, one per page. The array's length is the page count.
     */
    private final int[] images;
    private final Context context;
    private final int layoutId;

    public SliderAdapter(int[] images, Context context, int layoutId) {
        this.images = images;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false so that the page itself is returned, then added to the
        // container by hand exactly once.
        View page = LayoutInflater.from(context).inflate(layoutId, container, false);
        ((ImageView) page.findViewById(R.id.ivSlide)).setImageResource(images[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
