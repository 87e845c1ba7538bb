/*
 * Turns each ApiResult from a customer request into view model state. Loading and Error only
 * toggle ekycAlert. A success-coded Success is parsed into a Customer and written into settings,
 * and then drives either a logout-on-other-device prompt or checkProfileCompleted. Any other
 * response code is parsed as an IpayError and may raise a status dialog. All output goes through
 * the shared viewModel: its settings, its promptDialog and statusDialog values, and its gson
 * instance.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import api.ResponseCode
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.Customer
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.util.security.MyDevice
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import ui.UiMessage

class CustomerResponseHandler(
    private val viewModel: BaseViewModel
) : FlowCollector<ApiResult<IpayResponseObject>> {
    /**
     * Tests Success first, then Error, then an equality check against the Loading object, so a
     * value of any other ApiResult type changes nothing.
     */
    override suspend fun emit(value: ApiResult<IpayResponseObject>) {
        val apiResult = value
        if (apiResult is ApiResult.Success) {
            viewModel.ekycAlert.value = false
            // Only a response code matched by ResponseCode.success counts as a customer payload;
            // every other code, even inside a Success, goes to the error branch below.
            if (ResponseCode.success.matches(apiResult.data.responseCode)) {
                val customer = viewModel.gson.fromJson<Customer>(
                    apiResult.data.responseObject.toString(),
                    Customer::class.java
                )
                // The customer is stored before the session check, so every success-coded response
                // updates settings no matter which dialog or navigation follows.
                viewModel.settings.setCustomerFetched(true)
                viewModel.settings.setCustomerId(customer.customerId)
                viewModel.settings.saveCustomer(customer)
                viewModel.settings.setFirstName(customer.firstName)
                viewModel.settings.setNic(customer.nic)
                viewModel.settings.setHasBusinessAccount(customer.hasBusinessAccount)
                // A null or whitespace-only picture is skipped, which leaves whatever profile
                // picture settings already hold.
                if (customer.profilePic != null && customer.profilePic.trim().isNotEmpty()) {
                    viewModel.settings.setProfilePic(customer.profilePic)
                }
                // Because the value is lazy and sits on the right of the && below, the device id
                // is hashed only when deviceRegistrationStatus is not -1 and the session is
                // inactive.
                val currentFingerPrint by lazy { MyDevice.hash(viewModel.settings.deviceId) }
                viewModel.settings.isSessionActive()
                // With an active session the device comparison is skipped and the profile check
                // runs at once. With an inactive session, a status of -1 or a matching fingerprint
                // also leads to the profile check.
                if (!viewModel.settings.isSessionActive()) {
                    viewModel.settings.deviceRegistrationStatus
                    // The customer was last active on another device: ask to log out there
                    if (viewModel.settings.deviceRegistrationStatus != -1 &&
                        customer.lastActiveDevice != currentFingerPrint
                    ) {
                        val message = viewModel.getApplication<Application>().getString(R.string.logout_device_message)
                        val appCode = viewModel.appCode
                        val title = viewModel.getApplication<Application>().getString(R.string.logout_device_title)
                        val actionText = viewModel.getApplication<Application>().getString(R.string.logout_device_action)
                        // Each resolved string is passed together with its resource id. The slot
                        // after actionText is null and the last slot is -1.
                        val uiMessage = UiMessage(
                            1,
                            message,
                            appCode,
                            title,
                            actionText,
                            null,
                            R.string.logout_device_message,
                            R.string.logout_device_title,
                            R.string.logout_device_action,
                            -1
                        )
                        viewModel.promptDialog.value = uiMessage
                    } else {
                        // Reached when the registration status is -1 or the last active device
                        // hash equals this device's hash.
                        viewModel.checkProfileCompleted()
                    }
                } else {
                    viewModel.checkProfileCompleted()
                }
                // Runs only on the success-code path; the IpayError branch and ApiResult.Error
                // leave this flag as it was.
                viewModel.settings.setFetchingCustomer(false)
            } else {
                // The raw responseObject is turned back into a string and parsed as an IpayError,
                // so this branch expects an error-shaped body whenever the code is not a success.
                val ipayErrorMsg = viewModel.gson.fromJson<IpayError>(
                    apiResult.data.responseObject.toString(),
                    IpayError::class.java
                )
                // The comparison ignores case; an error code of "504" produces no dialog at all.
                if (!ipayErrorMsg.errorCode.equals("504", true)) {
                    if (ipayErrorMsg.errorMessage != null) {
                        val data = ipayErrorMsg.errorMessage
                        // With a server message, the dialog uses type 1 and shows that text; -1
                        // fills the resource-id slots because no resource string is involved.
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
                        // Without a server message, the fallback is type 2 with the literal
                        // "IPAY_ERROR" as its text.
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
        } else if (apiResult is ApiResult.Error) {
            // Error clears the alert flag but shows no dialog; the failure is not reported to the
            // user from here.
            viewModel.ekycAlert.value = false
        } else if (apiResult == ApiResult.Loading) {
            // Loading sets ekycAlert to true, and a later Success or Error sets it back to false.
            viewModel.ekycAlert.value = true
        }
    }
}
