/*
 * Backs a one-time-password verification screen: it keeps the verification data, runs a 60-second
 * countdown, and sends resend and verify requests through MainRepository, turning each result into
 * LiveData that the screen observes. The countdown starts as soon as the object is built. A
 * successful resend replaces the stored otpVerificationId and restarts the countdown, so a later
 * verifyOtp sends the newest id. Both request methods collect a flow of ApiResult in
 * viewModelScope: they set loading on Loading and clear it on Success or Error, and then Gson
 * parses the response object into a success type or an IpayError, chosen by response code.
 * initVerifiedData must be assigned before either request method runs.
 */
package com.dorbetor.mobile.v2.viewmodel.twofactorauth

import android.app.Application
import android.os.CountDownTimer

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthResendOtpRequest
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthResendOtpResponse
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerificationData
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerifyOtpRequest
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerifyOtpResponse
import com.dorbetor.mobile.util.entity.Settings

import app.repository.MainRepository

import api.ResponseCode

import network.ApiResult

import ui.UiMessage

import kotlinx.coroutines.launch

/**
 * As an AndroidViewModel it outlives configuration changes, and coroutines launched in its
 * viewModelScope are cancelled when it is cleared.
 */
class TwoFactorAuthVerificationViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Must be assigned by the caller before resendOtp or verifyOtp, because reading a lateinit
     * property before assignment throws. resendOtp writes otpVerificationId into it and verifyOtp
     * reads it back.
     */
    lateinit var initVerifiedData: TwoFactorAuthVerificationData
    val resendRequestId: Int = 0x2eb3
    /**
     * Placed as requestCode only on the verify success message, so an observer can tell that
     * message apart from every other UiMessage posted here.
     */
    val verifyRequestId: Int = 0x2eb1
    private val gson: Gson = Gson()
    /**
     * True while a request flow reports Loading, false once it yields Success or Error.
     */
    private val mutableLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading
    private val mutableResendEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val resendEnabled: LiveData<Boolean> get() = mutableResendEnabled
    /**
     * Written only by verifyOtp for error codes 005 and 916, as plain server text rather than a
     * UiMessage.
     */
    private val mutableErrorMessage: MutableLiveData<String> = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = mutableErrorMessage
    /**
     * Holds the remaining seconds as "00:SS", rewritten on every tick.
     */
    private val mutableTimer: MutableLiveData<String> = MutableLiveData<String>()
    val timer: LiveData<String> get() = mutableTimer
    /**
     * Reset to false at each countdown start and set to true only from onFinish.
     */
    private val mutableTimerFinished: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val timerFinished: LiveData<Boolean> get() = mutableTimerFinished
    /**
     * Has no value until an error branch writes one; the values set here are 1 or 0.
     */
    private val mutableAttemptsRemaining: MutableLiveData<Int> = MutableLiveData<Int>()
    val attemptsRemaining: LiveData<Int> get() = mutableAttemptsRemaining
    /**
     * Main dialog channel. Success paths use messageType 0, server error text uses 1, and the
     * fixed "IPAY_ERROR" fallback uses 2.
     */
    private val mutableMessage: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()
    val message: LiveData<UiMessage> get() = mutableMessage
    private val mutableSecondaryMessage: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()
    val secondaryMessage: LiveData<UiMessage> get() = mutableSecondaryMessage
    /**
     * Nullable so that onCleared and a restarted countdown can cancel and drop the running timer.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Runs at construction, so the countdown is already running before the first resend.
     */
    init {
        startCountdown()
    }

    /**
     * Called from init and after each successful resend, so every new code gets a fresh 60
     * seconds.
     */
    private fun startCountdown() {
        mutableTimerFinished.value = false
        // Each call builds a new 60-second timer ticking once a second; an earlier countdown is
        // cancelled first so only one timer writes to the timer text.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value. For example, 59,400 ms gives 59, shown as
                // "00:59", and 5,300 ms gives 5, which the zero pad turns into "00:05".
                val seconds = millisUntilFinished / 1000
                val time = if (seconds > 9) "00:$seconds" else "00:0$seconds"
                mutableTimer.value = time
            }
            // Only the finished flag changes here; the timer text keeps whatever the last tick
            // wrote.
            override fun onFinish() {
                mutableTimerFinished.value = true
            }
        }.start()
    }

    /**
     * Cancelling stops the timer callbacks from writing to LiveData after the ViewModel is gone.
     * Nulling the field lets the anonymous timer, which refers back to this object, be released.
     */
    override fun onCleared() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }

    /**
     * The request carries the platform string "Android". Each call launches its own collector, so
     * overlapping calls each post their own results.
     */
    fun resendOtp() {
        val request = TwoFactorAuthResendOtpRequest("Android")
        val resendFlow = mainRepository.resendOtpForAuthVerification(request)
        viewModelScope.launch {
            resendFlow.collect {
                when (it) {
                    is ApiResult.Success -> {
                        mutableLoading.value = false
                        // The branch is chosen by matching responseCode against
                        // ResponseCode.success. responseObject is then turned into text with
                        // toString and parsed as the type for that branch; if Gson cannot parse
                        // it, the exception leaves collect and ends this collection.
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            val response: TwoFactorAuthResendOtpResponse = gson.fromJson(
                                it.data.responseObject.toString(),
                                TwoFactorAuthResendOtpResponse::class.java
                            )

                            // Replacing the id ties the next verifyOtp to the code just sent
                            // rather than to an earlier one.
                            initVerifiedData.otpVerificationId = response.otpVerificationId
                            val message = UiMessage(
                                messageType = 0,
                                message = response.message,
                                showMessageText = -1,
                                showTitleText = -1,
                                positiveButtonText = -1,
                                negativeButtonText = -1
                            )
                            mutableMessage.value = message
                            // Restarts from 60 seconds: the previous timer is cancelled and
                            // timerFinished goes back to false.
                            startCountdown()
                        } else {
                            val response: IpayError = gson.fromJson(
                                it.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            // Error codes are tested in order and the first match wins. For 504
                            // nothing is posted beyond the loading flag, which is already cleared.
                            if (response.errorCode.equals("504", ignoreCase = true)) {
                                // Nothing is shown for error code 504
                            } else if (response.errorCode.equals("111")) {
                                val message = UiMessage(
                                    messageType = 1,
                                    message = response.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableMessage.value = message
                            } else if (response.errorCode.equals("888")) {
                                val message = UiMessage(
                                    messageType = 1,
                                    message = response.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                // The value is set before the message. setValue delivers to active
                                // observers at once, so the attempts observer runs before the
                                // message observer.
                                mutableAttemptsRemaining.value = 1
                                mutableMessage.value = message
                            } else if (response.errorCode.equals("900")) {
                                val message = UiMessage(
                                    messageType = 1,
                                    message = response.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableAttemptsRemaining.value = 0
                                mutableMessage.value = message
                            } else if (response.errorMessage != null) {
                                val message = UiMessage(
                                    messageType = 1,
                                    message = response.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableMessage.value = message
                            } else {
                                // Reached only when the code matched nothing above and
                                // errorMessage is null. The fixed "IPAY_ERROR" value with
                                // messageType 2 is posted instead.
                                val message = UiMessage(
                                    messageType = 2,
                                    message = "IPAY_ERROR",
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableMessage.value = message
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A transport-level error only clears loading; no message or error text is
                        // posted.
                        mutableLoading.value = false
                    }
                    // Matched by equality rather than with is, since Loading is used here as a
                    // single object.
                    ApiResult.Loading -> {
                        mutableLoading.value = true
                    }
                }

            }
        }
    }


    /**
     * Pairs the id held in initVerifiedData, possibly replaced by an earlier resend, with the code
     * the user entered.
     */
    fun verifyOtp(otp: String) {
        val request = TwoFactorAuthVerifyOtpRequest(
            initVerifiedData.otpVerificationId,
            otp
        )
        val verifyFlow = mainRepository.verifyOtpForAuthVerification(request)
        viewModelScope.launch {
            verifyFlow.collect {
                when (it) {
                    is ApiResult.Success -> {
                        mutableLoading.value = false
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            val response: TwoFactorAuthVerifyOtpResponse = gson.fromJson(
                                it.data.responseObject.toString(),
                                TwoFactorAuthVerifyOtpResponse::class.java
                            )
                            // status is compared exactly against "success" and "failed". Any other
                            // status posts nothing, although loading has already been cleared.
                            if ("success" == response.status) {
                                // Only this path sets requestCode and the "Success" title, which
                                // lets the screen respond to a completed verification.
                                val message = UiMessage(
                                    messageType = 0,
                                    message = response.message,
                                    requestCode = verifyRequestId,
                                    titleText = "Success",
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableMessage.value = message
                            } else if ("failed" == response.status) {
                                // For example, with two attempts left the server's message is
                                // shown as an error. When no attempts remain, the same
                                // responseObject is parsed again as an IpayError to read its
                                // errorMessage.
                                if (response.remainningAttempts > 0) {
                                    val message = UiMessage(
                                        messageType = 1,
                                        message = response.message,
                                        showMessageText = -1,
                                        showTitleText = -1,
                                        positiveButtonText = -1,
                                        negativeButtonText = -1
                                    )
                                    mutableMessage.value = message
                                } else {
                                    val response: IpayError = gson.fromJson(
                                        it.data.responseObject.toString(),
                                        IpayError::class.java
                                    )
                                    val message = UiMessage(
                                        messageType = 1,
                                        message = response.errorMessage,
                                        showMessageText = -1,
                                        showTitleText = -1,
                                        positiveButtonText = -1,
                                        negativeButtonText = -1
                                    )
                                    mutableAttemptsRemaining.value = 1
                                    mutableMessage.value = message
                                }
                            }
                        } else {
                            val response: IpayError = gson.fromJson(
                                it.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            // Codes are tested in order. 504 posts nothing, while 005 and 916 go
                            // to errorMessage as plain text instead of a dialog; the rest fall
                            // back as in resendOtp.
                            if (response.errorCode.equals("504", ignoreCase = true)) {
                                // Nothing is shown for error code 504
                            } else if (response.errorCode.equals("005", ignoreCase = true)) {
                                mutableErrorMessage.value = response.errorMessage
                            } else if (response.errorCode.equals("916", ignoreCase = true)) {
                                mutableErrorMessage.value = response.errorMessage
                            } else if (response.errorMessage != null) {
                                // Any remaining code that comes with text is shown in a dialog
                                // with messageType 1.
                                val message = UiMessage(
                                    messageType = 1,
                                    message = response.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableMessage.value = message
                            } else {
                                // Used when the code matched nothing above and errorMessage is
                                // null.
                                val message = UiMessage(
                                    messageType = 2,
                                    message = "IPAY_ERROR",
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                                mutableMessage.value = message
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // Same as in resendOtp: only the loading flag changes on a transport
                        // error.
                        mutableLoading.value = false
                    }
                    ApiResult.Loading -> {
                        // Set on each Loading emission, so the flag stays true until Success or
                        // Error arrives.
                        mutableLoading.value = true
                    }
                }

            }
        }
    }

}
