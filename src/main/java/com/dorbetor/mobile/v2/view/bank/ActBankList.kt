/*
 * Shows a searchable list of banks. Each change in the search field asks BankListViewModel to
 * filter, and every list the view model publishes replaces the RecyclerView's adapter. The view
 * model's loading flag and messages drive the progress indicator and error pop-ups. A RESULT_OK
 * that comes back under bankRequestCode is passed on to this screen's caller before the screen
 * closes.
 */
package com.dorbetor.mobile.v2.view.bank

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.BankListAdapter
import app.databinding.ActBankListBinding
import com.dorbetor.mobile.models.v2.bank.Bank
import com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel
import ui.UiMessage

class ActBankList : BaseBankListActivity() {
    private val viewModel: BankListViewModel by viewModels()
    lateinit var binding: ActBankListBinding

    override fun onAuthResult(success: Boolean) {}

    /**
     * Only matched in onActivityResult: a result under this code with RESULT_OK closes this screen
     * with RESULT_OK, and any other result is ignored.
     */
    val bankRequestCode=15007

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == bankRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActBankListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This variation is set together with the text class flag.
        binding.etSearch.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME

        binding.btnBack.setOnClickListener { onBackClicked(it) }
        viewModel.result.observe(this, ::onUiMessage)
        viewModel.loading.observe(this, ::handleLoading)

        binding.etSearch.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable?) {  }
            // Filters on every text change, deletions included, using the full current field text
            // rather than only the changed range.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.filterBanks(binding.etSearch.editText.text.toString())
            }
        })

        viewModel.banksLiveData.observe(this, ::showBankList)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onUiMessage(message: UiMessage) {
        showErrorPopUp(message)
    }

    private fun handleLoading(isLoading: Boolean) {
        showProgress(isLoading)
    }

    private fun showBankList(data: ArrayList<Bank>) {
            // Each emission builds a new layout manager and adapter, so the list is rebuilt from
            // scratch rather than updated in place. The adapter also receives this activity.
            binding.bankList.layoutManager = LinearLayoutManager(this)
            binding.bankList.adapter = BankListAdapter(data, this)
    }
}
