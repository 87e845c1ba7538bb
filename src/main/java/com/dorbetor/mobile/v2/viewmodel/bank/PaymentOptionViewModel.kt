/*
 * Loads the customer's payment sources when the view model is created, then asks for a partner
 * session for a retail merchant once the screen confirms a choice. Both requests collect a
 * repository flow in viewModelScope, set loading on Loading and clear it on Error or Success, then
 * parse responseObject with Gson into either the payload or an IpayError. Results and messages go
 * out only through read-only LiveData. Before submitting with a choice made, the screen must
 * assign retailMerchant and should set paymentSourceId.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchant
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchantSessionRequest
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchantSessionResponse
import com.dorbetor.mobile.models.v2.payment_source.IpayPaymentSources
import com.dorbetor.mobile.util.entity.Settings
import api.ResponseCode
import kotlinx.coroutines.launch
import network.ApiResult
import app.repository.MainRepository
import ui.UiMessage

class PaymentOptionViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    /**
     * One Gson instance serves both success and error parsing in both requests.
     */
    private val gson = Gson()
    /**
     * Set by the screen; submitPaymentOption requests a session only when this is true and
     * otherwise posts a prompt.
     */
    var paymentOptionSelected = false

    /**
     * getSession reads this, so submitting before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retailMerchant: IpayRetailMerchant
    /**
     * Stays empty until a source is picked, and is sent unchanged as upId in the session
     * request.
     */
    var paymentSourceId = ""

    /**
     * Each mutable backing field is private and exposed through a LiveData view, so only this
     * class can post values.
     */
    private val private_loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = private_loading

    private val private_message = MutableLiveData<UiMessage>()
    val message: LiveData<UiMessage> = private_message

    private val private_sources = MutableLiveData<IpayPaymentSources>()
    val sources: LiveData<IpayPaymentSources> = private_sources

    private val private_session = MutableLiveData<IpayRetailMerchantSessionResponse>()
    val session: LiveData<IpayRetailMerchantSessionResponse> = private_session

    init {
        // Loading starts as soon as the view model is built, before any observer may be attached;
        // LiveData still hands the latest value to late observers.
        getPaymentSources()
    }

    fun getPaymentSources() {
        val flow = mainRepository.getCustomerPaymentSource("Y", "CUSTOMER_MERCHANT")
        // Collection is tied to viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            flow.collect {
                when (it) {
                    ApiResult.Loading -> {
                        // Assigning value directly relies on viewModelScope running on the main
                        // dispatcher.
                        private_loading.value = true
                    }

                    is ApiResult.Error -> {
                        // A transport error only clears loading and posts no message, so observers
                        // of message see nothing for it.
                        private_loading.value = false

                    }

                    is ApiResult.Success -> {
                        private_loading.value = false

                        // responseObject is turned back into a string with toString and parsed
                        // again into the target type.
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            // Example: bankAccounts empty and cards holding two entries falls
                            // through to the second branch, which publishes the whole object,
                            // empty bank list included; if all four lists are null or empty,
                            // sources keeps whatever it held before.
                            val data =
                                gson.fromJson(
                                    it.data.responseObject.toString(),
                                    IpayPaymentSources::class.java
                                )

                            // Sources are published only when at least one list is non-empty
                            if ((data.bankAccounts?.size ?: 0) != 0) private_sources.value = data
                            else if ((data.cards?.size ?: 0) != 0) private_sources.value = data
                            else if ((data.renreZoAccounts?.size ?: 0) != 0) private_sources.value = data
                            else if ((data.oyesAccounts?.size ?: 0) != 0) private_sources.value = data
                        } else {
                            // On a non-success response code, responseObject is read as an
                            // IpayError instead.
                            val error =
                                gson.fromJson(it.data.responseObject.toString(), IpayError::class.java)

                            // No message is shown for error code 504
                            if (!error.errorCode.equals("504", true)) {
                                // messageType 1 carries the server's own text; when that is null,
                                // messageType 2 carries the key "IPAY_ERROR". The resource fields
                                // stay -1 here, unlike the prompt in submitPaymentOption.
                                if (error.errorMessage != null) {

                                    private_message.value =
                                        UiMessage(
                                            messageType = 1,
                                            message = error.errorMessage,
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                } else {

                                    private_message.value =
                                        UiMessage(
                                            messageType = 2,
                                            message = "IPAY_ERROR",
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached only through submitPaymentOption after the selection check has passed.
     */
    private fun getSession() {
        // sourceOfFund is always "BANK_ACCOUNT", whichever source paymentSourceId refers to.
        val request = IpayRetailMerchantSessionRequest(
            retailMerchantId = retailMerchant.id,
            sourceOfFund = "BANK_ACCOUNT",
            upId = paymentSourceId
        )

        // Each call builds a new flow and launches its own collection, so repeated submits run in
        // parallel and each can post a session.
        val flow = mainRepository.getPartnerSession(request)
        viewModelScope.launch {
            flow.collect {
                when (it) {
                    ApiResult.Loading -> {
                        private_loading.value = true
                    }

                    is ApiResult.Error -> {
                        private_loading.value = false

                    }

                    is ApiResult.Success -> {
                        private_loading.value = false

                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            val session =
                                gson.fromJson(
                                    it.data.responseObject.toString(),
                                    IpayRetailMerchantSessionResponse::class.java
                                )

                            // The screen observes session to continue with the merchant payment.
                            private_session.value = session
                        } else {
                            // The error mapping, including the 504 exception, matches the one in
                            // getPaymentSources.
                            val error =
                                gson.fromJson(it.data.responseObject.toString(), IpayError::class.java)

                            // No message is shown for error code 504
                            if (!error.errorCode.equals("504", true)) {
                                if (error.errorMessage != null) {

                                    private_message.value =
                                        UiMessage(
                                            messageType = 1,
                                            message = error.errorMessage,
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                } else {

                                    private_message.value =
                                        UiMessage(
                                            messageType = 2,
                                            message = "IPAY_ERROR",
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for the screen's submit action.
     */
    fun submitPaymentOption() {
        if (paymentOptionSelected) {
            getSession()
        } else {
            // The prompt is resolved through the application context, and the same resource id is
            // also passed as showMessageText.
            val text = getApplication<Application>().getString(R.string.please_select_payment_option)
            private_message.value =
                UiMessage(
                    messageType = 1,
                    message = text,
                    showMessageText = R.string.please_select_payment_option,
                    showTitleText = -1,
                    positiveButtonText = -1,
                    negativeButtonText = -1
                )
        }
    }
}
