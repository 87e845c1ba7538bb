/*
 * Offers two actions on a LinkAccount layout: starting ActAddBankOrCard to link an account, or
 * logging out.
 */
package com.dorbetor.mobile.v2.view.bank

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.databinding.LinkAccountBinding
import com.dorbetor.mobile.v2.view.ActLoginNew
import com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel

class ActLinkAccount : BaseLinkAccountActivity() {
    private val viewModel: LinkAccountViewModel by viewModels()

    lateinit var binding: LinkAccountBinding

    override fun onAuthResult(success: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LinkAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLinkNow.setOnClickListener {
            onAddAccountClicked(it)
        }
        binding.btnLogout.setOnClickListener {
            onLogoutClicked(it)
        }
    }

    private fun onAddAccountClicked(view: View) {
        // Started without a request code, so this screen gets no result back from it.
        val intent = Intent(this, ActAddBankOrCard::class.java)
        startActivity(intent)
    }

    private fun onLogoutClicked(view: View) {
        // Clears the account link in the view model before opening ActLoginNew. This activity is
        // not finished here.
        viewModel.clearAccountLink()
        startActivity(Intent(this,ActLoginNew::class.java))
    }
}
