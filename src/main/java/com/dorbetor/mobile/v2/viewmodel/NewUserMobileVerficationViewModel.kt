/*
 * Drives a new user's mobile OTP screen. It runs a 60-second countdown that controls when resend
 * is allowed, and it sends resend and verify requests through MainRepository. Each request returns
 * a flow of ApiResult values. A nested FlowCollector maps those values onto the loading, verified
 * and uiEvent LiveData fields that the screen observes. initRegisterUser must be assigned before
 * either request, and a successful resend restarts the countdown.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.CommonMessageResponse
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.ResendOTP
import com.dorbetor.mobile.models.v2.VerifyOtp
import com.dorbetor.mobile.util.entity.Settings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ui.UiMessage
import app.repository.MainRepository
import network.ApiResult
import api.ResponseCode

class NewUserMobileVerficationViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Both collectors share this instance to parse responseObject into either
     * CommonMessageResponse or IpayError.
     */
    private val gson = Gson()

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _verified = MutableLiveData<Boolean>()
    val verified: LiveData<Boolean> = _verified

    private val _timerText = MutableLiveData<String>()
    val timerText: LiveData<String> = _timerText

    private val _resendEnabled = MutableLiveData<Boolean>()
    val resendEnabled: LiveData<Boolean> = _resendEnabled

    private val _uiEvent = MutableLiveData<UiMessage>()
    val uiEvent: LiveData<UiMessage> = _uiEvent

    /**
     * Supplies deviceId, mobileNo and email to both requests. Reading it before assignment throws
     * UninitializedPropertyAccessException, so it must be set before resendOtp or verifyOtp is
     * called.
     */
    lateinit var initRegisterUser: InitRegisterUser

    /**
     * Keeps the running timer so that a restart or onCleared can cancel it. It is null after
     * clearing.
     */
    private var countdownTimer: CountDownTimer? = null

    /**
     * The countdown starts as soon as the ViewModel is built, so resend stays disabled for the
     * first minute.
     */
    init {
        startCountdown()
    }

    fun startCountdown() {
        // Every start or restart disables resend, and only onFinish enables it again, about 60
        // seconds later.
        _resendEnabled.value = false
        // Each call cancels any earlier timer before starting a new one, so only one timer
        // writes timerText at a time.
        countdownTimer?.cancel()
        countdownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction. For example, 42_700 ms left gives 42, shown
                // as "00:42", and 7_300 ms gives 7, padded to "00:07". Values of 10 or more need
                // no padding.
                val sec = millisUntilFinished / 1_000
                _timerText.value = if (sec > 9) "00:$sec" else "00:0$sec"
            }
            override fun onFinish() {
                _resendEnabled.value = true
            }
        }.start()
    }

    override fun onCleared() {
        // Cancelling stops onTick and onFinish from writing to LiveData after the ViewModel is
        // cleared.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onCleared()
    }

    fun resendOtp() {
        // The platform field is fixed to "Android", and every other field comes from
        // initRegisterUser.
        val req = ResendOTP(
            initRegisterUser.deviceId,
            initRegisterUser.mobileNo,
            "Android",
            initRegisterUser.email
        )
        // The flow is obtained before the coroutine starts and is collected inside viewModelScope,
        // so collection stops when the ViewModel is cleared.
        val resendFlow = mainRepository.resendNewUserMobileOtp(req)
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, which lets the collector assign
            // LiveData.value directly.
            resendFlow.collect(ResendOtpResultCollector(this@NewUserMobileVerficationViewModel))
        }
    }

    fun verifyOtp(otp: String) {
        val req = VerifyOtp(initRegisterUser.deviceId, initRegisterUser.mobileNo, otp)
        val verifyFlow = mainRepository.verifyNewUserMobile(req)
        viewModelScope.launch {
            verifyFlow.collect(VerifyOtpResultCollector(this@NewUserMobileVerficationViewModel))
        }
    }

    /* Handles the results of the resend request and restarts the countdown on success. */
    private class ResendOtpResultCollector(
        private val model: NewUserMobileVerficationViewModel
    ) : FlowCollector<ApiResult<IpayResponseObject>> {
        /**
         * Loading turns the spinner on. Every other result turns it off before any message is
         * sent.
         */
        override suspend fun emit(value: ApiResult<IpayResponseObject>) {
            when (value) {
                ApiResult.Loading -> {
                    model._loading.value = true
                }
                is ApiResult.Error -> {
                    // A transport error clears the spinner and sends the generic error key.
                    model._loading.value = false
                    model._uiEvent.value = UiMessage(2, "IPAY_ERROR")
                }
                is ApiResult.Success -> {
                    model._loading.value = false
                    // responseCode decides how responseObject is read: on a match it is parsed as
                    // CommonMessageResponse, otherwise as IpayError.
                    if (ResponseCode.success.matches(value.data.responseCode)) {
                        // responseObject is turned into text with toString and then parsed again
                        // by Gson into the target class.
                        val common = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            CommonMessageResponse::class.java
                        )
                        // The server's message text is passed through as a type-0 message, with
                        // every text resource id set to -1.
                        model._uiEvent.value = UiMessage(
                            messageType = 0,
                            message = common.message,
                            showTitleText = -1,
                            showMessageText = -1,
                            positiveButtonText = -1,
                            negativeButtonText = -1
                        )
                        // Restarting disables resend again and begins a fresh 60-second wait.
                        model.startCountdown()
                    } else {
                        val err = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            IpayError::class.java
                        )
                        // Branches are tried in order and the first match wins. Code 504 sends
                        // nothing, and code 111 sends errorMessage as it stands. Any other code
                        // sends errorMessage when it is present, and the generic "IPAY_ERROR" key
                        // is the fallback.
                        when {
                            err.errorCode.equals("504", ignoreCase = true) -> {
                                // 504 is not reported to the user
                            }
                            err.errorCode.equals("111") -> {
                                model._uiEvent.value = UiMessage(
                                    messageType = 1,
                                    message = err.errorMessage,
                                    showTitleText = -1,
                                    showMessageText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            }
                            // For example, an error whose code is neither 504 nor 111 but which
                            // carries message text shows that text. The same error with no message
                            // falls through to the generic key.
                            err.errorMessage != null -> {
                                model._uiEvent.value = UiMessage(
                                    messageType = 1,
                                    message = err.errorMessage,
                                    showTitleText = -1,
                                    showMessageText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            }
                            else -> {
                                model._uiEvent.value = UiMessage(
                                    messageType = 2,
                                    message = "IPAY_ERROR",
                                    showTitleText = -1,
                                    showMessageText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /* Handles the results of the verify request. */
    private class VerifyOtpResultCollector(
        private val model: NewUserMobileVerficationViewModel
    ) : FlowCollector<ApiResult<IpayResponseObject>> {
        /**
         * Follows the resend collector, except that success sets verified instead of restarting
         * the countdown, and code 111 has no branch of its own.
         */
        override suspend fun emit(value: ApiResult<IpayResponseObject>) {
            when (value) {
                ApiResult.Loading -> {
                    model._loading.value = true
                }
                is ApiResult.Error -> {
                    model._loading.value = false
                    model._uiEvent.value = UiMessage(2, "IPAY_ERROR")
                }
                is ApiResult.Success -> {
                    model._loading.value = false
                    if (ResponseCode.success.matches(value.data.responseCode)) {
                        val common = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            CommonMessageResponse::class.java
                        )
                        // verified becomes true only when the server message equals this exact
                        // sentence. Any other success message clears the spinner, sends no event
                        // and leaves verified unchanged.
                        if ("Your account verified successfully." == common.message) {
                            model._verified.value = true
                        }
                    } else {
                        val err = model.gson.fromJson(
                            value.data.responseObject.toString(),
                            IpayError::class.java
                        )
                        // Uses the same order as resend: 504 stays silent, a present errorMessage
                        // is shown as a type-1 message, and otherwise the generic key is sent.
                        // Code 111 lands in the errorMessage branch here.
                        when {
                            err.errorCode.equals("504", ignoreCase = true) -> {
                                // 504 is not reported to the user
                            }
                            err.errorMessage != null -> {
                                model._uiEvent.value = UiMessage(
                                    messageType = 1,
                                    message = err.errorMessage,
                                    showTitleText = -1,
                                    showMessageText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            }
                            else -> {
                                model._uiEvent.value = UiMessage(
                                    messageType = 2,
                                    message = "IPAY_ERROR",
                                    showTitleText = -1,
                                    showMessageText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
