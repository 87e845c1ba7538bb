/*
 * Collects every result of the given flow with a CustomerStatusCollector built from the explicit
 * viewModel, showPrompt, statusCode and currentKey arguments, suspending until the flow completes.
 */
package com.dorbetor.mobile.v2.viewmodel

import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.Flow

suspend fun BaseViewModel.selfUnlockStatusCollector(
    flow: Flow<ApiResult<IpayResponseObject>>,
    viewModel: BaseViewModel,
    showPrompt: Boolean,
    statusCode: String,
    currentKey: String
) {
    flow.collect(
        CustomerStatusCollector(
            viewModel,
            showPrompt,
            statusCode,
            currentKey
        )
    )
}
