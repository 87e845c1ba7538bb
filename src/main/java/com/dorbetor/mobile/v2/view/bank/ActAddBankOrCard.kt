/*
 * Shows two entry points: bank account linking and card adding. Both are started with one request
 * code, so a RESULT_OK from either ends this screen with RESULT_OK. The customer status is loaded
 * from the view model on open. Its LiveData toggles the supported-documents panel, shows errors,
 * and may open an eKYC screen on top.
 */
package com.dorbetor.mobile.v2.view.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.databinding.AddBankOrCardBinding
import com.dorbetor.mobile.v2.view.ekyc.ActEkycHome
import com.dorbetor.mobile.v2.view.ekyc.ActEkycResubmit
import com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel

/**
 * Lets the user choose between linking a bank account (ActBankList) and adding a card (ActAddCard);
 * a successful link ends this screen with RESULT_OK. Until the customer's eKYC allows linking, the
 * matching eKYC screen is opened instead.
 */
class ActAddBankOrCard : BaseAddBankOrCardActivity() {

    lateinit var binding: AddBankOrCardBinding
    private val addViewModel: AddBankCardViewModel by viewModels()

    /**
     * Shared by both child screens, so onActivityResult does not need to tell them apart.
     */
    private val linkRequestCode = 15002

    override fun onAuthResult(success: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddBankOrCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stays hidden until supportedDocs emits a non-empty text.
        binding.lytSupportedDocTypes.visibility = View.GONE
        binding.btnBack.setOnClickListener { finish() }
        binding.btnClose.setOnClickListener { finish() }
        binding.lytLinkBankAccount.setOnClickListener {
            startActivityForResult(Intent(this, ActBankList::class.java), linkRequestCode)
        }
        binding.lytLinkCard.setOnClickListener {
            startActivityForResult(Intent(this, ActAddCard::class.java), linkRequestCode)
        }

        addViewModel.loading.observe(this) { showProgress(it) }
        addViewModel.supportedDocs.observe(this) { docs ->
            binding.tvSupportedDocTypes.text = docs
            binding.lytSupportedDocTypes.visibility = if (docs.isEmpty()) View.GONE else View.VISIBLE
        }
        // Only a true value opens the screen. Every true emission starts another one.
        addViewModel.ekycRequired.observe(this) { if (it) startActivity(Intent(this, ActEkycHome::class.java)) }
        addViewModel.ekycRejected.observe(this) { if (it) startActivity(Intent(this, ActEkycResubmit::class.java)) }
        addViewModel.error.observe(this) { showErrorPopUp(it) }
        // Called after every observer is registered.
        addViewModel.loadCustomerStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or any other result leaves this screen open, so the user can choose again.
        if (requestCode == linkRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
