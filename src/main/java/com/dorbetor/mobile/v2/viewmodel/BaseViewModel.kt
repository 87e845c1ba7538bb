package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import api.ResponseCode
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.ekyc.VkycRejectRemark
import com.dorbetor.mobile.models.v2.security.RegisterDevice
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockResetResponse
import com.dorbetor.mobile.models.v2.twofactorauth.CheckNewDeviceResponse
import network.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ui.UiMessage

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is private to BaseViewModel, but the inner collectors reach it through the model
     * reference. Loading events post true, and every other result posts false.
     */
    private val ekycAlert: SingleLiveEventGeneric<Boolean> = SingleLiveEventGeneric()

    fun callSelfUnlockReset(
        ktc0: String,
        ktc1: String,
        ktc2: String,
        resetMode: String,
        userName: String,
        appCode: String
    ) {
        // The flow is created before launching. The request runs only once the launched coroutine
        // collects it, and it is cancelled with viewModelScope.
        val flow = selfUnlockUseCase.selfUnlockResetUseCase(
            ktc0,
            ktc1,
            ktc2,
            resetMode
        )
        // The collector captures userName and appCode, so the follow-up profile call after a
        // successful reset uses the same values as this request.
        viewModelScope.launch {
            flow.collect(UserSelfUnlockResetCollector(this@BaseViewModel, userName, appCode))
        }
    }

    fun isNewDevice(deviceId: String, phoneNumber: String, appCode: String) {
        val flow = twoFactorAuthUseCase.checkNewDevice(deviceId, phoneNumber)
        viewModelScope.launch {
            flow.collect(NewDeviceCheckCollector(this@BaseViewModel, phoneNumber, appCode))
        }
    }

    fun lockUser(userName: String, paramValue: String) {
        val flow = selfUnlockUseCase.lockUserUseCase(
            userName,
            paramValue
        )
        viewModelScope.launch {
            flow.collect(LockUserCollector(this@BaseViewModel))
        }
    }

    fun invokeDeviceRegistration(device: RegisterDevice) {
        val flow = securityUseCase.registerDevice(device)
        viewModelScope.launch {
            flow.collect(DeviceRegistrationCollector(this@BaseViewModel, device))
        }
    }

    fun getVkycRejectRemarks() {
        val flow = ekycUseCase.getVkycRejectRemarks()
        viewModelScope.launch {
            // The wrapper builds a VkycRejectRemarksHandler for each collect() call. A second
            // collect on the same wrapper re-collects the same flow object.
            VkycRejectRemarksCollector(flow, this@BaseViewModel).collect()
        }
    }

    inner class UserSelfUnlockResetCollector(
        private val model: BaseViewModel,
        private val userName: String,
        private val appCode: String
    ) : FlowCollector<ApiResult<IpayResponseObject>> {
        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            return when (data) {
                is ApiResult.Success -> {
                    model.ekycAlert.l(false)
                    // Only a response code matching ResponseCode.success has its responseObject
                    // parsed as SelfUnlockResetResponse; any other code parses that same object as
                    // IpayError instead.
                    when (ResponseCode.success.matches(data.data.responseCode)) {
                        true -> {
                            val serverResponse = gson.fromJson(
                                data.data.responseObject.toString(),
                                SelfUnlockResetResponse::class.java
                            )
                            // The status is compared by exact case-sensitive string. A status
                            // other than "success" or "failed" (including null) falls through both
                            // branches and nothing is shown after the spinner is hidden.
                            if (serverResponse.status == "success") {
                                // When the setting is on, the profile status is updated directly;
                                // otherwise it is only fetched. Either call uses the userName and
                                // appCode passed to callSelfUnlockReset.
                                if (settings.isProfileStatusUpdateEnabled()) {
                                    updateProfileStatus(userName,appCode)
                                } else {
                                    callFetchProfileStatus(userName,appCode)
                                }
                            } else if (serverResponse.status == "failed") {
                                val message = serverResponse.message
                                statusDialog.l(UiMessage(1, message, messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                            }
                        }
                        else -> {
                            //Error Handling
                            val errorObject = gson.fromJson(
                                data.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            when {
                                // The branch order matters. A 504 is silenced before the message
                                // checks, so a 504 that carries an errorMessage still shows
                                // nothing.
                                errorObject.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                // Code "005" is routed to profileStatusMessage rather than the
                                // status dialog, even when errorMessage is null.
                                errorObject.errorCode.equals("005", ignoreCase = true) -> {
                                    profileStatusMessage.l(errorObject.errorMessage)
                                }
                                // A null errorMessage falls back to a type 2 dialog with the fixed
                                // "IPAY_ERROR" text, so the user always sees some dialog for
                                // errors other than 504 and 005.
                                errorObject.errorMessage != null -> {
                                    statusDialog.l(UiMessage(1, errorObject.errorMessage, messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                                }
                                else -> {
                                    statusDialog.l(UiMessage(2, "IPAY_ERROR", messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                                }
                            }
                        }
                    }
                }
                is ApiResult.Error -> model.ekycAlert.l(false)
                is ApiResult.Loading -> model.ekycAlert.l(true)
            }
        }
    }

    /**
     * The phone number is passed in as userName. It later becomes the userName argument of
     * callFetchProfileStatus.
     */
    inner class NewDeviceCheckCollector(private val model: BaseViewModel, private val userName: String, private val appCode: String): FlowCollector<ApiResult<IpayResponseObject>> {

        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            return when (data) {
                is ApiResult.Success -> {
                    model.ekycAlert.l(false)
                    when (ResponseCode.success.matches(data.data.responseCode)) {
                        true -> {
                            val serverResponse = gson.fromJson(data.data.responseObject.toString(), CheckNewDeviceResponse::class.java)
                            // Only the exact string "Y" counts as a new device and sends the user
                            // home. Any other value, including null or lowercase "y", fetches the
                            // profile status instead.
                            if ("Y" == serverResponse.isNewDevice) {
                                model.navigateHome.l(true)
                            } else {
                                callFetchProfileStatus(userName, appCode)
                            }
                        }
                        else -> {
                            //Error Handling
                            val errorObject = gson.fromJson(
                                data.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            when {
                                errorObject.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                errorObject.errorMessage != null -> {
                                    statusDialog.l(UiMessage(1, errorObject.errorMessage, messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                                }
                                else -> {
                                    statusDialog.l(UiMessage(2, "IPAY_ERROR", messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                                }
                            }
                        }
                    }
                }
                is ApiResult.Error -> model.ekycAlert.l(false)
                is ApiResult.Loading -> model.ekycAlert.l(true)
            }
        }
    }

    inner class LockUserCollector(private val model: BaseViewModel): FlowCollector<ApiResult<IpayResponseObject>> {

        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            return when (data) {
                is ApiResult.Success -> {
                    model.ekycAlert.l(false)
                    when (ResponseCode.success.matches(data.data.responseCode)) {
                        true -> {
                            // The lock call receives userName, but the profile refresh after it
                            // uses model.phoneNumber, not that argument.
                            callFetchUserProfile(userName = model.phoneNumber)
                        }
                        else -> {
                            //Error Handling
                            val errorObject = gson.fromJson(
                                data.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            when {
                                errorObject.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                errorObject.errorMessage != null -> {
                                    statusDialog.l(UiMessage(1, errorObject.errorMessage, messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                                }
                                else -> {
                                    statusDialog.l(UiMessage(2, "IPAY_ERROR", messageRes = -1, headerTitleRes = -1, negativeCtaRes = -1, positiveCtaRes = -1))
                                }
                            }
                        }
                    }
                }
                is ApiResult.Error -> model.ekycAlert.l(false)
                is ApiResult.Loading -> model.ekycAlert.l(true)
            }
        }
    }

    inner class DeviceRegistrationCollector(
        private val model: BaseViewModel,
        private val device: RegisterDevice
    ) : FlowCollector<ApiResult<IpayResponseObject>> {
        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            return when (data) {
                is ApiResult.Success -> {
                    // The device is marked registered before any other step, on any Success,
                    // without checking the response code. A non-success code in the body still
                    // sets the flag.
                    model.settings.setDeviceRegistered(true)
                    model.ekycAlert.l(false)
                    // A successful registration raises vkycAlert. This is the only collector here
                    // that touches it.
                    model.vkycAlert.l(true)

                    // Fetch the account info for this device again when the settings ask for it
                    if (model.settings.isAccountInfoRetryNeeded() && model.settings.getAccountInfoRetryIndex() != -1){
                        // The account info is fetched for the deviceId of the device that was just
                        // registered, which the collector kept from invokeDeviceRegistration.
                        callFetchAccountInfo(device.deviceId)
                    }
                }
                is ApiResult.Error -> model.ekycAlert.l(false)
                is ApiResult.Loading -> model.ekycAlert.l(false)
            }
        }
    }

    inner class VkycRejectRemarksCollector(
        private val flow: Flow<ApiResult<IpayResponseObject>>,
        private val model: BaseViewModel
    ) {
        suspend fun collect() {
            flow.collect(VkycRejectRemarksHandler(model))
        }

        inner class VkycRejectRemarksHandler(
            private val model: BaseViewModel
        ) : FlowCollector<ApiResult<IpayResponseObject>> {
            override suspend fun emit(response: ApiResult<IpayResponseObject>) {
                when (response) {
                    is ApiResult.Success -> {
                        model.ekycAlert.l(false)
                        if (ResponseCode.success.matches(response.data.responseCode)) {
                            // Success
                            val reason = model.gson.fromJson(response.data.responseObject.toString(), VkycRejectRemark::class.java).reason!!
                            // The dialog sets both the resolved strings and their resource ids, so
                            // either form can be used by whoever renders the UiMessage. The
                            // messageRes of -1 means the reason text is the only message source.
                            val dialogDetails = UiMessage(
                                type = 5,
                                message = reason,
                                bgDrawableRes = model.statusCodeH,
                                headerTitle = model.getApplication<Application>().getString(R.string.video_kyc_verification_failed),
                                negativeCta = model.getApplication<Application>().getString(R.string.re_take),
                                positiveCta = model.getApplication<Application>().getString(R.string.remind_me_later),
                                messageRes = -1,
                                headerTitleRes = R.string.video_kyc_verification_failed,
                                negativeCtaRes = R.string.re_take,
                                positiveCtaRes = R.string.remind_me_later
                            )
                            model.statusDialog.l(dialogDetails)
                        } else {
                            val error = model.gson.fromJson(response.data.responseObject.toString(), IpayError::class.java)
                            when {
                                error.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                error.errorMessage != null -> {
                                    val dialogDetails = UiMessage(
                                        type = 1,
                                        message = error.errorMessage,
                                        messageRes = -1,
                                        headerTitleRes = -1,
                                        negativeCtaRes = -1,
                                        positiveCtaRes = -1
                                    )
                                    model.statusDialog.l(dialogDetails)
                                }
                                else -> {
                                    val dialogDetails = UiMessage(
                                        type = 2,
                                        message = "IPAY_ERROR",
                                        messageRes = -1,
                                        headerTitleRes = -1,
                                        negativeCtaRes = -1,
                                        positiveCtaRes = -1
                                    )
                                    model.statusDialog.l(dialogDetails)
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        model.ekycAlert.l(false)
                    }
                    is ApiResult.Loading -> {
                        model.ekycAlert.l(true)
                    }
                }
            }
        }
    }
}
