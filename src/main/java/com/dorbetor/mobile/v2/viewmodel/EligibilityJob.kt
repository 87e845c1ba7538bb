/*
 * Collects the flow into a fresh EligibilityCollector, suspending until the flow completes.
 */
package com.dorbetor.mobile.v2.viewmodel

import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<ApiResult<IpayResponseObject>>.collectEligibility(
    model: BaseViewModel
) = collect(EligibilityCollector(model))
