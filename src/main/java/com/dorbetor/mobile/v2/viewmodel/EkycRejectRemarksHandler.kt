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

/**
 * Loads eKYC reject remarks and shows the first remark in a dialog offering to act now or later.
 */
class EkycRejectRemarksHandler(
    private val viewModel: BaseViewModel
) : FlowCollector<ApiResult<IpayResponseObject>> {
    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        val apiResult = value
        if (apiResult is ApiResult.Error) {
            viewModel.getEkycAlert().value = false
        } else if (apiResult == ApiResult.Loading) {
            viewModel.getEkycAlert().value = true
        } else if (apiResult is ApiResult.Success) {
            viewModel.getEkycAlert().value = false
            // A Success result with a non-success response code is handled as an IpayError
            // instead.
            if (ResponseCode.success.matches(apiResult.data.getResponseCode())) {
                viewModel.setRejectRemarkResponse(
                    viewModel.gson.fromJson<EkycRejectRemarkResponse>(
                        apiResult.data.getResponseObject().toString(),
                        EkycRejectRemarkResponse::class.java
                    )
                )
                // Throws when the remark list or the first description is null, and get(0) throws
                // on an empty list; only the first remark is ever shown.
                val remarkDescription = viewModel.getRejectRemarkResponse().getCustomerEkycRemarks()!!.get(0).getRemarkDescription()!!
                val statusCode = viewModel.getEkycRejectedStatusCode()
                val negativeText = viewModel.getApplication<Application>().getString(R.string.do_it_now)
                val positiveText = viewModel.getApplication<Application>().getString(R.string.remind_me_later)
                // The title is a fixed string, not a resource, so its resource id slot is -1.
                viewModel.getStatusDialog().value = UiMessage(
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
                val ipayErrorMsg = viewModel.gson.fromJson<IpayError>(
                    apiResult.data.getResponseObject().toString(),
                    IpayError::class.java
                )
                // Error code "504", in any case, shows no dialog.
                if (!ipayErrorMsg.getErrorCode().equals("504", true)) {
                    if (ipayErrorMsg.getErrorMessage() != null) {
                        val data = ipayErrorMsg.getErrorMessage()
                        viewModel.getStatusDialog().value = UiMessage(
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
                        viewModel.getStatusDialog().value = UiMessage(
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
