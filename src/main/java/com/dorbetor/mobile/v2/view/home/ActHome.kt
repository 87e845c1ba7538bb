/*
 * Hosts the app's home screen: a paged set of fragments with a dot indicator, a header of shortcut
 * buttons, and a direct-debit consent panel. onCreate wires everything. It styles the window, sets
 * the wallpaper, attaches the pager, then registers observers on this screen's view model and the
 * shared base view model. Nearly every action ends in startActivity for another screen. The
 * associated-accounts path is the exception: it can detour through a PIN screen whose result
 * returns in onActivityResult under request code 1124. Promotion banners arrive from the view
 * model and are turned into image bytes before their screen opens.
 */
package com.dorbetor.mobile.v2.view.home

import app.adapters.HomePagerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.payment.PayeeTypes
import com.dorbetor.mobile.models.v2.promotions.PromotionLargeBannerModel
import com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts
import com.dorbetor.mobile.ui.bill_split.ActFenroTec
import com.dorbetor.mobile.ui.crib.ActCrib
import com.dorbetor.mobile.ui.echanneling.ActEChannelingMain
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager
import com.dorbetor.mobile.ui.favourite.ActMyFavourites
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment
import com.dorbetor.mobile.ui.gift.GiftsActivity
import com.dorbetor.mobile.ui.history.ActHistory
import com.dorbetor.mobile.ui.iad.ActDeals
import com.dorbetor.mobile.ui.insurance.ActInsuranceMain
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace
import com.dorbetor.mobile.ui.merchant.ActNearbyMerchant
import com.dorbetor.mobile.ui.merchant.ActPaymentLower
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper
import com.dorbetor.mobile.ui.my_bills.ActMyBills
import com.dorbetor.mobile.ui.notifications.ActNotification
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts
import com.dorbetor.mobile.ui.profile.ActQR
import com.dorbetor.mobile.ui.qrscanner.FullScannerFragmentActivity
import com.dorbetor.mobile.ui.settings.ActPin
import com.dorbetor.mobile.ui.share.ActShare
import com.dorbetor.mobile.ui.tabs.ActMyIpay
import com.dorbetor.mobile.ui.utility.ActReloads
import com.dorbetor.mobile.ui.utility.ActUtilityMain
import com.dorbetor.mobile.v2.view.ActHomePromotionLargeBanner
import com.dorbetor.mobile.v2.view.bank.ActPaymentOptions
import com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel
import app.databinding.ActHomeBinding
import java.io.ByteArrayOutputStream
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ActHome : HomeInjectable() {

    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActHomeBinding

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes while the activity is recreated.
     */
    private val viewModel by viewModels<HomeVIewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as content before the window and views below are
        // configured.
        binding = ActHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val window: Window = this@ActHome.window

        //make fully Android Transparent Status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Applied on every create, so the status bar colour does not depend on the theme.
        window.statusBarColor = resources.getColor(R.color.status_bar_transparent)
        try {
            // The stored background id is used only if it is one of the wallpapers the change
            // screen offers; ids that are unknown or stale fall back to R.drawable.four. The catch also covers settings
            // being null (the !! throws) and a resource lookup failure.
            if (hasCustomBackground(app.settings!!.wallpaper)) {
                window.setBackgroundDrawable(resources.getDrawable(app.settings!!.wallpaper))
            } else {
                window.setBackgroundDrawable(resources.getDrawable(R.drawable.four))
            }
        } catch (e: Exception) {
            window.setBackgroundDrawable(resources.getDrawable(R.drawable.four))
        }

        // The adapter takes the activity's own fragment manager, so pager fragments belong to this
        // activity rather than to a parent fragment.
        val adapter = HomePagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = adapter
        binding.indicator.setupWithViewPager(binding.viewPager, true)


        // Every banner the view model emits opens the large-banner screen, with or without an
        // image.
        viewModel.promotionBannerLive.observe(this) { banner -> showPromotionBanner(banner) }

        binding.apply {
            ivNotificationIcon.setOnClickListener { openNotifications2() }
            btnMyQr.setOnClickListener {
                openQr()
            }
            btnHistory.setOnClickListener {
                openHistory()
            }
            btnDeals.setOnClickListener {
                openDeals()
            }
            btnMyPayments.setOnClickListener {
                openAssociatedAccounts()
            }

            btnSettings.setOnClickListener {
                openMyIpay()
            }

            // Hiding the consent panel before navigating means it is already gone when the user
            // comes back from payment options.
            btnSetUpDirectDebit.setOnClickListener {
                Log.e("Partner", viewModel.retailMerchant.name)
                lytDirectDebitConsent.visibility = View.GONE
                openPaymentOptions()
            }

            // Declining only hides the panel in this view; nothing is sent to the view model.
            tvNotNow.setOnClickListener {
                lytDirectDebitConsent.visibility = View.GONE
            }

            viewModel.progressLive.observe(this@ActHome) { showProgress(it) }
            viewModel.errorLive.observe(this@ActHome) { showErrorPopUp(it) }
            // Status updates are observed, but each value is ignored.
            viewModel.statusLive.observe(this@ActHome) {}
            // Runs on every onCreate, including recreation after a rotation.
            getBaseViewModel().registerDevice()


            // The emitted value is ignored; any alert just makes the home view model reload.
            getBaseViewModel().vkycAlert.observe(this@ActHome) {
                viewModel.refresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, not only on first creation.
        getBaseViewModel().checkCustomerStatus()
    }

    private fun openMyIpay() {
        startActivity(Intent(this, ActMyIpay::class.java))
    }

    private fun openAssociatedAccounts() {
        // With the PIN option on, the accounts screen opens only after onActivityResult sees code
        // 1124 with RESULT_OK. The security_type value 104 is passed through unchanged. If
        // settings is null, the !! throws.
        if (app.settings!!.isAccountsPinEnabled) {
            val intent = Intent(this@ActHome, ActPin::class.java)
            intent.putExtra(
                "security_type", 104
            )
            intent.putExtra(
                "pin_desc", getString(R.string.pin_desc_auth_settings_accounts)
            )
            startActivityForResult(intent, 1124)
        } else {
            startActivity(Intent(this, ActAssociatedBankAccounts::class.java))
        }
    }

    private fun openPaymentOptions() {
        startActivity(Intent(this, ActPaymentOptions::class.java).apply {
            putExtra("retailMerchant", viewModel.retailMerchant)
        })
    }

    private fun openNotifications2() {
        startActivity(Intent(this, ActNotification::class.java))
    }

    /**
     * Authentication results reported to this screen are deliberately ignored.
     */
    override fun onAuthResult(isSuccess: Boolean) {}

    /**
     * Takes one of two routes. A banner without an image path opens at once. Otherwise the image
     * is fetched first, and the screen opens only when the bitmap is ready. If the fetch fails,
     * nothing opens, because CustomTarget's failure callback does nothing.
     */
    private fun showPromotionBanner(banner: PromotionLargeBannerModel) {
        var img = banner.imagePath
        if (img == null) {
            val intent = Intent(this, ActHomePromotionLargeBanner::class.java)
            // The cast selects the ByteArray overload, so the "image" key is present with a null
            // value and has the same type as in the image branch.
            intent.putExtra("image", null as ByteArray?)
            intent.putExtra("obj", banner)
            startActivity(intent)
        } else {
            // Tying the request to this activity means Glide drops it if the activity is
            // destroyed, so the callback never fires for a dead screen.
            Glide.with(this).asBitmap().load(img).into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap?>?
                ) {
                    val intent = Intent(this@ActHome, ActHomePromotionLargeBanner::class.java)
                    val stream = ByteArrayOutputStream()
                    // JPEG quality 50 of 100 keeps the byte array carried inside the intent
                    // smaller, at the cost of detail.
                    resource.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    intent.putExtra("image", byteArray)
                    intent.putExtra("obj", banner)
                    startActivity(intent)
                }

                // The bitmap is not kept after onResourceReady, so there is nothing to release
                // when the load is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    fun openDeals() {
        startActivity(Intent(this, ActDeals::class.java))

    }

    fun openHistory() {
        startActivity(Intent(this, ActHistory::class.java))
    }

    fun openFundTransfer() {
        // API 23 (M) and above opens the upper payment screen; older devices get the lower one.
        // For example, API 22 opens ActPaymentLower.
        val intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Intent(
                this, ActPaymentUpper::class.java
            ) else Intent(this, ActPaymentLower::class.java)
        // The payee type travels as the enum constant's name string, not as the enum itself.
        intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name)
        startActivity(intent)
    }

    fun openLolcAccounts() {
        startActivity(Intent(this, ActLolcAccounts::class.java))
    }

    fun openCrib() {
        startActivity(Intent(this, ActCrib::class.java))
    }

    fun openFavourites() {
        startActivity(Intent(this, ActMyFavourites::class.java))
    }


    fun openInsurance() {
        // The profile status call is made with the current user name before the insurance screen
        // starts; it throws if settings is null.
        getBaseViewModel().updateProfileStatus(app.settings!!.userName, "n")
        startActivity(Intent(this, ActInsuranceMain::class.java))
    }

    fun openMarketPlace() {
        startActivity(Intent(this, ActMarketPlace::class.java))
    }

    fun openMyBills() {
        startActivity(Intent(this, ActMyBills::class.java))
    }

    fun openExpenseManager() {
        startActivity(Intent(this, ActExpenseManager::class.java))
    }

    fun openUtilities() {
        startActivity(Intent(this, ActUtilityMain::class.java))
    }


    fun openShare() {
        val intent = Intent(this, ActShare::class.java)
        intent.putExtra("payment", true)
        startActivity(intent)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful PIN check leads on; a cancelled or failed PIN leaves the user on home.
        if (requestCode == 1124 && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, ActAssociatedBankAccounts::class.java))
        }
    }

    fun openQr() {
        startActivity(Intent(this, ActQR::class.java))
    }

    fun openScanner() {
        startActivity(Intent(this, FullScannerFragmentActivity::class.java))
    }


    /**
     * Back sends the whole task to the background instead of finishing, so home stays alive and is
     * not re-created when the app comes back.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    fun openReloads() {
        startActivity(
            Intent(this, ActReloads::class.java)
        )
    }

    fun openPaymentRequests() {
        val intent = Intent(this, ActNotification::class.java)
        // Opens the same notifications screen as the bell icon, flagged to show only payment
        // requests.
        intent.putExtra("showOnlyPaymentRequests", true)
        startActivity(intent)
    }


    fun openSchedulePayment() {
        startActivity(Intent(this, ActSchedulePayment::class.java))
    }

    // Whether the id is one of the wallpapers ActWallpaperChange offers
    private fun hasCustomBackground(id: Int): Boolean {
        // Seven ids qualify. A stored duo_gradient_3 returns true and becomes the background. Any
        // other id, such as 0 or four itself, returns false and falls back to four.
        return when (id) {
            R.drawable.duo_gradient_3, R.drawable.duo_gradient_4, R.drawable.duo_gradient_5, R.drawable.duo_gradient_7, R.drawable.duo_gradient_8, R.drawable.border_drawable, R.drawable.duo_gradient_9 -> true
            else -> false
        }

    }

    fun openNearbyMerchants() {
        startActivity(Intent(this, ActNearbyMerchant::class.java))
    }

    fun openGifts() {
        startActivity(Intent(this, GiftsActivity::class.java))
    }

    fun openFenroTec() {
        startActivity(Intent(this, ActFenroTec::class.java))
    }

    fun openEChanneling() {
        startActivity(Intent(this, ActEChannelingMain::class.java))
    }
}
