package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import api.ResponseCode
import network.ApiResult
import ui.UiMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Shared handlers that collect one API flow each in viewModelScope, so collection stops when the
 * view model is cleared. Every handler drives ekycAlert: true while Loading, false on Error or
 * Success.
 */
open class BaseViewModel : BaseApiViewModel() {
    fun updateDeviceRegistry(flow: Flow<ApiResult<IpayResponseObject>>) {
        viewModelScope.launch {
            // The collector runs for every emission, so one call can show and then hide the
            // progress state as the flow moves from Loading to a result.
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            // Errors only hide the progress state; no dialog is shown for a failed
                            // request here.
                            ekycAlert.value = false
                        }
                        ApiResult.Loading -> {
                            // Only this handler sets vkycAlert, and only on Loading; no branch
                            // here sets it back to false.
                            vkycAlert.value = true
                            ekycAlert.value = false
                        }
                        is ApiResult.Success -> {
                            ekycAlert.value = false
                        }
                    }
                }
            })
        }
    }

    fun vkycResubmit(flow: Flow<ApiResult<IpayResponseObject>>) {
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            ekycAlert.value = false
                        }
                        ApiResult.Loading -> {
                            ekycAlert.value = true
                        }
                        is ApiResult.Success -> {
                            ekycAlert.value = false

                            when {
                                // A success code causes vkycStatus to be written as "RS" into the
                                // stored customer object. The object is read, changed and assigned
                                // back, so the stored value is replaced as a whole.
                                ResponseCode.success.matches(value.data.responseCode) -> {
                                    val customerObject_V2 = settings.customerObject_V2
                                    customerObject_V2.vkycStatus = "RS"
                                    settings.customerObject_V2 = customerObject_V2

                                    statusDialog.value = UiMessage(
                                        0,
                                        getApplication<Application>().getString(R.string.video_verification_resubmit),
                                        statusCodeI
                                    )
                                }

                                else -> {
                                    // Any non-success code sets status "N" before the error
                                    // payload is parsed.
                                    setStatus("N")

                                    // The response object is turned into a string and parsed again
                                    // as IpayError, so its fields must match IpayError's JSON
                                    // names. Parsing throws if the text is not valid JSON.
                                    val error = gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                                    // A "504" error code, in any letter case, shows no dialog. Any
                                    // other code shows the server message, or the "IPAY_ERROR" key
                                    // with type 2 when there is no message.
                                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                                        if (error.errorMessage != null) {
                                            val dialogMessage: String? = error.errorMessage
                                            statusDialog.value = UiMessage(1, dialogMessage.orEmpty())
                                        } else {
                                            statusDialog.value = UiMessage(2, "IPAY_ERROR")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    fun submitOldCustomerPersonalInfoUpdate(flow: Flow<ApiResult<IpayResponseObject>>) {
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            ekycAlert.value = false
                        }
                        ApiResult.Loading -> {
                            ekycAlert.value = true
                        }
                        is ApiResult.Success -> {
                            ekycAlert.value = false

                            when {
                                ResponseCode.success.matches(value.data.responseCode) -> {
                                    // Only a success code sets verificationState; a failure leaves
                                    // it as it was and reports through statusDialog instead.
                                    verificationState.value = true
                                }

                                else -> {
                                    val error = gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                                        if (error.errorMessage != null) {
                                            val dialogMessage: String? = error.errorMessage
                                            statusDialog.value = UiMessage(1, dialogMessage.orEmpty())
                                        } else {
                                            statusDialog.value = UiMessage(2, "IPAY_ERROR")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * inputAmount and labelKey are accepted but are not read in this handler.
     */
    fun resetAttemptsForSelfUnlock(
        flow: Flow<ApiResult<IpayResponseObject>>,
        inputAmount: String,
        labelKey: String
    ) {
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            ekycAlert.value = false
                        }

                        ApiResult.Loading -> {
                            ekycAlert.value = true
                        }

                        is ApiResult.Success -> {
                            ekycAlert.value = false

                            when {
                                ResponseCode.success.matches(value.data.responseCode) -> {
                                    // When checkCardStatus() is true, the next screen depends on
                                    // subaccount_or_card_type: CA and SA restart their account
                                    // detail fragments, and a card reloads the list. Any other
                                    // type matches no branch and does nothing. When
                                    // checkCardStatus() is false, the list is always reloaded.
                                    if (checkCardStatus())
                                        when (subaccount_or_card_type) {
                                            Constants.TYPE_CA -> //Redirect to sa or ca detail page
                                                restartFragment(getFragmentRefrence(VWFragmentType.CANON_CASA_ACCOUNT_INFO_FRAGMENT))

                                            Constants.TYPE_SA -> //Redirect to sa or ca detail page
                                                restartFragment(getFragmentRefrence(VWFragmentType.SB_CASA_ACCOUNT_INFORMATION2_FRAGMENT))

                                            // The true argument is passed the same way on both
                                            // paths that reload the cards and accounts list.
                                            Constants.TYPE_CARD -> loadCardsAccountsList(true)
                                        }
                                    else
                                        loadCardsAccountsList(true)
                                }

                                else -> {
                                    val error = gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                                        if (error.errorMessage != null) {
                                            val dialogMessage: String? = error.errorMessage
                                            statusDialog.value = UiMessage(1, dialogMessage.orEmpty())
                                        } else {
                                            statusDialog.value = UiMessage(2, "IPAY_ERROR")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
