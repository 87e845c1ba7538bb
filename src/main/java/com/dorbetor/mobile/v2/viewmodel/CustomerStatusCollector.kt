/*
 * Turns each result of a customer status request into view-model state. Every emitted ApiResult
 * goes through emit into handleResponse: Loading sets ekycAlert true, while Success and Error set
 * it false. A success code yields a Customer that is saved to settings and then routed, by
 * selfUnlock and the customer status, to one follow-up call or dialog. Any other code is read as
 * an IpayError and may post a status dialog.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import api.ResponseCode
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.Customer
import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import ui.UiMessage

/**
 * phoneNumber is used only when selfUnlock is false and no earlier status check matched; the
 * self-unlock L branch reads model.phoneNumber instead.
 */
internal class CustomerStatusCollector(
    private val model: BaseViewModel,
    private val selfUnlock: Boolean,
    private val userName: String,
    private val phoneNumber: String,
) : FlowCollector<ApiResult<IpayResponseObject>> {

    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        handleResponse(value)
    }

    private suspend fun handleResponse(result: ApiResult<IpayResponseObject>) {
        when (result) {
            is ApiResult.Success -> {
                // Cleared before the response code is checked, so it ends false for both success
                // and error codes.
                model.ekycAlert.value = false
                if (ResponseCode.success.matches(result.data.responseCode)) {
                    val customer = model.gson.fromJson(
                        result.data.responseObject.toString(),
                        Customer::class.java,
                    )
                    // Both the id and the full customer are saved before any branch runs.
                    model.settings.saveCustomerId(customer.customerId)
                    model.settings.saveCustomer(customer)
                    // Without self-unlock the status is tested first. Status "a" with
                    // isAfterSelfUnlock "Y" calls callFetchCustomerDetails, but "y" fails that
                    // case-sensitive check and falls through to the stored profile status test.
                    // isRemarkPending is consulted only for statuses other than A.
                    if (!selfUnlock) {
                        if (customer.status.equals("A", ignoreCase = true)) {
                            if ("Y" == customer.isAfterSelfUnlock) {
                                model.callFetchCustomerDetails(userName, customer.profileStatus)
                            } else if (model.settings.hasStoredProfileStatus()) {
                                model.updateProfileStatus(userName, customer.profileStatus)
                            } else {
                                model.callFetchProfileStatus(userName, customer.profileStatus)
                            }
                        } else if (model.isRemarkPending()) {
                            model.isIbuDbaPending.value = true
                        } else if (customer.status.equals("P", ignoreCase = true)) {
                            model.statusDialog.value = UiMessage(
                                messageType = 2,
                                message = model.getApplication<Application>().getString(R.string.err_acc_locked_enter_verify_code),
                                showMessageText = R.string.err_acc_locked_enter_verify_code,
                                showTitleText = -1,
                                positiveButtonText = -1,
                                negativeButtonText = -1,
                            )
                        } else {
                            model.callFetchUserProfile(phoneNumber)
                        }
                    } else {
                        // With self-unlock a pending remark wins over any status. After P and L,
                        // every other status, A included, ends in lockUser.
                        if (model.isRemarkPending()) {
                            model.isIbuDbaPending.value = true
                        } else if (customer.status.equals("P", ignoreCase = true)) {
                            model.statusDialog.value = UiMessage(
                                messageType = 2,
                                message = model.getApplication<Application>().getString(R.string.err_acc_locked_enter_verify_code),
                                showMessageText = R.string.err_acc_locked_enter_verify_code,
                                showTitleText = -1,
                                positiveButtonText = -1,
                                negativeButtonText = -1,
                            )
                        } else if (customer.status.equals("L", ignoreCase = true)) {
                            model.callFetchUserProfile(model.phoneNumber)
                        } else {
                            model.lockUser(userName)
                        }
                    }
                } else {
                    // A 504 code posts nothing. A server message shows as type 1, and a null one
                    // falls back to type 2 with the literal IPAY_ERROR.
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
                // An Error result only clears the flag; no dialog is posted.
                model.ekycAlert.value = false
            }
            ApiResult.Loading -> {
                model.ekycAlert.value = true
            }
        }
    }
}
