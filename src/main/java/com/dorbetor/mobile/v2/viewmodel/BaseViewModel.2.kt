/*
 * Collects a stream of API results for resetting self-unlock attempts and turns each result into
 * screen state. ekycAlert acts as a busy flag while a request is in flight. A success code sends
 * the user to the matching account detail screen or reloads the cards and accounts list. Any other
 * code is read as an IpayError and shown in statusDialog, except code 504.
 */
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
 * The one member of this piece that is not merged into BaseViewModel.kt: it calls account and card
 * screen members (checkCardStatus, restartFragment, loadCardsAccountsList, VWFragmentType...) that
 * no view model or file of the app holds, so it can't compile; the file stays on
 * not-yet-compiled.txt (see README).
 */
open class BaseViewModel : BaseApiViewModel() {
    fun resetAttemptsForSelfUnlock(
        flow: Flow<ApiResult<IpayResponseObject>>,
        inputAmount: String,
        labelKey: String
    ) {
        // Collection runs in viewModelScope, so it is cancelled when the view model is cleared and
        // no emission reaches a dead screen.
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    // Emissions are handled one at a time, in the order the flow sends them.
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            // An Error result only clears the busy flag; it posts no dialog.
                            ekycAlert.value = false
                        }

                        ApiResult.Loading -> {
                            // ekycAlert is true only between a Loading emission and the next Error
                            // or Success emission.
                            ekycAlert.value = true
                        }

                        is ApiResult.Success -> {
                            ekycAlert.value = false

                            when {
                                ResponseCode.success.matches(value.data.responseCode) -> {
                                    // If checkCardStatus() is false, the list is reloaded instead
                                    // of opening a detail screen.
                                    if (checkCardStatus())
                                        // This when has no else branch, so a type other than these
                                        // three does nothing after a success.
                                        when (subaccount_or_card_type) {
                                            Constants.TYPE_CA -> //Redirect to sa or ca detail page
                                                restartFragment(getFragmentRefrence(VWFragmentType.CANON_CASA_ACCOUNT_INFO_FRAGMENT))

                                            Constants.TYPE_SA -> //Redirect to sa or ca detail page
                                                restartFragment(getFragmentRefrence(VWFragmentType.SB_CASA_ACCOUNT_INFORMATION2_FRAGMENT))

                                            Constants.TYPE_CARD -> loadCardsAccountsList(true)
                                        }
                                    else
                                        loadCardsAccountsList(true)
                                }

                                else -> {
                                    // The response object's text form is parsed as JSON; its
                                    // errorMessage may be null, which the check below handles.
                                    val error = gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                                    // A "504" code, in any letter case, posts no dialog at all.
                                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                                        if (error.errorMessage != null) {
                                            val dialogMessage: String? = error.errorMessage
                                            // A server message is shown with kind 1, and the fixed
                                            // "IPAY_ERROR" key with kind 2.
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
