/*
 * Lists a retail merchant's payment sources, lets the user add a bank account or card, submits the
 * chosen option and opens the session's return URL. onCreate stores the merchant from the intent
 * in PaymentOptionViewModel and observes its loading, message, sources and session streams, so all
 * results reach the screen through those observers. Sources are split into four single-category
 * entries for a RecyclerView whose adapter also receives the view model. A successful return from
 * ActAddBankOrCard asks the view model for payment sources again.
 */
package com.dorbetor.mobile.v2.view.bank

import app.adapters.PaymentSourcesAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchant
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchantSessionResponse
import com.dorbetor.mobile.models.v2.payment_source.IpayPaymentSources
import com.dorbetor.mobile.v2.ActBase
import com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel
import app.databinding.PaymentOptionsBinding
import ui.UiMessage

class ActPaymentOptions : ActBase() {

    lateinit var binding: PaymentOptionsBinding
    /**
     * Request code that links the ActAddBankOrCard launch to its result in onActivityResult.
     */
    private val addBankRequestCode: Int = 15000

    private val paymentViewModel: PaymentOptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PaymentOptionsBinding.inflate(layoutInflater).also {
            setContentView(it.root)

            it.btnClose.setOnClickListener(this::onBackClicked)
            it.btnAddPaymentSource.setOnClickListener(this::openAddBankOrCard)
            it.btnProceed.setOnClickListener(this::onRefreshClicked)
        }

        // The extra must be present and be an IpayRetailMerchant; otherwise this cast throws and
        // onCreate fails.
        paymentViewModel.retailMerchant = intent.getSerializableExtra("retailMerchant") as IpayRetailMerchant

        paymentViewModel.loading.observe(this, this::onLoadingChanged)
        paymentViewModel.message.observe(this, this::onMessage)
        paymentViewModel.sources.observe(this, this::onSourcesLoaded)
        paymentViewModel.session.observe(this, this::openReturnUrl)
    }

    override fun onAuthResult(success: Boolean) {
        // Do nothing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both checks must pass, so a cancelled add leaves the shown list as it is.
        if(requestCode==addBankRequestCode && resultCode==RESULT_OK) {
            paymentViewModel.getPaymentSources()
        }
    }

    private fun openReturnUrl(response: IpayRetailMerchantSessionResponse) {
        val browserIntent = Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(response.returnUrl)
        }

        // The activity title becomes the chooser title.
        startActivity(Intent.createChooser(browserIntent, title))
    }

    private fun onSourcesLoaded(value: IpayPaymentSources?) {
        showPaymentSources(value)
    }

    private fun showPaymentSources(data: IpayPaymentSources?) {
        // A null value throws here. The constructor order is bank accounts, renreZo accounts,
        // cards, oyes accounts, so each wrapper fills one slot; for example, data with two bank
        // accounts and one card still yields four entries, in the order added below.
        val bankAccounts = IpayPaymentSources(data!!.bankAccounts, null, null, null)
        val cards = IpayPaymentSources(null, null, data.cards, null)
        val oyesAccounts = IpayPaymentSources(null, null, null, data.oyesAccounts)
        val renreZo = IpayPaymentSources(null, data.renreZoAccounts, null, null)

        val sourceList = ArrayList<IpayPaymentSources>()
        sourceList.add(bankAccounts)
        sourceList.add(cards)
        sourceList.add(oyesAccounts)
        sourceList.add(renreZo)

        binding.rvPaymentOptions.layoutManager = LinearLayoutManager(this)
        binding.rvPaymentOptions.adapter = PaymentSourcesAdapter(sourceList, this, paymentViewModel)
    }

    private fun openAddBankOrCard(view: View) {
        startActivityForResult(Intent(this, ActAddBankOrCard::class.java), addBankRequestCode)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onRefreshClicked(view: View) {
        paymentViewModel.submitPaymentOption()
    }

    private fun onLoadingChanged(value: Boolean) {
        showProgress(value)
    }

    private fun onMessage(value: UiMessage) {
        showErrorPopUp(value)
    }
}
