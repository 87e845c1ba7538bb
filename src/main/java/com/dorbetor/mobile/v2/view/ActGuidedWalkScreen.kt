/*
 * Shows a paged walkthrough and sends the user home, either by skipping or from the final page.
 * Each page change updates the view model's walking flag. On the last page that flag swaps the
 * skip/next button row for a single get-started button, and the observer reacts to the flag rather
 * than to the pager directly. The page count is copied into the view model when the adapter is
 * attached, and that stored count decides which page is the last one.
 */
package com.dorbetor.mobile.v2.view

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import app.adapters.GuidedWalkPagerAdapter
import app.databinding.ActGuidedWalkScreenBinding
import com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel

class ActGuidedWalkScreen : GuidedWalkScreenActivityBase() {
    lateinit var binding: ActGuidedWalkScreenBinding
    val viewModel by viewModels<GuidedWalkScreenViewModel>()

    private fun goToNextPage() {
        // Moves one page forward with animation; the last-page check then runs in onPageSelected.
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    private fun setupPager() {
        val adapter = GuidedWalkPagerAdapter(this)
        binding.viewPager.adapter = adapter
        // Stores the page count, not a position; onPageSelected compares the current item against
        // currentStep - 1.
        viewModel.currentStep = adapter.count
        binding.indicator.setupWithViewPager(binding.viewPager, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActGuidedWalkScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnSkip.setOnClickListener {
            openHome(this)
        }
        binding.btnNext.setOnClickListener {
            goToNextPage()
        }
        binding.btnGetStartedHome.setOnClickListener {
            openHome(this)
        }
        viewModel.walking.observe(this) {
            if (it) {
                binding.twoBtnLine.visibility = View.GONE
                binding.getStartedBtnLine.visibility = View.VISIBLE
            } else {
                binding.twoBtnLine.visibility = View.VISIBLE
                binding.getStartedBtnLine.visibility = View.GONE
            }
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                // Switch to the "get started" buttons on the last page
                binding.viewPager.adapter?.count?.let {
                    if (it > 0) {
                        // With three pages currentStep is 3, so only index 2 sets walking true and
                        // any earlier index sets it false.
                        if (binding.viewPager.currentItem == viewModel.currentStep - 1)
                            viewModel.setWalking(true)
                        else
                            viewModel.setWalking(false)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) { }

        })
        setupPager()
    }

    override fun onAuthResult(success: Boolean) {

    }
}
