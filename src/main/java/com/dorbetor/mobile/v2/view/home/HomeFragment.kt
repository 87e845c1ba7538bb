/*
 * Builds the home screen: it inflates the layout, wires ten shortcut buttons to navigation calls
 * on the host ActHome, and fills eight merchant slots from LiveData on an activity-scoped
 * HomeVIewModel. onCreate must run first, because it stores the host and gets the view model that
 * onCreateView observes. Each merchant emission goes through its bindMerchantSlotN method, which
 * shows the slot, loads the logo with Glide and rebinds the slot's click listener. Every slot
 * click ends in selectMerchant, which shows progress on the host and passes the merchant back to
 * the view model.
 */
package com.dorbetor.mobile.v2.view.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.HomeTwoBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchant
import com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel

class HomeFragment : Fragment() {
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeVIewModel
    /**
     * Replaced on every onCreateView, so after the view is recreated the bind methods write into
     * the new layout.
     */
    private lateinit var binding : HomeTwoBinding
    /**
     * Inside this class, this private field hides the activity property inherited from Fragment,
     * which is why onCreate calls getActivity() explicitly. It is only ever filled through
     * setActivity.
     */
    private lateinit var activity: ActHome

    /**
     * Emptied by clearViewCache in onDestroyView, so any View held here does not outlive the
     * layout it came from.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not an ActHome, so this fragment can only be attached to
        // that activity.
        val actHome = getActivity() as ActHome
        setActivity(actHome)
        // ViewModelProvider built on the activity returns the view model stored with that
        // activity, so the same instance and its slot data survive this fragment's view being
        // destroyed and recreated.
        viewModel = getHomeActivity()?.let { ViewModelProvider(it)[HomeVIewModel::class.java] }
            ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = HomeTwoBinding.inflate(inflater,container,false)

        // The shortcut handler numbers do not follow the layout order. btnInsurance, registered
        // last, goes to onShortcut2Click, while btnVisitDoctor and btnSendGifts go to handlers 1
        // and 3.
        binding.btnVisitDoctor.setOnClickListener {onShortcut1Click(it)}
        binding.btnSendGifts.setOnClickListener { onShortcut3Click(it) }
        binding.btnSchedulePayment.setOnClickListener{onShortcut4Click(it)}
        binding.btnCreditReport.setOnClickListener{onShortcut5Click(it)}
        binding.btnMarketPlace.setOnClickListener{onShortcut6Click(it)}
        binding.btnFav.setOnClickListener{onShortcut7Click(it)}
        binding.btnSplitBill.setOnClickListener{onShortcut8Click(it)}
        binding.btnSearchAndPay.setOnClickListener{onShortcut9Click(it)}
        binding.btnMySpending.setOnClickListener{onShortcut10Click(it)}
        binding.btnInsurance.setOnClickListener{onShortcut2Click(it)}
        // These observers are bound to viewLifecycleOwner, so each set is removed when its view
        // is destroyed and each onCreateView adds a fresh set for the new layout.
        viewModel.merchantSlot1.observe(viewLifecycleOwner) {
            merchant -> bindMerchantSlot1(merchant)
        }
        viewModel.merchantSlot2.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot2(merchant)
        }
        viewModel.merchantSlot3.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot3(merchant)
        }
        viewModel.merchantSlot4.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot4(merchant)
        }
        viewModel.merchantSlot5.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot5(merchant)
        }
        viewModel.merchantSlot6.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot6(merchant)
        }
        viewModel.merchantSlot7.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot7(merchant)
        }
        viewModel.merchantSlot8.observe(viewLifecycleOwner) {
                merchant -> bindMerchantSlot8(merchant)
        }
        return binding.root
    }

    /**
     * Runs on every emission of merchantSlot1, so it may be called many times for one layout.
     * Visibility is forced on each time. setOnClickListener replaces the earlier listener, so a
     * click always carries the latest merchant for the slot.
     */
    private fun bindMerchantSlot1(merchant : IpayRetailMerchant) {
        binding.ivPartner0.visibility = View.VISIBLE
        binding.tvPartner0.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        // With no logo path, the image view is cleared so no earlier merchant's logo remains.
        if (logoPath != null) {
            // Passing the activity to Glide.with ties the load to the activity's lifecycle rather
            // than to this fragment's view.
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner0)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner0)
        }
        binding.tvPartner0.text = merchant.name
        binding.lytPartner0.setOnClickListener {
            it ->
            onMerchantSlot1Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-1 views.
     */
    private fun bindMerchantSlot2(merchant : IpayRetailMerchant) {
        binding.ivPartner1.visibility = View.VISIBLE
        binding.tvPartner1.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner1)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner1)
        }
        binding.tvPartner1.text = merchant.name
        binding.lytPartner1.setOnClickListener {
                it ->
            onMerchantSlot2Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-2 views.
     */
    private fun bindMerchantSlot3(merchant : IpayRetailMerchant) {
        binding.ivPartner2.visibility = View.VISIBLE
        binding.tvPartner2.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner2)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner2)
        }
        binding.tvPartner2.text = merchant.name
        binding.lytPartner2.setOnClickListener {
                it ->
            onMerchantSlot3Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-3 views.
     */
    private fun bindMerchantSlot4(merchant : IpayRetailMerchant) {
        binding.ivPartner3.visibility = View.VISIBLE
        binding.tvPartner3.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner3)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner3)
        }
        binding.tvPartner3.text = merchant.name
        binding.lytPartner3.setOnClickListener {
                it ->
            onMerchantSlot4Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-4 views.
     */
    private fun bindMerchantSlot5(merchant : IpayRetailMerchant) {
        binding.ivPartner4.visibility = View.VISIBLE
        binding.tvPartner4.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner4)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner4)
        }
        binding.tvPartner4.text = merchant.name
        binding.lytPartner4.setOnClickListener {
                it ->
            onMerchantSlot5Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-5 views.
     */
    private fun bindMerchantSlot6(merchant : IpayRetailMerchant) {
        binding.ivPartner5.visibility = View.VISIBLE
        binding.tvPartner5.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner5)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner5)
        }
        binding.tvPartner5.text = merchant.name
        binding.lytPartner5.setOnClickListener {
                it ->
            onMerchantSlot6Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-6 views.
     */
    private fun bindMerchantSlot7(merchant : IpayRetailMerchant) {
        binding.ivPartner6.visibility = View.VISIBLE
        binding.tvPartner6.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner6)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner6)
        }
        binding.tvPartner6.text = merchant.name
        binding.lytPartner6.setOnClickListener {
                it ->
            onMerchantSlot7Click(merchant,it)
        }
    }
    /**
     * Same steps as bindMerchantSlot1, applied to the index-7 views, the last slot.
     */
    private fun bindMerchantSlot8(merchant : IpayRetailMerchant) {
        binding.ivPartner7.visibility = View.VISIBLE
        binding.tvPartner7.visibility = View.VISIBLE
        var logoPath = merchant.logoPath
        if (logoPath != null) {
            Glide.with(getHomeActivity())
                .load(logoPath)
                .into(binding.ivPartner7)
        } else {
            Glide.with(getHomeActivity()).clear(binding.ivPartner7)
        }
        binding.tvPartner7.text = merchant.name
        binding.lytPartner7.setOnClickListener {
                it ->
            onMerchantSlot8Click(merchant,it)
        }
    }
    /**
     * The clicked view is not used. Each of the eight slot handlers passes only the merchant to
     * selectMerchant, so which slot the click came from makes no difference to the result.
     */
    private fun onMerchantSlot1Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot2Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot3Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot4Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot5Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot6Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot7Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    private fun onMerchantSlot8Click(merchant: IpayRetailMerchant,view: View) {
        selectMerchant(merchant)
    }
    /**
     * Progress is turned on before the view model is told, so the indicator is already showing
     * when any work started by onMerchantSelected begins.
     */
    private fun selectMerchant(merchant: IpayRetailMerchant) {
        getHomeActivity().showProgress(true)
        viewModel.onMerchantSelected(merchant)
    }

    /**
     * Each shortcut handler ignores its view argument and makes one navigation call on the host.
     * This one is bound to btnVisitDoctor.
     */
    private fun onShortcut1Click(view: View) {
        getHomeActivity().openEChanneling()
    }

    /**
     * Bound to btnInsurance.
     */
    private fun onShortcut2Click(view:View) {
        getHomeActivity().openInsurance()
    }

    /**
     * Bound to btnSendGifts.
     */
    private fun onShortcut3Click(view: View) {
        getHomeActivity().openGifts()
    }

    /**
     * Bound to btnSchedulePayment.
     */
    private fun onShortcut4Click(view: View) {
        getHomeActivity().openSchedulePayment()
    }
    /**
     * Bound to btnCreditReport.
     */
    private fun onShortcut5Click(view: View) {
        getHomeActivity().openCrib()
    }

    /**
     * Bound to btnMarketPlace.
     */
    private fun onShortcut6Click(view: View) {
        getHomeActivity().openMarketPlace()
    }

    /**
     * Bound to btnFav.
     */
    private fun onShortcut7Click(view: View) {
        getHomeActivity().openFavourites()
    }

    /**
     * Bound to btnSplitBill.
     */
    private fun onShortcut8Click(view: View) {
        getHomeActivity().openFenroTec()
    }

    /**
     * Bound to btnSearchAndPay.
     */
    private fun onShortcut9Click(view: View) {
        getHomeActivity().openNearbyMerchants()
    }

    /**
     * Bound to btnMySpending.
     */
    private fun onShortcut10Click(view: View) {
        getHomeActivity().openExpenseManager()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * super runs first and then the cache is emptied. This happens at the same point where the
     * fragment's view and its viewLifecycleOwner observers go away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
    }

    /**
     * Returns the ActHome stored by setActivity and throws UninitializedPropertyAccessException if
     * called before onCreate. Every click handler and Glide call depends on it.
     */
    fun getHomeActivity(): ActHome {
        return this.activity
    }

    /**
     * Called from onCreate. Because it is public, another caller can replace the stored host.
     */
    fun setActivity(actHome: ActHome) {
        this.activity = actHome
    }

}
