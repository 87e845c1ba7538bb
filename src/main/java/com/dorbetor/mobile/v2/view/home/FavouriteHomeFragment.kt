/*
 * Builds the home screen: a promotion banner pager that a timer advances, quick-action buttons
 * that hand navigation to the hosting ActHome, seven favourite slots plus a see-more slot, and the
 * launch of a payment screen for a chosen favourite. All data comes from an activity-scoped
 * HomeVIewModel through LiveData observed with the view lifecycle, so observers live only as long
 * as the current view. Tapping a favourite only passes it to selectFavourite. Payment screens are
 * started only from the three selected-favourite observers, each of which fills an Intent with
 * extras from the emitted value. onCreate must run before onCreateView because the view model is
 * set there, the timer is cancelled in onPause and rebuilt on each promotions emission, and
 * onResume asks the view model to refresh and reload.
 */
package com.dorbetor.mobile.v2.view.home

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.adapters.PromotionBannerAdapter
import app.databinding.FragmentHomeBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.favourite.Favourite
import com.dorbetor.mobile.models.payment.PayeeTypes
import com.dorbetor.mobile.ui.favourite.ActMyFavouritesChange
import com.dorbetor.mobile.ui.merchant.ActPaymentLower
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper
import com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel
import java.util.Timer

/**
 * Fragment that the hosting ActHome must own, because onCreate casts its activity to that type.
 */
class FavouriteHomeFragment : Fragment() {

    /**
     * Listener contract whose single method receives a link as a string.
     */
    interface Callback {
        fun onLinkSelected(link: String)
    }

    /**
     * Set in onCreate. Every navigation button, drawable lookup and payment launch goes through
     * this activity.
     */
    lateinit var homeActivity: ActHome
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other users of the same
     * ActHome and outlives this fragment's view.
     */
    private lateinit var viewModel: HomeVIewModel
    /**
     * Replaced on every onCreateView, so it always points at the current view hierarchy.
     */
    internal lateinit var binding: FragmentHomeBinding

