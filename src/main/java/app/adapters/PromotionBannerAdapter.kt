/*
 * Supplies promotion banner pages for a pager, loading each image with Glide and sending taps to a
 * callback. setListener must be called before clicks are forwarded. instantiateItem builds and
 * adds a banner view, isViewFromObject matches it and destroyItem removes it.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.promotions.PromotionModel
import com.dorbetor.mobile.util.entity.RoundRectCornerImageView
import com.dorbetor.mobile.v2.view.home.FavouriteHomeFragment

class PromotionBannerAdapter(private val context: Context, private val promotions: List<PromotionModel>) :
    PagerAdapter() {

    private var selectedLink: String? = null

    private var listener: FavouriteHomeFragment.Callback? = null

    fun setListener(listener: FavouriteHomeFragment.Callback) {
        this.listener = listener
    }

    private fun onBannerClick(position: Int, view: View?) {
        // A null reference link returns before the listener is called, and a null listener skips
        // the call.
        listener?.onLinkSelected(promotions[position].referenceLink ?: return)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast requires the root of the banner layout to be a LinearLayout, and
        // isViewFromObject relies on the same.
        container.removeView(`object` as LinearLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layoutInflater.inflate(R.layout.banner_item, container, false)
        val imageView = view.findViewById<View>(R.id.ivBanner) as RoundRectCornerImageView

        // A banner with no image path shows the local placeholder. Otherwise the remote image gets
        // rounded corners of radius 30 pixels and is cached on disk in both its original and
        // transformed form.
        if (promotions[position].imagePath == null)
            Glide.with(context).load(R.drawable.home_banner_placeholder).into(imageView)
        else
            Glide.with(context).load(promotions[position].imagePath).apply(RequestOptions.bitmapTransform(RoundedCorners(30))).diskCacheStrategy(
                DiskCacheStrategy.ALL).into(imageView)

        // selectedLink holds only the link of the most recently instantiated page, and here it
        // only decides whether this banner gets a click listener.
        selectedLink = promotions[position].referenceLink

        if (selectedLink != null)
            imageView.setOnClickListener { view -> onBannerClick(position, view) }

        container.addView(view)
        return view
    }

    override fun getCount() = promotions.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == (`object` as LinearLayout)
    }
}
