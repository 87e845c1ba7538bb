/*
 * Turns the result of an eligibility request into either an unlock prompt or a blocked-account
 * message. Results arrive through emit into handleResponse, where Loading raises ekycAlert and
 * Success or Error lowers it. On a success code the response is parsed as a generic JSON object,
 * and its eligibility entry picks the outcome. On other codes it is read as an IpayError and may
 * post a status dialog.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import api.ResponseCode
import com.google.gson.JsonObject
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import ui.UiMessage

internal class EligibilityCollector(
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
                    val responseObject = model.gson.fromJson(
                        result.data.responseObject.toString(),
                        JsonObject::class.java,
                    )
                    // A missing or unreadable "eligibility" entry counts as not eligible
                    val isEligible = responseObject
                        ?.get("eligibility")
                        ?.asString
                        ?.toBoolean()
                        ?: false
                    // String.toBoolean is true only for "true" in any letter case, so "TRUE"
                    // prompts the user while "1" or "yes" count as not eligible.
                    if (isEligible) {
                        // The prompt carries model.maxAttempts as its request code and gives the
                        // message, title and positive button both as text and as resource id;
                        // negativeButtonText is -1.
                        model.promptDialog.value = UiMessage(
                            messageType = 1,
                            message = model.getApplication<Application>().getString(R.string.unlock_info_msg),
                            requestCode = model.maxAttempts,
                            titleText = model.getApplication<Application>().getString(R.string.unlock_info),
                            action1Text = model.getApplication<Application>().getString(R.string.verify_identity),
                            showMessageText = R.string.unlock_info_msg,
                            showTitleText = R.string.unlock_info,
                            positiveButtonText = R.string.verify_identity,
                            negativeButtonText = -1,
                        )
                    } else {
                        // Not being eligible posts no dialog; it only writes a string to
                        // profileStatusMessage.
                        model.profileStatusMessage.value =
                            model.getApplication<Application>().getString(R.string.account_blocked_contact_ipay)
                    }
                } else {
                    // Same error handling as the other collectors: 504 is skipped, a server
                    // message is shown as type 1, and a null message becomes type 2 with
                    // IPAY_ERROR.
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
                // An Error result only clears the flag.
                model.ekycAlert.value = false
            }
            is ApiResult.Loading -> {
                model.ekycAlert.value = true
            }
        }
    }
}
