/*
 * Handles the results of the expiry-time request that onSubmit starts. A success code is parsed
 * into BankAccountAssociateExpire and stored on model.expire. Its expiaryTime is then converted
 * from milliseconds to whole minutes and published through expiaryTimeData. Other codes are parsed
 * as an IpayError and shown as a message unless the code is 504. Loading results turn the loading
 * flag on, and Success and Error results turn it off.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import network.ApiResult
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import api.ResponseCode
import ui.UiMessage
import com.dorbetor.mobile.models.v2.bank.BankAccountAssociateExpire
import kotlinx.coroutines.flow.FlowCollector

class ExpiaryTimeCollector(private val model: AddBankAccountViewModel) :
    FlowCollector<ApiResult<IpayResponseObject>> {
    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        when (value) {
            is ApiResult.Success -> {
                model.loadingData.value = false
                when {
                    // The success check uses the same ResponseCode.success pattern as the other
                    // collectors.
                    ResponseCode.success.matches(value.data.responseCode) -> {// if success status
                        //parse data
                        model.expire = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            BankAccountAssociateExpire::class.java
                        )
                        // Integer division drops any remainder. For example, 150000 ms becomes 150
                        // s and then 2 minutes, and anything under 60000 ms gives 0.
                        val expiaryInMinutes = ((model.expire.expiaryTime / 1000) / 60)
                        // model.expire is assigned before this value is published, so observers of
                        // expiaryTime can already read it.
                        model.expiaryTimeData.value = expiaryInMinutes
                    }
                    else -> { // IpayError
                        val err = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            IpayError::class.java
                        )
                        // Case is ignored, and a null code compares as not equal.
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
                            // Fallback for an error that has no message text.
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
                // On a failed call, loading is cleared and no message is sent.
                model.loadingData.value = false
            }
            ApiResult.Loading -> {
                model.loadingData.value = true
            }
        }
    }
}
