/*
 * Gives a two-page fragment pager, where page 0 is the favourites home fragment and page 1 is the
 * home fragment.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorbetor.mobile.v2.view.home.FavouriteHomeFragment
import com.dorbetor.mobile.v2.view.home.HomeFragment

class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val pageCount = 2

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Any position other than 0 or 1 falls back to a new favourites fragment, although
            // getCount limits positions to 0 and 1.
            0 -> FavouriteHomeFragment()
            1 -> HomeFragment()
            else -> FavouriteHomeFragment()
        }
    }

    override fun getCount() = pageCount
}
