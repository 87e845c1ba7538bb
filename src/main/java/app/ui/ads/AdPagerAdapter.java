/*
 * Pager adapter whose pages each show one image. The image comes from urls through Glide when that
 * list is set, and otherwise from the drawable ids given to the constructor. getCount makes the
 * same choice, so the count and the positions refer to one source. Each page is the inflated
 * layout itself: it is added at index 0 of the ViewPager and used as its own key, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package app.ui.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {

    private final int[] imageIds;

    private final Context context;

    private final int layoutRes;

    public AdPagerAdapter(int[] resIds, Context context, int layoutResource) {
        this.imageIds = resIds;
        this.context = context;
        this.layoutRes = layoutResource;
    }

    private List<String> urls = null;


    @Override
    public int getCount() {
        if (urls != null)
            return urls.size();
        else
            return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root's layout parameters are not applied from the XML;
        // addView attaches the view afterwards.
        View viewLayout = inflater.inflate(layoutRes, null);

        ImageView imgView = (ImageView) viewLayout.findViewById(R.id.imgView);
        if (urls != null)
            Glide.with(context).load(urls.get(position)).into(imgView);
        else if (imageIds != null)
            imgView.setImageDrawable(ContextCompat.getDrawable(context, imageIds[position]));

        ((ViewPager) container).addView(viewLayout, 0);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }
}
