/*
 * Lists contact options: phone calls dialPhone, email opens ActSubmitContactDetails, and the back
 * button and system back both close the screen. The "message" extra from the launching intent is
 * shown as text, and a missing extra leaves that text empty.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.databinding.ContactMethodsBinding
import com.dorbetor.mobile.ui.contact_ipay.ActSubmitContactDetails
import viewmodel.IpayContactViewModel

class ActIpayContactMethods : IpayContactMethodsActivityBase() {
	private val viewModel5: IpayContactViewModel by viewModels()
	override fun onAuthResult(authenticated: Boolean) {

	}

	lateinit var binding : ContactMethodsBinding
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ContactMethodsBinding.inflate(layoutInflater)
		setContentView(binding.root)

		binding.btnBack.setOnClickListener {
			finish()
		}

		binding.btnPhone.setOnClickListener {
			dialPhone()
		}

		binding.btnEmail.setOnClickListener {
			startActivity(Intent(this, ActSubmitContactDetails::class.java))
		}

		val message = intent.getStringExtra("message")
		binding.messageText.text = message
	}

	/**
	 * Finishes directly instead of running the default back handling.
	 */
	override fun onBackPressed() {
		finish()
	}

}
