/*
 * Collects an existing customer's first name, last name and NIC or passport number, and passes
 * them to the base view model's validatePersonalInfo when the register button is pressed. The view
 * model reports back through observers. Error resource ids are shown on the matching field, a
 * loading flag toggles the progress display, and a true verification state finishes the screen
 * with RESULT_OK. The two radio buttons only relabel the ID field, while the chosen radio decides
 * the country value sent on submit. Back and cancel both go through a confirmation dialog.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.CompoundButton
import com.dorbetor.mobile.R
import app.databinding.UpdateOldRegisteredCustomerBinding

class ActUpdateOldRegisteredCustomer : UpdateOldRegisteredCustomerActivityBase() {
    /**
     * Assigned in onCreate before any listener or observer is attached, so the callbacks below can
     * rely on it.
     */
    lateinit var binding: UpdateOldRegisteredCustomerBinding
    override fun onAuthResult(res: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UpdateOldRegisteredCustomerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI(binding.rootLayout)

        binding.firstNameField.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        binding.lastNameField.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        // The ID field uses the same text input type as the names, so passport numbers containing
        // letters can be typed.
        binding.nicField.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME

        binding.registerButton.setOnClickListener { onNextClicked(it) }
        // Each listener acts only when its radio becomes checked, so the uncheck event from the
        // other radio leaves the title alone.
        binding.localRadio.setOnCheckedChangeListener { buttonView, isChecked -> onNicChecked(buttonView, isChecked) }
        binding.foreignerRadio.setOnCheckedChangeListener { buttonView, isChecked -> onPassportChecked(buttonView, isChecked) }
        binding.backButton.setOnClickListener { onCancelClicked(it) }

        getBaseViewModel().ekycAlert.observe(this) { updateLoading(it) }
        // These error streams carry string resource ids, which the handlers below resolve with
        // getString.
        getBaseViewModel().FIRST_nameerror.observe(this) { showErrorOnFirstname(it) }
        getBaseViewModel().LAST_nameerror.observe(this) { showErrorOnLastname(it) }
        getBaseViewModel().nic_error.observe(this) { showErrorOnNic(it) }
        getBaseViewModel().verificationState.observe(this) { onSuccess(it) }
        getBaseViewModel().statusDialog.observe(this) { showErrorPopUp(it) }
    }

    private fun onNicChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            updateNICPassportTitle("L")
        }
    }

    private fun onPassportChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            updateNICPassportTitle("F")
        }
    }

    private fun onCancelClicked(v: View) {
        onBackPressed()
    }

    /**
     * super is not called, so back never closes the screen directly. Confirming calls openInitate,
     * and declining runs an empty action.
     */
    override fun onBackPressed() {
        showConfirmDialog(
            getString(R.string.caution),
            getString(R.string.are_you_sure_exit_updating_old_customer),
            { openInitate(this) },
            {})
    }

    /**
     * A false value is ignored. A true value returns RESULT_OK with an empty Intent to the caller
     * and closes the screen.
     */
    private fun onSuccess(res: Boolean) {
        if (res) {
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun updateLoading(res: Boolean) {
        showProgress(res)
    }


    private fun showErrorOnFirstname(it: Int) {
        binding.firstNameField.setError(getString(it))
    }

    private fun showErrorOnLastname(it: Int) {
        binding.lastNameField.setError(getString(it))
    }

    private fun showErrorOnNic(it: Int) {
        binding.nicField.setError(getString(it))
    }

    // "L" selects a local NIC, anything else a passport
    private fun updateNICPassportTitle(nicPassportSelected: String) {
        if (nicPassportSelected == "L") {
            binding.nicField.setTittle(getString(R.string.nic_number))
        } else {
            binding.nicField.setTittle(getString(R.string.passport_number))
        }
    }

    /**
     * All three inputs are trimmed first. The country is "LKA" only when the local radio is
     * checked, and "FOREIGN" otherwise, including when neither radio is checked.
     */
    private fun onNextClicked(it: View) {
        getBaseViewModel().validatePersonalInfo(
            binding.firstNameField.editText.text.toString().trim(),
            binding.lastNameField.editText.text.toString().trim(),
            binding.nicField.editText.text.toString().trim(),
            if (binding.localRadio.isChecked) "LKA" else "FOREIGN"
        )
    }
}
