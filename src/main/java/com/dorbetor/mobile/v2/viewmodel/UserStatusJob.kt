/*
 * Collects the flow into a new UserStatusCollector built from these arguments, suspending until
 * the flow completes.
 */
package com.dorbetor.mobile.v2.viewmodel

import com.dorbetor.mobile.models.v2.IpayResponseObject
import network.ApiResult
import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<ApiResult<IpayResponseObject>>.collectUserStatus(
    model: BaseViewModel,
    userName: String,
    selfUnlock: Boolean,
) = collect(UserStatusCollector(model, userName, selfUnlock))
