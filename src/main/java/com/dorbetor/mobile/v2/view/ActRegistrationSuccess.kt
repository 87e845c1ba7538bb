/*
 * Shows the registration-success screen, whose next button clears the newUser flag in app settings
 * and then opens ActLoginNew; the back press is swallowed, so that button is the only way forward.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import app.databinding.RegistrationSuccessBinding

class ActRegistrationSuccess : RegistrationSuccessActivityBase() {

    lateinit var binding: RegistrationSuccessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RegistrationSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.nextButton.setOnClickListener {
            app.settings!!.newUser = false
            val intent = Intent(this, ActLoginNew::class.java)
            startActivity(intent)
        }
    }

    override fun onAuthResult(result: Boolean) {
        TODO("Not yet implemented")
    }

    // Remove Back pressed
    override fun onBackPressed() {}
}
