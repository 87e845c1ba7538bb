/*
 * Drives the mobile code check of a self unlock. initialize stores the data and starts a 60-second
 * countdown, which hides the resend option until it ends. verifyOtp and resendOtp each collect a
 * repository flow and turn its Loading, Error and Success results into LiveData states. On success
 * the responseObject is parsed with Gson. initialize must run before either call, because both
 * read initVerifiedData. A successful resend swaps in the new otpVerificationId and restarts the
 * countdown.
 */
package com.dorbetor.mobile.v2.viewmodel.selfunlock

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import api.ResponseCode
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockInitVerifiedData
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockResendOtpRequest
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockResendOtpResponse
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockVerifyOtp
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockVerifyOtpResponse
import com.dorbetor.mobile.util.entity.Settings
import com.google.gson.Gson
import network.ApiResult
import kotlinx.coroutines.launch
import ui.UiMessage

/**
 * Second self unlock step: checks the SMS code sent by SelfUnlockViewModel and resends it once the
 * countdown ends. A verified code unlocks the account, so the screen goes on to log in.
 */
class SelfUnlockMobileVerificationViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    private val gson = Gson()

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException, so verifyOtp and
     * resendOtp depend on initialize having run.
     */
    lateinit var initVerifiedData: SelfUnlockInitVerifiedData

    val successRequestCode = 15201
    val contactRequestCode = 15202
    /**
     * Holds the server message from the last response that reported no remaining attempts; the
     * same text is also posted to generalMessage.
     */
    var contactMessage = ""

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    private val _showResend = MutableLiveData<Boolean>()
    val showResend: LiveData<Boolean> get() = _showResend

    private val _countText = MutableLiveData<String>()
    val countText: LiveData<String> get() = _countText

    private val _verified = MutableLiveData<Boolean>()
    val verified: LiveData<Boolean> get() = _verified

    private val _generalMessage = MutableLiveData<String>()
    val generalMessage: LiveData<String> get() = _generalMessage

    private val _errorState = MutableLiveData<UiMessage>()
    val errorState: LiveData<UiMessage> get() = _errorState

    private val _snackbarState = MutableLiveData<UiMessage>()
    val snackbarState: LiveData<UiMessage> get() = _snackbarState

    /**
     * Kept so a running countdown can be cancelled on restart and when the view model is cleared;
     * a non-null value also shows that a countdown has already been started.
     */
    private var countDownTimer: CountDownTimer? = null

    fun initialize(data: SelfUnlockInitVerifiedData) {
        initVerifiedData = data
        // Only the first initialize starts the clock, so a later call with new data leaves a
        // running or finished countdown as it is.
        if (countDownTimer == null) startCountdown()
    }

    private fun startCountdown() {
        _showResend.value = false
        // Cancelling the old timer first stops two timers from writing countText and showResend at
        // the same time.
        countDownTimer?.cancel()
        // Runs 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                // Integer division drops the remainder, and seconds below 10 get a leading zero:
                // 59500 ms gives "00:59" and 8000 ms gives "00:08".
                _countText.value = if (seconds > 9) "00:$seconds" else "00:0$seconds"
            }

            override fun onFinish() {
                _showResend.value = true
            }
        }.start()
    }

    fun verifyOtp(otp: String) {
        // Sends the current otpVerificationId, which a successful resendOtp may have replaced.
        val request = SelfUnlockVerifyOtp(initVerifiedData.phone, initVerifiedData.otpVerificationId, otp)
        // The flow is built here and only collected inside viewModelScope, so collection stops
        // when the view model is cleared.
        val flow = mainRepository.verifySelfUnlockUserMobile(request)
        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    ApiResult.Loading -> _loading.value = true
                    is ApiResult.Error -> {
                        _loading.value = false
                        // A failed call carries no server text, so the generic error key is posted
                        // with type 2.
                        _errorState.value = UiMessage(2, "IPAY_ERROR")
                    }
                    is ApiResult.Success -> {
                        _loading.value = false
                        // Only a success response code is parsed as the verify result; any other
                        // code parses the same responseObject as an IpayError.
                        if (ResponseCode.success.matches(result.data.responseCode)) {
                            val response = gson.fromJson(result.data.responseObject.toString(), SelfUnlockVerifyOtpResponse::class.java)
                            // The status must match "success" exactly. Any other status shows the
                            // message as an error while remainningAttempts is above 0; at 0 or
                            // below the message goes to contactMessage and generalMessage instead.
                            if ("success" == response.status) {
                                _verified.value = true
                            } else if (response.remainningAttempts > 0) {
                                _errorState.value = UiMessage(1, response.message)
                            } else {
                                contactMessage = response.message
                                _generalMessage.value = response.message
                            }
                        } else {
                            postError(gson.fromJson(result.data.responseObject.toString(), IpayError::class.java))
                        }
                    }
                }
            }
        }
    }

    fun resendOtp() {
        val flow = mainRepository.resendOtpToVerifyMobileAndEmail(SelfUnlockResendOtpRequest(initVerifiedData.phone, "Android"))
        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    ApiResult.Loading -> _loading.value = true
                    is ApiResult.Error -> {
                        _loading.value = false
                        _errorState.value = UiMessage(2, "IPAY_ERROR")
                    }
                    is ApiResult.Success -> {
                        _loading.value = false
                        if (ResponseCode.success.matches(result.data.responseCode)) {
                            val response = gson.fromJson(result.data.responseObject.toString(), SelfUnlockResendOtpResponse::class.java)
                            if ("success" == response.status) {
                                // Stored so the next verifyOtp sends the code id from this resend.
                                initVerifiedData.otpVerificationId = response.otpVerificationId
                                _snackbarState.value = UiMessage(0, response.message)
                                // Restarting hides resend again and begins a fresh 60-second
                                // count.
                                startCountdown()
                            } else if (response.remainningAttempts > 0) {
                                _errorState.value = UiMessage(1, response.message)
                            } else {
                                contactMessage = response.message
                                _generalMessage.value = response.message
                            }
                        } else {
                            postError(gson.fromJson(result.data.responseObject.toString(), IpayError::class.java))
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Stops the timer so onTick and onFinish no longer write to LiveData after the view model
        // is cleared.
        countDownTimer?.cancel()
        super.onCleared()
    }

    /**
     * 504 shows nothing; a server text is shown as it is, otherwise the generic error key.
     */
    private fun postError(error: IpayError) {
        if ("504".equals(error.errorCode, ignoreCase = true)) return
        _errorState.value = if (error.errorMessage != null) UiMessage(1, error.errorMessage) else UiMessage(2, "IPAY_ERROR")
    }
}
