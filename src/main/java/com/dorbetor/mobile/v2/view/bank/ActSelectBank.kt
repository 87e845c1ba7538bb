/*
 * Shows the bank-selection layout and nothing more: onCreate inflates the binding and sets it as
 * content, and onAuthResult ignores the authentication outcome.
 */
package com.dorbetor.mobile.v2.view.bank

import android.os.Bundle
import com.dorbetor.mobile.v2.ActBase
import app.databinding.SelectBankBinding

class ActSelectBank : ActBase() {

    lateinit var binding: SelectBankBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelectBankBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    override fun onAuthResult(success: Boolean) {
        // Do nothing
    }
}
