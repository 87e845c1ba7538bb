/*
 * Collects every result of the given flow with an EkycRejectRemarksHandler bound to the explicit
 * viewModel argument, suspending until the flow completes.
 */
package com.dorbetor.mobile.v2.viewmodel

import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.Flow

suspend fun BaseViewModel.ekycRejectRemarksFetcher(
    flow: Flow<ApiResult<IpayResponseObject>>,
    viewModel: BaseViewModel
) {
    flow.collect(EkycRejectRemarksHandler(viewModel))
}
