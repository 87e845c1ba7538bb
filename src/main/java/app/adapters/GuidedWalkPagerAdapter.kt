/*
 * Supplies the pages of a walkthrough pager from a fixed list of six image, title and description
 * entries, built once in init. The pager asks instantiateItem for a page, which inflates a slide,
 * fills it from the list and adds it to the container. The returned view is the page key that
 * isViewFromObject matches and destroyItem later removes. getCount reports the list size, so the
 * page order is the order of the add calls in init.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.GuidedWalkScreenPage

class GuidedWalkPagerAdapter(private val context: Context) : PagerAdapter() {

    private val pages = mutableListOf<GuidedWalkScreenPage>()

    init {
        // Each drawable lookup uses !!, so a null drawable throws here, when the adapter is
        // constructed, rather than when the page is shown.
        pages.add(
            GuidedWalkScreenPage(
                image = context.getDrawable(R.drawable.img_guide_welcome)!!,
                title = context.getString(R.string.welcome_title),
                description = context.getString(R.string.welcome_description)
            )
        )

        pages.add(
            GuidedWalkScreenPage(
                image = context.getDrawable(R.drawable.img_guide_favourites)!!,
                title = context.getString(R.string.favourites_title),
                description = context.getString(R.string.favourites_description)
            )
        )

        pages.add(
            GuidedWalkScreenPage(
                image = context.getDrawable(R.drawable.img_guide_send_money)!!,
                title = context.getString(R.string.send_money_title),
                description = context.getString(R.string.send_money_description)
            )
        )

        pages.add(
            GuidedWalkScreenPage(
                image = context.getDrawable(R.drawable.img_guide_my_bills)!!,
                title = context.getString(R.string.my_bills_title),
                description = context.getString(R.string.my_bills_description)
            )
        )

        pages.add(
            GuidedWalkScreenPage(
                image = context.getDrawable(R.drawable.img_guide_pay_and_request)!!,
                title = context.getString(R.string.pay_and_request_title),
                description = context.getString(R.string.pay_and_request_description)
            )
        )

        pages.add(
            GuidedWalkScreenPage(
                image = context.getDrawable(R.drawable.img_guide_scheduled)!!,
                title = context.getString(R.string.scheduled_payment_title),
                description = context.getString(R.string.scheduled_payment_description)
            )
        )
    }

    /**
     * Removes the view that instantiateItem returned for this position; the container must be a
     * ViewPager for the cast to succeed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated with no parent, so no layout params are taken from the container; the view is
        // attached to the pager by the addView call after the fields are set.
        val view = layoutInflater.inflate(R.layout.intro_slide, null)
        val imageView = view.findViewById<ImageView>(R.id.img)!!
        val titleTextView = view.findViewById<TextView>(R.id.title)!!
        val descriptionTextView = view.findViewById<TextView>(R.id.info)!!

        // The position comes from the pager and must be below getCount, which means 0 to 5 for the
        // six pages.
        imageView.setImageDrawable(pages[position].image)
        titleTextView.text = pages[position].title
        descriptionTextView.text = pages[position].description

        (container as ViewPager).addView(view, 0)

        return view
    }

    override fun getCount() = pages.size

    /**
     * A page view matches only the object that instantiateItem returned for it, because that view
     * is itself the key.
     */
    override fun isViewFromObject(view: View, `object`: Any) = (view == `object`)
}
