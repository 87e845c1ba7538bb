/*
 * Collects every result of the given flow with a PaymentSourcesHandler built from the explicit
 * viewModel argument and checkLimit, suspending until the flow completes.
 */
package com.dorbetor.mobile.v2.viewmodel

import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.Flow

suspend fun BaseViewModel.paymentSourcesFetcher(
    flow: Flow<ApiResult<IpayResponseObject>>,
    viewModel: BaseViewModel,
    checkLimit: Boolean
) {
    flow.collect(PaymentSourcesHandler(viewModel, checkLimit))
}
