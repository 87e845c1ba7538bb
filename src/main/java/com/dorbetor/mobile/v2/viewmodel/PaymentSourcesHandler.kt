/*
 * Handles the results of a payment-sources request. Loading and Error toggle ekycAlert. On a
 * success-coded response the body is parsed into IpayPaymentSources, and the checkLimit flag
 * passed in by paymentSourcesFetcher picks the path. That path either marks the sources verified,
 * marks eKYC as submitted, prompts the user to add a source, or just refreshes the verified flags.
 * Non-success codes show the shared IpayError dialog unless the code is "504".
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import api.ResponseCode
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.payment_source.IpayPaymentSources
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import ui.UiMessage

/**
 * checkLimit is fixed for the handler's lifetime, so every emission of one collected flow takes
 * the same branch family.
 */
class PaymentSourcesHandler(
    private val viewModel: BaseViewModel,
    private val checkLimit: Boolean
) : FlowCollector<ApiResult<IpayResponseObject>> {
    /**
     * Tests Error, then Loading, then Success; ekycAlert is true only while the last result was
     * Loading.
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
                val sources = viewModel.gson.fromJson<IpayPaymentSources>(
                    apiResult.data.responseObject.toString(),
                    IpayPaymentSources::class.java
                )
                // With checkLimit true, the first non-empty list in the order bank accounts,
                // cards, renreZo accounts, oyes accounts triggers the update. For example, zero
                // bank accounts and two cards lands in the cards branch, which is the same result
                // as the bank-account branch.
                if (this.checkLimit) {
                    // A list missing from the response counts as empty.
                    if ((sources.bankAccounts?.size ?: 0) != 0) {
                        // The flags are updated before sourcesVerified is set, so observers of
                        // sourcesVerified see flags that are already refreshed.
                        viewModel.updateVerifiedFlags(sources)
                        viewModel.sourcesVerified.value = true
                    } else if ((sources.cards?.size ?: 0) != 0) {
                        viewModel.updateVerifiedFlags(sources)
                        viewModel.sourcesVerified.value = true
                    } else if ((sources.renreZoAccounts?.size ?: 0) != 0) {
                        viewModel.updateVerifiedFlags(sources)
                        viewModel.sourcesVerified.value = true
                    } else if ((sources.oyesAccounts?.size ?: 0) != 0) {
                        viewModel.updateVerifiedFlags(sources)
                        viewModel.sourcesVerified.value = true
                    } else {
                        // Reached only when all four lists are empty or missing. In that case
                        // ekycSubmitted is set to true and sourcesVerified is not touched.
                        viewModel.ekycSubmitted.value = true
                    }
                } else if ((sources.bankAccounts?.size ?: 0) == 0 && (sources.cards?.size ?: 0) == 0 && (sources.renreZoAccounts?.size ?: 0) == 0 && (sources.oyesAccounts?.size ?: 0) == 0) {
                    // The checkLimit-false path with all four lists empty or missing: instead of
                    // setting a flag, it asks the user to add a payment source.
                    val title = viewModel.getApplication<Application>().getString(R.string.no_payment_source_info_title)
                    val statusCode = viewModel.statusCodeG
                    val message = viewModel.getApplication<Application>().getString(R.string.no_payment_source_info)
                    val negativeText = viewModel.getApplication<Application>().getString(R.string.do_it_now)
                    val positiveText = viewModel.getApplication<Application>().getString(R.string.remind_me_later)
                    // Type 5 dialog using statusCodeG, with the two action labels in the same
                    // slots as the reject-remarks dialog; all four resource ids are supplied here.
                    viewModel.statusDialog.value = UiMessage(
                        5,
                        title,
                        statusCode,
                        message,
                        negativeText,
                        positiveText,
                        R.string.no_payment_source_info,
                        R.string.no_payment_source_info_title,
                        R.string.do_it_now,
                        R.string.remind_me_later
                    )
                } else {
                    // With checkLimit false and at least one source present, only the verified
                    // flags are refreshed; neither sourcesVerified nor ekycSubmitted changes.
                    viewModel.updateVerifiedFlags(sources)
                }
            } else {
                // A non-success code is parsed as an IpayError from the string form of
                // responseObject.
                val ipayErrorMsg = viewModel.gson.fromJson<IpayError>(
                    apiResult.data.responseObject.toString(),
                    IpayError::class.java
                )
                // An error code of "504", compared without regard to case, shows nothing.
                // Otherwise a present message gives a type 1 dialog and a missing one gives type 2
                // with "IPAY_ERROR".
                if (!ipayErrorMsg.errorCode.equals("504", true)) {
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
