/*
 * Handles the results of the association request. Loading results turn the loading flag on, and
 * Success and Error results turn it off. A success response code is parsed into a
 * BankAssociateResponse. Its upid is saved in settings with the current time and copied to
 * cus_upid, then associated is set to true. Any other code is parsed as an IpayError and may
 * produce a message, while an ApiResult.Error shows nothing.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.util.Log
import network.ApiResult
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import api.ResponseCode
import ui.UiMessage
import com.dorbetor.mobile.models.v2.bank.BankAssociateResponse
import kotlinx.coroutines.flow.FlowCollector
import java.util.Date

class AssociateResponseCollector(private val model: AddBankAccountViewModel) :
    FlowCollector<ApiResult<IpayResponseObject>> {
    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        when (value) {
            is ApiResult.Success -> {
                // Loading is cleared for every Success, whatever the response code.
                model.loadingData.value = false
                when {
                    // Only a code matched by ResponseCode.success counts as success. Every other
                    // code is treated as an error body.
                    ResponseCode.success.matches(value.data.responseCode) -> {// if success status
                        //parse data
                        Log.e("Res", value.data.responseObject.toString())
                        // responseObject is turned into a string and parsed again, so its JSON
                        // must match the fields of BankAssociateResponse.
                        val bankAssociateResponse = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            BankAssociateResponse::class.java
                        )

                        // Date(System.currentTimeMillis()).time is the current epoch time in
                        // milliseconds, saved together with the upid.
                        model.settings.saveUpid(
                            bankAssociateResponse.upid,
                            Date(System.currentTimeMillis()).time
                        )
                        model.cus_upid = bankAssociateResponse.upid
                        // cus_upid is set first because LiveData setValue notifies active
                        // observers at once, and they may read it.
                        model.associatedData.value = true
                    }
                    else -> { // IpayError
                        val err = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            IpayError::class.java
                        )
                        // equals with ignoreCase is also false for a null errorCode, so a missing
                        // code moves on to the message checks.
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
                            // This branch is used when the server sent no message, so it passes a
                            // fixed key with first argument 2.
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
                // A failed call only clears loading and shows no message.
                model.loadingData.value = false
            }
            ApiResult.Loading -> {
                model.loadingData.value = true
            }
        }
    }
}
