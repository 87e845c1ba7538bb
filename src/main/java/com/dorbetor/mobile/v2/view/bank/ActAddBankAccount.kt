/*
 * Runs a two-stage flow for one bank: the account details are submitted, and the view model's
 * expiry time then opens a confirmation popup. Confirming associates the account, and a true
 * association starts ActVerifyAmount. All data moves through the view model's LiveData, observed
 * from onCreate. The verify screen's result code is passed straight back to this screen's caller.
 */
package com.dorbetor.mobile.v2.view.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.databinding.AddBankAccountBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.bank.Bank
import com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel

/**
 * Takes the account number and nickname for the bank picked in ActBankList, shows how long the
 * micro amount verification may take, associates the account and hands over to ActVerifyAmount.
 * Its RESULT_OK goes back to ActBankList.
 */
class ActAddBankAccount : BaseAddBankAccountActivity() {

    lateinit var binding: AddBankAccountBinding
    private val addViewModel: AddBankAccountViewModel by viewModels()

    /**
     * Identifies the ActVerifyAmount result in onActivityResult.
     */
    private val verifyRequestCode = 15008

    override fun onAuthResult(success: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddBankAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The BANK extra is required: without it, casting null to the non-null Bank type throws
        // and the screen does not open.
        addViewModel.bank = intent.getSerializableExtra("BANK") as Bank
        binding.tvBankName.text = addViewModel.bank.name
        Glide.with(this).load(addViewModel.bank.logoImagePath).into(binding.ivBankLogo)
        // Hidden until expiaryTime emits.
        binding.lytVerifyPopUp.visibility = View.GONE

        binding.btnBack.setOnClickListener { finish() }
        // Ends the screen without setting a result.
        binding.btnChange.setOnClickListener { finish() }
        binding.smsActivateCheckBox.setOnCheckedChangeListener { _, checked -> addViewModel.smsActivated = checked }
        binding.btnAddAccount.setOnClickListener {
            // Raw field text goes to the view model, which reports problems through
            // accountNumberError and nicknameError rather than a return value.
            addViewModel.onSubmit(binding.accountNumber.editText.text, binding.nickName.editText.text)
        }
        binding.btnVerify.setOnClickListener {
            binding.lytVerifyPopUp.visibility = View.GONE
            // Association starts only from this button. "Not now" just hides the popup, so nothing
            // is associated.
            addViewModel.associateAccount()
        }
        binding.btnNotNow.setOnClickListener { binding.lytVerifyPopUp.visibility = View.GONE }

        addViewModel.accountNumberError.observe(this) { binding.accountNumber.setError(it) }
        addViewModel.nicknameError.observe(this) { binding.nickName.setError(it) }
        addViewModel.loading.observe(this) { showProgress(it) }
        addViewModel.message.observe(this) { showErrorPopUp(it) }
        // Each emission fills in the expected verification time and reopens the popup.
        addViewModel.expiaryTime.observe(this) { minutes ->
            binding.tvInfoTime.text = getString(R.string.account_verify_time, minutes)
            binding.lytVerifyPopUp.visibility = View.VISIBLE
        }
        // A false value is ignored, so only a successful association moves on.
        addViewModel.associated.observe(this) { associated -> if (associated) openVerifyAmount() }
    }

    private fun openVerifyAmount() {
        val intent = Intent(this, ActVerifyAmount::class.java)
        // The expiry and customer id sent on come from the view model's state after association.
        intent.putExtra("EXP", addViewModel.expire)
        intent.putExtra("UPID", addViewModel.cus_upid)
        startActivityForResult(intent, verifyRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == verifyRequestCode) {
            // Any result, including a cancel, is passed back, and this screen always closes once
            // the verify screen returns.
            setResult(resultCode)
            finish()
        }
    }
}
