/*
 * Handles the result of a device invalidation request. Emitted results pass through emit into
 * handleResponse: Loading sets ekycAlert true, and Success or Error set it false. A success code
 * is parsed into an InvalidateDevicesResponse whose invalidate value is only logged, with no other
 * change to the model. Other codes are read as an IpayError and may post a status dialog.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.util.Log
import api.ResponseCode
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.twofactorauth.InvalidateDevicesResponse
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import ui.UiMessage

internal class InvalidateDevicesCollector(
    private val model: BaseViewModel
) : FlowCollector<ApiResult<IpayResponseObject>> {

    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        handleResponse(value)
    }

    private suspend fun handleResponse(result: ApiResult<IpayResponseObject>) {
        when (result) {
            is ApiResult.Success -> {
                model.ekycAlert.value = false
                if (ResponseCode.success.matches(result.data.responseCode)) {
                    val response = model.gson.fromJson(
                        result.data.responseObject.toString(),
                        InvalidateDevicesResponse::class.java,
                    )
                    // Logged at error level under the tag "Device Invalidation"; nothing else
                    // reads response.
                    Log.e("Device Invalidation", "callInvalidateDevices: ${response.invalidate}")
                } else {
                    // A 504 code posts nothing. Otherwise a server message shows as type 1, and a
                    // null message as type 2 with IPAY_ERROR.
                    val responseObject = model.gson.fromJson(
                        result.data.responseObject.toString(),
                        IpayError::class.java,
                    )
                    val error = responseObject
                    // A 504 error code is not shown to the user
                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                        if (error.errorMessage != null) {
                            model.statusDialog.value = UiMessage(1, error.errorMessage, showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                        } else {
                            model.statusDialog.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                        }
                    }
                }
            }
            is ApiResult.Error -> {
                // An Error result only clears the flag and shows nothing.
                model.ekycAlert.value = false
            }
            ApiResult.Loading -> {
                model.ekycAlert.value = true
            }
        }
    }
}
