/*
 * Handles the results of an eKYC reject-remarks request. Loading and Error toggle ekycAlert. A
 * success-coded response is stored on viewModel.rejectRemarkResponse, and its first remark
 * description is shown in a statusDialog with two action labels. Any other response code goes
 * through the same IpayError dialog logic as the other handlers, where "504" stays silent.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import api.ResponseCode
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import ui.UiMessage

class EkycRejectRemarksHandler(
    private val viewModel: BaseViewModel
) : FlowCollector<ApiResult<IpayResponseObject>> {
    /**
     * Tests Error and Loading before Success; each of the three results clears or sets ekycAlert
     * first, and Success then does further work.
     */
    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        val apiResult = value
        if (apiResult is ApiResult.Error) {
            viewModel.ekycAlert.value = false
        } else if (apiResult == ApiResult.Loading) {
            viewModel.ekycAlert.value = true
        } else if (apiResult is ApiResult.Success) {
            viewModel.ekycAlert.value = false
            if (ResponseCode.success.matches(apiResult.data.responseCode)) {
                // The parsed response is stored on the view model before the remark check, so it
                // is kept even when the early return below skips the dialog.
                viewModel.rejectRemarkResponse = viewModel.gson.fromJson<EkycRejectRemarkResponse>(
                        apiResult.data.responseObject.toString(),
                        EkycRejectRemarkResponse::class.java
                    )
                // No dialog is shown when the remark list is null or empty or the first description
                // is null; only the first remark is ever shown.
                val remarkDescription = viewModel.rejectRemarkResponse.customerEkycRemarks?.firstOrNull()?.remarkDescription ?: return
                // The status code for this dialog comes from viewModel.statusCodeF rather than the
                // 0 used in the error dialogs.
                val statusCode = viewModel.statusCodeF
                // The do_it_now label goes into the slot named negativeText and remind_me_later
                // into positiveText; their resource ids appear in the same order in the last two
                // arguments.
                val negativeText = viewModel.getApplication<Application>().getString(R.string.do_it_now)
                val positiveText = viewModel.getApplication<Application>().getString(R.string.remind_me_later)
                // Type 5 dialog: the remark text is the body and "EKYC Rejected" is a fixed,
                // non-localised title, so its resource-id slot is -1.
                viewModel.statusDialog.value = UiMessage(
                    5,
                    remarkDescription,
                    statusCode,
                    "EKYC Rejected",
                    negativeText,
                    positiveText,
                    -1,
                    -1,
                    R.string.do_it_now,
                    R.string.remind_me_later
                )
            } else {
                // A non-success code is parsed as an IpayError from the string form of
                // responseObject.
                val ipayErrorMsg = viewModel.gson.fromJson<IpayError>(
                    apiResult.data.responseObject.toString(),
                    IpayError::class.java
                )
                // An error code of "504", compared without regard to case, produces no dialog;
                // every other code produces one.
                if (!ipayErrorMsg.errorCode.equals("504", true)) {
                    // A present server message gives a type 1 dialog with that text; otherwise a
                    // type 2 dialog shows the literal "IPAY_ERROR".
                    if (ipayErrorMsg.errorMessage != null) {
                        val data = ipayErrorMsg.errorMessage
                        viewModel.statusDialog.value = UiMessage(
                            1,
                            data,
                            0,
                            null,
                            null,
                            null,
                            -1,
                            -1,
                            -1,
                            -1
                        )
                    } else {
                        viewModel.statusDialog.value = UiMessage(
                            2,
                            "IPAY_ERROR",
                            0,
                            null,
                            null,
                            null,
                            -1,
                            -1,
                            -1,
                            -1
                        )
                    }
                }
            }
        }
    }
}
