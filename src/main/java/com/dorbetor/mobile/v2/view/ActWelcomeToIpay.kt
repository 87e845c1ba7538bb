/*
 * Welcome screen that records in settings that it has been shown, then offers three routes. The
 * user can add a bank or card, go home, or log out. Adding a bank is started for a result, and
 * only an OK result under the matching request code moves on to home. The view model's login flag
 * drives the progress display, and any onboarding flag value opens home.
 */
package com.dorbetor.mobile.v2.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.dorbetor.mobile.v2.view.bank.ActAddBankOrCard
import com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel
import app.databinding.WelcomeBinding

class ActWelcomeToIpay : WelcomeToIpayActivityBase() {
    lateinit var binding: WelcomeBinding
    private val viewModel: WelcomeToIpayViewModel by viewModels()
    /**
     * Request code checked again in onActivityResult to recognise the add-bank return.
     */
    private val REQUEST_CODE_ADD_BANK = 15000


    override fun onAuthResult(res: Boolean) {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This is set on every creation, before any button is pressed. It throws if settings is
        // null.
        app.settings!!.setWelcomeShown(true)

        binding.btnMakePayment.setOnClickListener {
            openAddBankOrCard(it)
        }

        binding.btnExplorer.setOnClickListener {
            onNextClicked(it)
        }

        binding.btnLogout.setOnClickListener {
            onSkipClicked(it)
        }

        viewModel.loginFlagLive.observe(this) { updateLoading(it) }
        viewModel.onboardingFlagLive.observe(this) { onSuccess(it) }
    }

    private fun openAddBankOrCard( it: View) {
        startActivityForResult(Intent(this,ActAddBankOrCard::class.java), REQUEST_CODE_ADD_BANK)
    }

    private fun onNextClicked(it: View) {
        openHome(this)
    }

    private fun onSkipClicked(view: View) {
        logout()
    }
    private fun updateLoading(res: Boolean) {
        showProgress(res)
    }

    /**
     * res is not checked, so a false emission also opens home.
     */
    private fun onSuccess(res: Boolean) {
        openHome(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code leaves the user on this screen.
        if (requestCode == REQUEST_CODE_ADD_BANK && resultCode == Activity.RESULT_OK) {
            openHome(this)
        }
    }

}
