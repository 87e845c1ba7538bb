/*
 * Collects a card's number, expiry, CVV and nickname, passes them to AddCardViewModel on submit,
 * and renders what the view model publishes: per-field error text, a progress indicator, error
 * pop-ups and a 3-D Secure URL. The expiry field is reformatted as the user types. A published URL
 * starts Act3dsVerification for a result, and onActivityResult decides whether this screen returns
 * RESULT_OK to its caller and closes.
 */
package com.dorbetor.mobile.v2.view.bank

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import app.databinding.ActAddCardBinding
import com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel
import ui.UiMessage

class ActAddCard : BaseAddCardActivity() {
    private val viewModel: AddCardViewModel by viewModels()
    lateinit var binding: ActAddCardBinding

    override fun onAuthResult(success: Boolean) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result for the add request closes the screen with RESULT_OK, whatever resultCode
        // came back, while the verify request closes it only when verification returned RESULT_OK,
        // so a cancelled check leaves the form open.
        if (requestCode == viewModel.requestCodeAdd) {
            setResult(RESULT_OK)
            finish()
        } else if (requestCode == viewModel.requestCodeVerify && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActAddCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.expDate.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.cvv.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.nickName.editText.inputType = InputType.TYPE_CLASS_TEXT

        // Append the slash after the month and move on to the CVV once MM/YY is complete
        binding.expDate.editText.addTextChangedListener(object : TextWatcher {
            // True when the last edit replaced more characters than it inserted, as a backspace
            // does, so afterTextChanged does not put the slash back while the user is deleting.
            private var deleting = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                deleting = after < count
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Example: typing 1 then 2 gives "12", which is rewritten to "12/". The
                    // setText call re-enters this watcher with length 3, which matches neither
                    // branch, so it does not loop. Deleting from "12/" back to "12" sets deleting,
                    // so no slash is added.
                    if (s.toString().length == 2 && !deleting) {
                        binding.expDate.editText.setText("$s/")
                        // Places the cursor after the slash so the year digits follow it.
                        binding.expDate.editText.setSelection(3)
                    } else if (s.toString().length == 5) {
                        binding.cvv.editText.requestFocus()
                    }
                }
            }
        })

        binding.btnSubmit.setOnClickListener { onSubmitClicked(it) }
        binding.btnBack.setOnClickListener { onBackClicked(it) }

        // Card-number errors are shown on the accNo field and nickname errors on the nickName
        // field, whatever the handler names say.
        viewModel.cardNumberError.observe(this, ::showNameError)
        viewModel.expiryError.observe(this, ::showExpiryError)
        viewModel.cvvError.observe(this, ::showCvvError)
        viewModel.nicknameError.observe(this, ::showCardNumberError)
        // Each emitted URL starts one verification activity for a result under requestCodeVerify.
        viewModel.threeDsUrl.observe(this, ::openVerificationUrl)
        viewModel.loading.observe(this, ::handleLoading)
        viewModel.result.observe(this, ::onUiMessage)
    }

    fun open3dsVerification(urlRef: String) {
        val intent = Intent(this, Act3dsVerification::class.java)
        intent.putExtra("3ds", urlRef)
        startActivityForResult(intent, viewModel.requestCodeVerify)
    }

    private fun showExpiryError(message: String) {
        binding.expDate.setError(message)
    }

    private fun showCvvError(message: String) {
        binding.cvv.setError(message)
    }

    private fun showCardNumberError(message: String) {
        binding.nickName.setError(message)
    }

    private fun openVerificationUrl(url: String) {
        open3dsVerification(url)
    }

    private fun handleLoading(isLoading: Boolean) {
        showProgress(isLoading)
    }

    private fun onUiMessage(message: UiMessage) {
        showErrorPopUp(message)
    }

    private fun onSubmitClicked(view: View) {
        // Passes the fields' Editable objects rather than String copies.
        viewModel.submit(
            cardNumber = binding.accNo.editText.text,
            cardExpiry = binding.expDate.editText.text,
            cardCvv = binding.cvv.editText.text,
            cardNickname = binding.nickName.editText.text
        )
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun showNameError(message: String) {
        binding.accNo.setError(message)
    }
}
