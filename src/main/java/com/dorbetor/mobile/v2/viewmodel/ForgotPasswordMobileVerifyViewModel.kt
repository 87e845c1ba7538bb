/*
 * Runs the mobile OTP step of password recovery. It keeps a 60-second countdown that gates
 * resending, sends resend and verify requests through the repository, and turns each result into
 * LiveData that the screen observes. Both request methods collect a repository flow in
 * viewModelScope. Loading maps to the spinner flag, a success response code to a parsed body, and
 * any other code to a parsed IpayError, which becomes a dialog or an inline field error.
 * initForgotPassword must be set before either request runs, and the timer restarts after each
 * successful resend.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.CommonMessageResponse
import com.dorbetor.mobile.models.v2.ForgotPasswordOtpVerify
import com.dorbetor.mobile.models.v2.ForgotPasswordOtpVerifyResponse
import com.dorbetor.mobile.models.v2.ForgotPasswordResendOTP
import com.dorbetor.mobile.models.v2.InitForgotPassword
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import ui.UiMessage

class ForgotPasswordMobileVerifyViewModel(
    private val repository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {
    /**
     * Bodies are parsed from responseObject.toString(), so that text must be JSON that matches the
     * target class.
     */
    private val gson = Gson()

    /**
     * Both resendOtp and verifyOtp read this, so calling either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initForgotPassword: InitForgotPassword
    /**
     * Reassigned by each verifyOtp call, so it holds the most recent verification request.
     */
    lateinit var forgotPasswordOtpVerify: ForgotPasswordOtpVerify

    /**
     * Set true on Loading and false on Success or Error, so it stays true if the flow ends after
     * Loading without a result.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * Only ever set to true, and only when a verify response carries the status string "true".
     */
    private val _verifySuccess = MutableLiveData<Boolean>()
    val verifySuccess: LiveData<Boolean> = _verifySuccess

    /**
     * Carries the server message for error codes 224 and 225 so the screen can show it at the OTP
     * field instead of in a dialog.
     */
    private val _otpFieldError = MutableLiveData<String?>()
    val otpFieldError: LiveData<String?> = _otpFieldError


    /**
     * messageType 0 marks the resend confirmation, 1 a server-supplied message, and 2 the generic
     * "IPAY_ERROR" key used when no message is available.
     */
    private val _dialog = MutableLiveData<UiMessage?>()
    val dialog: LiveData<UiMessage?> = _dialog

    private val _timerText = MutableLiveData<String>()
    val timerText: LiveData<String> = _timerText

    private val _resendEnabled = MutableLiveData<Boolean>()
    val resendEnabled: LiveData<Boolean> = _resendEnabled

    /**
     * Kept so a restart and onCleared can cancel the running countdown.
     */
    private var resendTimer: CountDownTimer? = null

    /**
     * Starting here means resend is disabled and counting down as soon as the screen gets this
     * ViewModel.
     */
    init {
        startResendTimer()
    }

    fun startResendTimer() {
        // Stays false until onFinish re-enables it.
        _resendEnabled.value = false
        // Runs 60 s with a tick each second; a restart cancels any timer that is still running.
        resendTimer?.cancel()
        resendTimer = object : CountDownTimer(60*1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value, so 45,300 ms remaining shows "00:45" and
                // 7,900 ms shows "00:07" through the zero-pad branch; the format only suits values
                // under 100 seconds, which the 60-second span keeps.
                val inSeconds = millisUntilFinished / 1000
                _timerText.value = if (inSeconds > 9) "00:$inSeconds" else "00:0$inSeconds"
            }

            override fun onFinish() { _resendEnabled.value = true }
        }.start()
    }

    /**
     * Cancelling stops further ticks from writing LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        resendTimer?.cancel()
        resendTimer = null
        super.onCleared()
    }

    fun resendOtp() {
        // Built from the stored init data plus the fixed platform value "Android".
        val resendOtpRequest = ForgotPasswordResendOTP(
            initForgotPassword.nic,
            initForgotPassword.mobileNo,
            "Android",
            initForgotPassword.email)

        // The flow is only created here; the request runs when it is collected below, and
        // collection is cancelled along with viewModelScope.
        val flow = repository.resendForgotPasswordMobileOtp(resendOtpRequest)

        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        // The response code decides whether responseObject is read as the success
                        // body or as an IpayError.
                        if (ResponseCode.success.isSuccess(result.data.responseCode)) {
                            val resendOtpResponse = gson.fromJson<CommonMessageResponse>(result.data.responseObject.toString(), CommonMessageResponse::class.java)
                            val dialogMsg = UiMessage(
                                messageType = 0,
                                message = resendOtpResponse.message,
                                showTitleText = -1,
                                positiveButtonText = -1,
                                negativeButtonText = -1,
                                showMessageText = -1
                            )
                            _dialog.value = dialogMsg
                            // A successful resend restarts the countdown, which disables resend
                            // again for 60 seconds.
                            startResendTimer()
                        }else{
                            val error = gson.fromJson<IpayError>(result.data.responseObject.toString(), IpayError::class.java)
                            // Error code 504 ends handling with no dialog; loading has already
                            // been cleared above.
                            if (!error.errorCode.equals("504", ignoreCase = true)) {
                                // Code 111 shows errorMessage as it stands, while other codes
                                // switch to the generic key when errorMessage is null.
                                if (error.errorCode.equals("111")) {
                                    val dialogMsg = UiMessage(
                                        messageType = 1,
                                        message = error.errorMessage,
                                        showTitleText = -1,
                                        positiveButtonText = -1,
                                        negativeButtonText = -1,
                                        showMessageText = -1
                                    )
                                    _dialog.value = dialogMsg
                                } else {
                                    if (error.errorMessage != null) {
                                        val dialogMsg = UiMessage(
                                            messageType = 1,
                                            message = error.errorMessage,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1,
                                            showMessageText = -1
                                        )
                                        _dialog.value = dialogMsg
                                    } else {
                                        val dialogMsg = UiMessage(
                                            messageType = 2,
                                            message = "IPAY_ERROR",
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1,
                                            showMessageText = -1
                                        )
                                        _dialog.value = dialogMsg
                                    }
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A transport-level error clears loading and posts the generic error key.
                        _loading.value = false
                        _dialog.value = UiMessage(2, "IPAY_ERROR")
                    }
                    // Loading is matched by equality because it is a single object, not a class
                    // with data.
                    ApiResult.Loading -> {
                        _loading.value = true
                    }
                }
            }
        }
    }

    /**
     * Sends the entered OTP with the stored mobile number, then reports the outcome as
     * verifySuccess, an OTP field error or a dialog.
     */
    fun verifyOtp(otp:String) {
        forgotPasswordOtpVerify = ForgotPasswordOtpVerify(
            initForgotPassword.mobileNo,
            otp)
        val flow = repository.forgotPasswordVerifyOtp(forgotPasswordOtpVerify)

        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        if (ResponseCode.success.isSuccess(result.data.responseCode)) {
                            val otpVerifyResponse = gson.fromJson<ForgotPasswordOtpVerifyResponse>(result.data.responseObject.toString(), ForgotPasswordOtpVerifyResponse::class.java)
                            // A null or any non-"true" status falls through to the dialog carrying
                            // the response message.
                            if ("true".equals(otpVerifyResponse.status)) {
                                _verifySuccess.value = true
                            } else {
                                val dialogMsg = UiMessage(
                                    messageType = 1,
                                    message = otpVerifyResponse.message,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1,
                                    showMessageText = -1
                                )
                                _dialog.value = dialogMsg
                            }
                        } else {
                            val error = gson.fromJson<IpayError>(result.data.responseObject.toString(), IpayError::class.java)
                            // As with resend, error code 504 produces no dialog or field error.
                            if (!error.errorCode.equals("504", ignoreCase = true)) {
                                // Codes 224 and 225 both go to the field error rather than a
                                // dialog, so the user can correct the OTP in place.
                                if (error.errorCode.equals("224", ignoreCase = true)) {
                                    _otpFieldError.value = error.errorMessage
                                } else if (error.errorCode.equals("225", ignoreCase = true)) {
                                    _otpFieldError.value = error.errorMessage
                                } else {
                                    if (error.errorMessage != null) {
                                        val dialogMsg = UiMessage(
                                            messageType = 1,
                                            message = error.errorMessage,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1,
                                            showMessageText = -1
                                        )
                                        _dialog.value = dialogMsg
                                    } else {
                                        val dialogMsg = UiMessage(
                                            messageType = 2,
                                            message = "IPAY_ERROR",
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1,
                                            showMessageText = -1
                                        )
                                        _dialog.value = dialogMsg
                                    }
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        _loading.value = false
                        // A transport failure here is handled the same way as in resendOtp.
                        _dialog.value = UiMessage(2, "IPAY_ERROR")
                    }
                    ApiResult.Loading -> {
                        _loading.value = true
                    }
                }
            }
        }
    }
}
