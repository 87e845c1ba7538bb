/*
 * Checks the account number and nickname entered for a new bank account, then starts a chain of
 * repository flows whose collectors write their results back into this view model. onSubmit tests
 * the inputs against the bank's regex and the smsActivated flag. When all checks pass it stores
 * the values and requests the expiry time. associateAccount then sends the association request
 * built from those stored values. If no account id is saved yet, it first looks up the customer's
 * accounts. The collectors share this model's gson, settings and LiveData fields, so those stay
 * public and mutable.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.app.Application
import android.text.Editable
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import com.google.gson.Gson
import com.dorbetor.mobile.R
import ui.UiMessage
import com.dorbetor.mobile.models.v2.bank.AssociateBankAccount
import com.dorbetor.mobile.models.v2.bank.Bank
import com.dorbetor.mobile.models.v2.bank.BankAccountAssociateExpire
import com.dorbetor.mobile.util.entity.Settings
import kotlinx.coroutines.launch

class AddBankAccountViewModel(private val mainRepository: MainRepository, val settings: Settings, application: Application) : AndroidViewModel(application) {

    /**
     * Must be assigned before onSubmit or associateAccount runs, since both read it and a lateinit
     * read before assignment throws.
     */
    lateinit var bank: Bank
    /**
     * Assigned only by ExpiaryTimeCollector after a successful expiry response.
     */
    lateinit var expire: BankAccountAssociateExpire
    /**
     * A single Gson instance that all three collectors use to parse response objects.
     */
    val gson: Gson = Gson()

    private var accountNumber = ""
    private var nickname = ""
    /**
     * Assigned by AssociateResponseCollector after a successful association, before associated
     * becomes true.
     */
    lateinit var cus_upid: String

    /**
     * The mutable holder is private and exposed as read-only LiveData, because only onSubmit
     * writes field errors.
     */
    private val accountNumberErrorData = MutableLiveData<String>()
    val accountNumberError: LiveData<String> = accountNumberErrorData

    private val nicknameErrorData = MutableLiveData<String>()
    val nicknameError: LiveData<String> = nicknameErrorData

    /**
     * Public so the collectors can set it to true on Loading and to false on Success or Error.
     */
    val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData

    val messageData = MutableLiveData<UiMessage>()
    val message: LiveData<UiMessage> = messageData

    /**
     * Holds whole minutes, not the raw value from the response.
     */
    val expiaryTimeData = MutableLiveData<Long>()
    val expiaryTime: LiveData<Long> = expiaryTimeData

    val associatedData = MutableLiveData<Boolean>()
    val associated: LiveData<Boolean> = associatedData

    /**
     * The checks run in order and only the first failure is reported. For example, an empty
     * account number sets only accountNumberError, even when the nickname is also empty. Earlier
     * errors are not cleared here.
     */
    fun onSubmit(accountNumberInput: Editable?, nicknameInput: Editable?) {
        // Regex.matches needs the whole account number to match the bank's pattern, not just part
        // of it.
        val regex = Regex(bank.accountRegexPattern)
        accountNumberInput.toString()
        if ("" == accountNumberInput.toString())
            accountNumberErrorData.value = getApplication<Application>().getString(R.string.please_enter_acc_no)
        else if (!regex.matches(accountNumberInput.toString())) {
            accountNumberErrorData.value = getApplication<Application>().getString(R.string.please_enter_valid_acc_no)
        }
        else if ("" == nicknameInput.toString()) {
            nicknameErrorData.value = getApplication<Application>().getString(R.string.please_enter_nickname)
        } else if (!smsActivated) {
            messageData.value = UiMessage(
                1,
                getApplication<Application>().getString(R.string.please_activate_sms),
                showMessageText = R.string.please_activate_sms,
                showTitleText = -1,
                positiveButtonText = -1,
                negativeButtonText = -1
            )
        } else {
            // The values are stored only after every check passes, because associateAccount reads
            // these fields later.
            accountNumber = accountNumberInput.toString()
            nickname = nicknameInput.toString()
            getExpiaryTime()
        }
    }

    /**
     * The flow is created outside the coroutine and collected in viewModelScope, so collection
     * stops when the view model is cleared.
     */
    private fun getExpiaryTime() {
        val expiaryTimeFlow = mainRepository.getExpiaryTime()
        viewModelScope.launch {
            expiaryTimeFlow.collect(ExpiaryTimeCollector(this@AddBankAccountViewModel))
        }
    }

    /**
     * Its collector saves the primary account id and then calls associateAccount again.
     */
    private fun getCustomerIpayAccount() {
        val accountsFlow = mainRepository.getCustomerIpayAccount()
        viewModelScope.launch {
            accountsFlow.collect(CustomerAccountsCollector(this@AddBankAccountViewModel))
        }
    }

    fun associateAccount() {
        // An id of 0 means none is saved yet. The lookup stores one and re-enters this method,
        // which then takes the else branch.
        if (settings.getIpayAccountId() == 0) {
            getCustomerIpayAccount()
        } else {
            val associate = AssociateBankAccount(
                bank.id,
                1,
                accountNumber,
                nickname,
                settings.getIpayAccountId(),
                settings.getCustomerId()
            )
            Log.e("bank", associate.toString())
            val associateFlow = mainRepository.associateAccount(associate)
            viewModelScope.launch {
                associateFlow.collect(AssociateResponseCollector(this@AddBankAccountViewModel))
            }
        }
    }

    var smsActivated: Boolean = false
}
