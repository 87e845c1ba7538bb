/*
 * Handles the results of the customer accounts request. A success response is read as a JSON array
 * of IpayAccount entries, and the first primary account is taken. Its id is saved in settings and
 * associateAccount is called again, which now sends the association request. Error codes are
 * handled with the same 504, message and fallback pattern as the other collectors. If no account
 * is marked primary, nothing further happens.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.util.Log
import network.ApiResult
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayAccount
import com.dorbetor.mobile.models.v2.IpayResponseArray
import api.ResponseCode
import ui.UiMessage
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray

class CustomerAccountsCollector(
    private val model: AddBankAccountViewModel
) : FlowCollector<ApiResult<IpayResponseArray>> {
    override suspend fun emit(value: ApiResult<IpayResponseArray>) {
        when (value) {
            is ApiResult.Success -> {
                model.loadingData.value = false
                when {
                    ResponseCode.success.matches(value.data.responseCode) -> {// if success status
                        //parse data
                        Log.e("Res", value.data.responseObject.toString())
                        // The response object's string form is parsed as a JSONArray, and each
                        // element is then parsed again by Gson.
                        val array = JSONArray(value.data.responseObject.toString())
                        // Example: with three accounts where the second is primary, the first is
                        // parsed and skipped. The second is saved and associated, and the third is
                        // never parsed. With no primary account the loop ends silently.
                        for (i in 0 until array.length()) {
                            val account = model.gson.fromJson(
                                array.get(i).toString(),
                                IpayAccount::class.java
                            )
                            if (account.primaryAccount) {
                                // The id must be saved before the call, because associateAccount
                                // reads it from settings to choose its branch.
                                model.settings.setIpayAccountId(account.ipayAccountId)
                                model.associateAccount()
                                // Returning here ensures that at most one association request
                                // starts, even if several accounts are marked primary.
                                return
                            }
                        }
                    }
                    else -> { // IpayError
                        val err = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            IpayError::class.java
                        )
                        // A 504 code sets no message. A null code gives false here and falls
                        // through.
                        if (err.errorCode.equals("504", true)) {
                            // a 504 error shows no message
                        } else if (err.errorMessage != null) {
                            model.messageData.value = UiMessage(
                                1,
                                err.errorMessage,
                                showMessageText = -1,
                                showTitleText = -1,
                                positiveButtonText = -1,
                                negativeButtonText = -1
                            )
                        } else {
                            // Used only when the error has no errorMessage.
                            model.messageData.value = UiMessage(
                                2,
                                "IPAY_ERROR",
                                showMessageText = -1,
                                showTitleText = -1,
                                positiveButtonText = -1,
                                negativeButtonText = -1
                            )
                        }
                    }
                }
            }
            is ApiResult.Error -> {
                // Failed calls only turn loading off.
                model.loadingData.value = false
            }
            ApiResult.Loading -> {
                // Loading comes before the Success or Error result, so the flag is on while the
                // request runs.
                model.loadingData.value = true
            }
        }

    }
}
