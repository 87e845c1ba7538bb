/*
 * Verifies a pending bank account association: it loads the expiry and UPID extras into
 * VerifyAmountViewModel, starts its timer and shows the timer text in countLabel. Confirming sends
 * the otpField text to associateAccount, while loading and result messages come back through
 * observers. The screen closes when an activity launched with the view model's success or failure
 * request code returns.
 */
package com.dorbetor.mobile.v2.view.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.dorbetor.mobile.models.v2.bank.BankAccountAssociateExpire
import com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel
import app.databinding.VerifyAmountBinding
import ui.UiMessage

class ActVerifyAmount : VerifyAmountInjectable() {

    lateinit var binding: VerifyAmountBinding
    private val viewModel: VerifyAmountViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code decides the outcome; the returned result code is ignored, and
        // other request codes keep this screen open.
        if (requestCode == viewModel.successRequestCode) {
            setResult(RESULT_OK)
            finish()
        } else if (requestCode == viewModel.failureRequestCode) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VerifyAmountBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        // load data from extras
        viewModel.expire = (intent.getSerializableExtra("EXP") as? BankAccountAssociateExpire)!!
        viewModel.cus_upid = intent.getStringExtra("UPID").toString()

        viewModel.resumeTimer()

        viewModel.timerTextData.observe(this, this::showUpid)
        binding.addAccountButton.setOnClickListener(this::onConfirmClicked)
        binding.backIcon.setOnClickListener(this::onCancelClicked)
        viewModel.loadingData.observe(this, this::onLoadingChanged)
        viewModel.resultData.observe(this, this::onMessage)
    }

    override fun onAuthResult(success: Boolean) {
        // Do nothing
    }

    private fun showUpid(value: String) {
        binding.countLabel.text=value
    }

    private fun onConfirmClicked(view: View) {
        viewModel.associateAccount(binding.otpField.getText())
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun onLoadingChanged(value: Boolean) {
        showProgress(value)
    }

    private fun onMessage(value: UiMessage) {
        showErrorPopUp(value)
    }
}