    /**
     * A new Timer is made for each promotions emission, because a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    lateinit var timer: Timer
    /**
     * Starts empty in onCreateView and is replaced with a filled adapter each time promotions
     * arrive.
     */
    lateinit var promoAdapter: PromotionBannerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if the host is not an ActHome; the activity is attached by the
        // time onCreate runs.
        homeActivity = activity as ActHome
        // Returns the same instance for as long as the activity lives, so state survives fragment
        // recreation.
        viewModel = ViewModelProvider(homeActivity).get(HomeVIewModel::class.java)
        // Called on every fragment creation, including after the fragment is recreated.
        viewModel.initialize()
    }

    companion object {
        /**
         * Milliseconds, used when getPromotionInterval returns null; the delay and period defaults
         * are equal, so the banner waits 3 s, then advances every 3 s.
         */
        const val PROMO_BANNER_DELAY_DEFAULT: Long = 3000
        const val PROMO_BANNER_PERIOD_DEFAULT: Long = 3000
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // interval is given in seconds
        var promoBannerDelay: Long = viewModel.getPromotionInterval()?.toLong()?.times(1000) ?: PROMO_BANNER_DELAY_DEFAULT
        // Delay and period come from the same interval, so the first advance waits one full
        // period. For example, an interval of 4 gives 4000 ms for both, and null gives 3000 ms for
        // both.
        var promoBannerPeriod: Long = viewModel.getPromotionInterval()?.toLong()?.times(1000) ?: PROMO_BANNER_PERIOD_DEFAULT

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        // promotion banner
        promoAdapter = PromotionBannerAdapter(homeActivity, arrayListOf())
        // An empty adapter lets the pager and its tab indicator be wired up before any promotions
        // arrive.
        binding.vpBanner.adapter = promoAdapter

        // Each emission rebuilds the adapter and the timer, so new promotions replace the old
        // pages and restart the rotation.
        viewModel.getPromotions().observe(viewLifecycleOwner) {
            // Cancelling the previous timer leaves one rotation task running; the isInitialized
            // check covers the first emission, when no timer exists yet.
            if (::timer.isInitialized) timer.cancel()
            timer = Timer()

            // The interval is read again here because it may have changed along with the new
            // promotions.
            promoBannerDelay = viewModel.getPromotionInterval()?.toLong()?.times(1000) ?: PROMO_BANNER_DELAY_DEFAULT
            promoBannerPeriod = viewModel.getPromotionInterval()?.toLong()?.times(1000) ?: PROMO_BANNER_PERIOD_DEFAULT

            promoAdapter.notifyDataSetChanged()
            // The adapter is built from getPromotionList, not from the emitted value.
            promoAdapter =
                PromotionBannerAdapter(
                    homeActivity,
                    viewModel.getPromotionList()
                )
            // The listener is built with this fragment as its argument and is attached only to the
            // adapter created for this emission.
            promoAdapter.setListener(PromotionListener(this))
            binding.vpBanner.adapter = promoAdapter

            // java.util.Timer runs PromotionTask on its own background thread, not the main
            // thread. At a fixed rate, runs that fall behind are made up in quick succession.
            timer.scheduleAtFixedRate(
                PromotionTask(this),
                promoBannerDelay,
                promoBannerPeriod
            )
        }

        // Each button below only forwards to an ActHome method; navigation itself happens in the
        // activity.
        binding.btnBanking.setOnClickListener { homeActivity.openLolcAccounts() }

        val tabLayout = binding.bannerIndicator
        // Passing true for autoRefresh makes the indicator follow adapter changes, which matters
        // because the adapter is swapped on every promotions emission.
        tabLayout.setupWithViewPager(binding.vpBanner, true)

        binding.btnSendMoney.setOnClickListener { homeActivity.openFundTransfer() }
        binding.btnPayBills.setOnClickListener { homeActivity.openUtilities() }

        binding.btnPayByContact.setOnClickListener { homeActivity.openShare() }
        binding.btnReloads.setOnClickListener { homeActivity.openReloads() }

        binding.btnPaymentReq.setOnClickListener { homeActivity.openPaymentRequests() }
        binding.btnMyBills.setOnClickListener { homeActivity.openMyBills() }

        binding.btnQR.setOnClickListener { homeActivity.openScanner() }
        binding.btnAddFav.setOnClickListener { homeActivity.openFavourites() }

        // The skeleton is hidden the first time true arrives and is never shown again by this
        // fragment; false leaves it as it is.
        viewModel.getLoadingFinished().observe(viewLifecycleOwner) {
            if (it) {
                binding.lytSkelton.visibility = View.GONE
            }
        }

        // A false value hides the empty view; the favourites list is made visible again by
        // the first favourite slot observer.
        viewModel.getNoFavourites().observe(viewLifecycleOwner) {
            if (it) {
                binding.lytEmpty.visibility = View.VISIBLE
                // liLyt0 stays hidden until the next emission from the first favourite slot.
                binding.liLyt0.visibility = View.GONE
            } else {
                binding.lytEmpty.visibility = View.GONE
            }
        }

        // Slot 0 observer. A favourite fills the slot and wires its clicks, and null resets it to
        // an empty heart slot.
        viewModel.getFavourite0().observe(viewLifecycleOwner) {
            // set favourite 0
            if (it != null) {
                binding.ivFav0.visibility = View.VISIBLE
                binding.tvFav0.visibility = View.VISIBLE

                val favLogoView = binding.ivFav0
                val favLayoutView = binding.lyt0
                // A non-null logo path is loaded through Glide; otherwise a drawable chosen by
                // favourite type is shown.
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav0.text = it.name

                // The lambda captures this emission's favourite, and a later emission replaces the
                // listener, so a click always acts on the latest value.
                binding.btnFav0.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                // Returning true consumes the long press, so the normal click does not also fire
                // after the dialog opens.
                binding.btnFav0.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav0.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav0.text = ""
                // An empty lambda keeps the button clickable but does nothing, while the
                // long-click listener is removed outright.
                binding.btnFav0.setOnClickListener {}
                binding.btnFav0.setOnLongClickListener(null)
            }

            // Runs for both null and non-null values, which makes the first row visible again
            // after getNoFavourites has hidden it.
            binding.liLyt0.visibility = View.VISIBLE
        }

        // Slot 1 repeats the slot 0 logic with its own views, but does not touch liLyt0.
        viewModel.getFavourite1().observe(viewLifecycleOwner) {
            // set favourite 1
            if (it != null) {
                binding.ivFav1.visibility = View.VISIBLE
                binding.tvFav1.visibility = View.VISIBLE

                val favLogoView = binding.ivFav1
                val favLayoutView = binding.lyt1
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav1.text = it.name

                binding.btnFav1.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                binding.btnFav1.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav1.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav1.text = ""
                binding.btnFav1.setOnClickListener {}
                binding.btnFav1.setOnLongClickListener(null)
            }
        }

        // Slot 2 follows the same fill-or-reset pattern with its own views.
        viewModel.getFavourite2().observe(viewLifecycleOwner) {
            // set favourite 2
            if (it != null) {
                binding.ivFav2.visibility = View.VISIBLE
                binding.tvFav2.visibility = View.VISIBLE

                val favLogoView = binding.ivFav2
                val favLayoutView = binding.lyt2
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav2.text = it.name

                binding.btnFav2.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                binding.btnFav2.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav2.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav2.text = ""
                binding.btnFav2.setOnClickListener {}
                binding.btnFav2.setOnLongClickListener(null)
            }
        }

        // Slot 3 follows the same fill-or-reset pattern with its own views.
        viewModel.getFavourite3().observe(viewLifecycleOwner) {
            // set favourite 3
            if (it != null) {
                binding.ivFav3.visibility = View.VISIBLE
                binding.tvFav3.visibility = View.VISIBLE

                val favLogoView = binding.ivFav3
                val favLayoutView = binding.lyt3
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav3.text = it.name

                binding.btnFav3.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                binding.btnFav3.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav3.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav3.text = ""
                binding.btnFav3.setOnClickListener {}
                binding.btnFav3.setOnLongClickListener(null)
            }
        }

        // Slot 4 follows the same fill-or-reset pattern with its own views.
        viewModel.getFavourite4().observe(viewLifecycleOwner) {
            // set favourite 4
            if (it != null) {
                binding.ivFav4.visibility = View.VISIBLE
                binding.tvFav4.visibility = View.VISIBLE

                val favLogoView = binding.ivFav4
                val favLayoutView = binding.lyt4
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav4.text = it.name

                binding.btnFav4.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                binding.btnFav4.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav4.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav4.text = ""
                binding.btnFav4.setOnClickListener {}
                binding.btnFav4.setOnLongClickListener(null)
            }
        }

        // Slot 5 follows the same fill-or-reset pattern with its own views.
        viewModel.getFavourite5().observe(viewLifecycleOwner) {
            // set favourite 5
            if (it != null) {
                binding.ivFav5.visibility = View.VISIBLE
                binding.tvFav5.visibility = View.VISIBLE

                val favLogoView = binding.ivFav5
                val favLayoutView = binding.lyt5
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav5.text = it.name

                binding.btnFav5.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                binding.btnFav5.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav5.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav5.text = ""
                binding.btnFav5.setOnClickListener {}
                binding.btnFav5.setOnLongClickListener(null)
            }
        }

        // Slot 6 is the last favourite slot; anything beyond it is reached through the see-more
        // slot below.
        viewModel.getFavourite6().observe(viewLifecycleOwner) {
            // set favourite 6
            if (it != null) {
                binding.ivFav6.visibility = View.VISIBLE
                binding.tvFav6.visibility = View.VISIBLE

                val favLogoView = binding.ivFav6
                val favLayoutView = binding.lyt6
                if (it.logoImagePath != null) {
                    loadFavouriteLogo(it, favLogoView, favLayoutView)
                } else {
                    setFavouritePlaceholder(it, favLogoView, favLayoutView)
                }

                binding.tvFav6.text = it.name

                binding.btnFav6.setOnClickListener { _ ->
                    onFavouriteSelected(it)
                }

                binding.btnFav6.setOnLongClickListener { _ ->
                    showFavouriteDialog(it)
                    true
                }
            } else {
                binding.ivFav6.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav6.text = ""
                binding.btnFav6.setOnClickListener {}
                binding.btnFav6.setOnLongClickListener(null)
            }
        }

        // The see-more label text is cleared when there are no more favourites and is restored
        // from the layout text when it returns to true.
        val seeMoreText = binding.tvFav7.text
        // Slot 7 either offers the full favourites screen or falls back to an inert heart slot.
        viewModel.getHasMoreFavourites().observe(viewLifecycleOwner) {
            // see more favourites
            if (it) {
                binding.ivFav7.visibility = View.VISIBLE
                binding.tvFav7.visibility = View.VISIBLE
                binding.tvFav7.text = seeMoreText
                binding.ivFav7.setImageDrawable(homeActivity.getDrawable(R.drawable.ic_see_more))

                // Opens the same screen as the add-favourite button.
                binding.btnFav7.setOnClickListener { homeActivity.openFavourites() }
            } else {
                binding.ivFav7.setImageDrawable(homeActivity.getDrawable(R.drawable.heart))
                binding.tvFav7.text = ""
                binding.btnFav7.setOnClickListener {}
            }
        }

        // Each emission starts one payment screen. ActPaymentUpper is chosen on API 23 (M) and
        // above, and ActPaymentLower below that.
        viewModel.getSelectedFundTransferFavourite().observe(viewLifecycleOwner) {
            // set payment activity on selected favourite
            val paymentIntent: Intent

            paymentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent(context, ActPaymentUpper::class.java)
            } else {
                Intent(context, ActPaymentLower::class.java)
            }

            paymentIntent.putExtra("name", it.fundTransferFavResponse.beneficiaryName)
            paymentIntent.putExtra("logo", it.favourite.logoImagePath)
            paymentIntent.putExtra("isFavourite", true)
            // The favourite id is converted to Int, so the receiving screen must read it as an int
            // extra.
            paymentIntent.putExtra("favId", it.favourite.id.toInt())
            // The payee type travels as the enum constant's name string.
            paymentIntent.putExtra("payee_type", PayeeTypes.Fund_transfer.name)
            paymentIntent.putExtra("favNickName", it.favourite.name)
            paymentIntent.putExtra("benefAccountNo", it.fundTransferFavResponse.beneficiaryAccountNo)
            // The bank id is also converted to Int before being stored.
            paymentIntent.putExtra("benefBankId", it.fundTransferFavResponse.beneficiaryBankId.toInt())
            paymentIntent.putExtra("benefId", it.fundTransferFavResponse.beneficiaryId)
            paymentIntent.putExtra("benefMobile", it.fundTransferFavResponse.beneficiaryMobileNo)

            homeActivity.startActivity(paymentIntent)
        }

        // The utility favourite takes the credit-card path or the utility-merchant path, depending
        // on the card holder name.
        viewModel.getSelectedUtilityFavourite().observe(viewLifecycleOwner) {
            // set payment activity on selected favourite
            val paymentIntent: Intent

            paymentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent(context, ActPaymentUpper::class.java)
            } else {
                Intent(context, ActPaymentLower::class.java)
            }

            // The credit-card path applies only when the holder name is non-null and non-empty.
            // For example, a name of "" or null falls through to Utility_merchant.
            if (it.uitilityMerchantFavResponse.creditCardHolderName?.isNotEmpty() == true) {
                paymentIntent.putExtra("payee_type", PayeeTypes.Credit_card.name)
                paymentIntent.putExtra("etCcName", it.uitilityMerchantFavResponse.creditCardHolderName)
                // In the credit-card path, the utility account number is the value passed as the
                // card number.
                paymentIntent.putExtra("etCcNo", it.uitilityMerchantFavResponse.utilityAccountNo)
                paymentIntent.putExtra("isFavourite", true)
            } else {
                paymentIntent.putExtra("payee_type", PayeeTypes.Utility_merchant.name)
                paymentIntent.putExtra("util_ac_no", it.uitilityMerchantFavResponse.utilityAccountNo)
                paymentIntent.putExtra("utilityProviderId", it.uitilityMerchantFavResponse.utilityProviderId.toString())
            }
            // The minimum and maximum extras are added only when non-null, so the receiver can
            // tell a missing limit from a set one.
            it.uitilityMerchantFavResponse.minimumTransactionAmount?.let {
                paymentIntent.putExtra("minimum", it)
            }
            it.uitilityMerchantFavResponse.maximumTransactionAmount?.let {
                paymentIntent.putExtra("maximum", it)
            }
            paymentIntent.putExtra("name", it.uitilityMerchantFavResponse.utilityMerchantName)
            paymentIntent.putExtra("logo", it.uitilityMerchantFavResponse.logo)
            paymentIntent.putExtra("isFavourite", true)
            paymentIntent.putExtra("favId", it.favourite.id.toInt())
            paymentIntent.putExtra("label_text", it.uitilityMerchantFavResponse.referenceAccountLabel)
            paymentIntent.putExtra("favNickName", it.favourite.name)
            // The merchant id goes through a string and toInt, which throws NumberFormatException
            // if its text is not a valid Int.
            paymentIntent.putExtra("utility_merchant_id", it.uitilityMerchantFavResponse.utilityMerchantId.toString().toInt())
            paymentIntent.putExtra("utilityCategory", it.utilityMerchantRequest.utilityCategoryCode)
            paymentIntent.putExtra("keyboardType", it.utilityMerchantRequest.keyboardType)

            // This check is case-sensitive. For example, "y" adds no billerReference here, while
            // the check below ignores case and would still set outstandingAmountEnabled.
            if (it.utilityMerchantRequest.billPresentmentStatus == "Y") {
                paymentIntent.putExtra("billerReference", it.utilityMerchantRequest.billPresentmentReference)
            }
            if ("Y".equals(it.utilityMerchantRequest.outstandingAmountEnabled, true)) {
                paymentIntent.putExtra("outstandingAmountEnabled", "Y")
            }
            homeActivity.startActivity(paymentIntent)
        }

        // A merchant favourite always uses Normal_merchant as its payee type, and the merchant id
        // and upid are passed as given.
        viewModel.getSelectedMerchantFavourite().observe(viewLifecycleOwner) {
            // set favourite payment
            val paymentIntent: Intent

            paymentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent(context, ActPaymentUpper::class.java)
            } else {
                Intent(context, ActPaymentLower::class.java)
            }

            paymentIntent.putExtra("name", it.merchantFavResponse.merchantName)
            paymentIntent.putExtra("logo", it.merchantFavResponse.merchantLogo)
            paymentIntent.putExtra("isFavourite", true)
            paymentIntent.putExtra("favId", it.favourite.id.toInt())
            paymentIntent.putExtra("payee_type", PayeeTypes.Normal_merchant.name)
            paymentIntent.putExtra("favNickName", it.favourite.name)
            paymentIntent.putExtra("id", it.merchantFavResponse.merchantId)
            paymentIntent.putExtra("upid", it.merchantFavResponse.merchantUpid)

            homeActivity.startActivity(paymentIntent)
        }

        return binding.root
    }

    /**
     * Stops the banner rotation while the fragment is not in the foreground; it restarts only when
     * promotions are emitted again.
     */
    override fun onPause() {
        super.onPause()
        // The guard covers a pause that happens before any promotions have arrived.
        if(::timer.isInitialized){
        timer.cancel()}
    }

    /**
     * Runs on every resume, including the first. Any values the view model posts as a result reach
     * the observers registered in onCreateView.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        viewModel.reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Does not open a screen itself; a payment screen starts only when one of the
     * selected-favourite streams emits.
     */
    private fun onFavouriteSelected(favourite: Favourite) {
        viewModel.selectFavourite(favourite)
    }

    /**
     * putExtra with an object compiles only for Parcelable or Serializable types, so Favourite
     * must be one of them.
     */
    private fun openFavouriteEditor(favourite: Favourite) {
        val intent = Intent(requireContext(), ActMyFavouritesChange::class.java)
        intent.putExtra("favourite", favourite)
        startActivity(intent)
    }

    /**
     * Used for the dialog image when the favourite has no logo. A favType other than the three
     * listed leaves the image unchanged.
     */
    private fun setFavouriteAvatar(favourite: Favourite, view: ImageView) {
        when (favourite.favType) {
            "FUND_TRANSFER" -> {
                view.setImageDrawable(homeActivity.getDrawable(R.drawable.ic_fav_avatar))
            }
            "MERCHANTS" -> {
                view.setImageDrawable(homeActivity.getDrawable(R.drawable.ic_merchant_avatar))
            }
            "UTILITY_MERCHANTS" -> {
                Log.e("UTILITY_MERCHANTS", "AVATAR")
                view.setImageDrawable(homeActivity.getDrawable(R.drawable.ic_merchant_avatar))
            }
        }
    }

    /**
     * For MERCHANTS the white background is applied to the image view, while the other two types
     * colour the surrounding layout. Unknown types change nothing.
     */
    private fun setFavouritePlaceholder(favourite: Favourite, view: ImageView, layout: RelativeLayout) {
        when (favourite.favType) {
            "FUND_TRANSFER" -> {
                view.setImageDrawable(homeActivity.getDrawable(R.drawable.avatar))
                layout.setBackgroundColor(homeActivity.resources.getColor(R.color.white))
            }
            "MERCHANTS" -> {
                view.setImageDrawable(homeActivity.getDrawable(R.drawable.merchant))
                view.setBackgroundColor(homeActivity.resources.getColor(R.color.white))
            }
            "UTILITY_MERCHANTS" -> {
                Log.e("UTILITY_MERCHANTS", "AVATAR")
                view.setImageDrawable(homeActivity.getDrawable(R.drawable.merchant))
                layout.setBackgroundColor(homeActivity.resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Every type takes the same path: Glide loads logoImagePath into the view, and the request is
     * tied to the activity's lifecycle.
     */
    private fun loadFavouriteLogo(favourite: Favourite, view: ImageView, layout: RelativeLayout) {
        when (favourite.favType) {
            "FUND_TRANSFER" -> {
            }
            "MERCHANTS" -> {
            }
            "UTILITY_MERCHANTS" -> {
            }
        }

        Glide.with(homeActivity)
            .load(favourite.logoImagePath)
            .into(view)
    }

    /**
     * Opens on a long press. Because the dialog is not cancelable, back and outside taps do not
     * close it; it closes when the overlay text is tapped or by the timed dismissal.
     */
    private fun showFavouriteDialog(favourite: Favourite) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.fav_change_dialog)
        val imagePath = favourite.logoImagePath

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)

        // set custom dialog layout margins
        val dialogRootView = dialog.findViewById<View>(R.id.dialogRootView)!!
        // The root view of fav_change_dialog must have margin layout params, or this cast throws.
        val layoutParams = dialogRootView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin is replaced with activity_vertical_margin; the left, right and
        // bottom margins are kept.
        val top = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        layoutParams.setMargins(
            layoutParams.leftMargin,
            top,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )

        // Setting the params back makes the view request a new layout with the changed margin.
        dialogRootView.layoutParams = layoutParams

        val descriptionTextView =
            dialog.findViewById<View>(R.id.overlayTextView) as TextView
        // Dismissing first closes the dialog before the editor activity starts.
        descriptionTextView.setOnClickListener {
            dialog.dismiss()
            openFavouriteEditor(favourite)
        }

        // The logo is loaded through Glide when a path exists; otherwise the type-based avatar is
        // shown.
        if (imagePath != null) {
            val image =
                dialog.findViewById<View>(R.id.dialogImageView) as ImageView
            Glide
                .with(requireContext())
                .load(imagePath)
                .into(image)
        } else {
            val image =
                dialog.findViewById<View>(R.id.dialogImageView) as ImageView
            setFavouriteAvatar(favourite, image)
        }

        // close the dialog automatically after five seconds
        Handler().postDelayed({
            // The isShowing check skips dismissing a dialog that the overlay tap has already
            // closed. Handler() uses the looper of the calling thread, here the main thread.
            if (dialog.isShowing) dialog.dismiss()
        }, 5000)

        // Shown only after the content, margins and listeners are set up.
        dialog.show()
    }
}
