/*
 * A view model for a two-factor verification screen. At construction it loads the user's phone and
 * email hints, and it sends a one-time code by the method the screen chooses. Each request
 * collects a repository flow: Loading turns the loading flag on, and any other result turns it
 * off. A successful reply is parsed from its response object with Gson. A failure is parsed as an
 * IpayError and turned into a UiMessage. The send call stores its result in initVerifiedData, and
 * the hint call stores its result in hintRes and the phone and email LiveData.
 */
package com.dorbetor.mobile.v2.viewmodel.twofactorauth

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.forgetpassword.EmailPhoneNoResponse
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.twofactorauth.SendOtpForAuthResponse
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerificationData
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import ui.UiMessage

/**
 * The repository does the network calls, and the settings supply the user name and customer
 * profile that the hint lookup and its masking fallback read.
 */
class TwoFactorAuthViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
     application: Application
) : AndroidViewModel(application) {
    /**
     * This is set only after a successful send, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initVerifiedData: TwoFactorAuthVerificationData
    /**
     * This value is passed as the third argument of every success UiMessage that the send call
     * builds.
     */
    val verificationLimit = 11951
    private val gson: Gson = Gson()
    /**
     * The masked values are kept as fields as well as posted, and they stay empty until the hint
     * lookup falls back to the profile.
     */
    var maskedPhone: String = ""
    var maskedEmail: String = ""

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _message = MutableLiveData<UiMessage>()
    val message: LiveData<UiMessage>
        get() = _message

    /**
     * Only the send call posts this, with 1 for error code 888 and 0 for error code 900; other
     * failures leave it unchanged.
     */
    private val _attemptState = MutableLiveData<Int>()
    val attemptState: LiveData<Int>
        get() = _attemptState

    private val _viewType = MutableLiveData<Int>()
    val viewType: LiveData<Int>
        get() = _viewType

    private val _hint = MutableLiveData<String>()
    val hint: LiveData<String>
        get() = _hint

    private val _emailText=MutableLiveData<String>()
    val emailText: LiveData<String>
        get() = _emailText

    private val _phoneText=MutableLiveData<String>()
    val phoneText: LiveData<String>
        get() = _phoneText

    /**
     * This holds the raw hint reply after a successful lookup and stays uninitialized if the
     * lookup fails.
     */
    lateinit var hintRes: EmailPhoneNoResponse


    /**
     * The method string is sent together with the fixed platform string "Android". Each call
     * launches a new collector, so repeated resends run in parallel and whichever succeeds last
     * sets initVerifiedData.
     */
    fun callToSendOtpForAuthVerification(method: String, isResend: Boolean) {
        viewModelScope.launch {
            mainRepository.sendOtpForAuthVerification(
                method,
                "Android"
            ).collect {
                when (it) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        // Only a response code that matches ResponseCode.success is parsed as an
                        // OTP reply; anything else is parsed as an error body.
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            val gsonResponse = gson.fromJson(
                                it.data.responseObject.toString(),
                                SendOtpForAuthResponse::class.java
                            )
                            // The verification id from the reply is kept together with the method
                            // and the resend flag for the later verification step.
                            initVerifiedData = TwoFactorAuthVerificationData(
                                method,
                                gsonResponse.otpVerificationId,
                                isResend
                            )
                            // The method is compared to "PHONE" ignoring case, so "phone" gets the
                            // phone text, while "EMAIL" or any other value gets the email text.
                            val uiMessage: UiMessage =
                                if ("PHONE".equals(method, ignoreCase = true)) {
                                    UiMessage(
                                        0,
                                        getApplication<Application>().getString(R.string.two_fact_verification_code_sent_phone),
                                        verificationLimit,
                                        showMessageText = -1,
                                        showTitleText = R.string.success,
                                        positiveButtonText = -1,
                                        negativeButtonText = -1
                                    )
                                } else {
                                    UiMessage(0,
                                        getApplication<Application>().getString(R.string.two_fact_verification_code_sent_email),
                                        verificationLimit,
                                        showMessageText = -1,
                                        showTitleText = R.string.success,
                                        positiveButtonText = -1,
                                        negativeButtonText = -1
                                    )
                                }
                            _message.value = uiMessage
                        } else {
                            // The error object is parsed from the same responseObject field as a
                            // success reply.
                            val errorModel =
                                gson.fromJson(
                                    it.data.responseObject.toString(),
                                    IpayError::class.java
                                )
                            // Error code 504 posts no message and leaves the attempt state alone;
                            // only the loading flag, already cleared above, changes.
                            if (!errorModel.errorCode.equals("504", ignoreCase = true)) {
                                // Codes 888 and 900 set the attempt state before the message, so
                                // observers see the new state by the time the message arrives.
                                if (errorModel.errorCode == "888") {
                                    val uiMessage = UiMessage(1, errorModel.errorMessage, showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                    _attemptState.value = 1
                                    _message.value = uiMessage
                                } else if (errorModel.errorCode == "900") {

                                    val uiMessage = UiMessage(1, errorModel.errorMessage, showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                    _attemptState.value = 0
                                    _message.value = uiMessage
                                } else if (errorModel.errorMessage != null) {
                                    val uiMessage =
                                        UiMessage(1, errorModel.errorMessage, showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                    _message.value = uiMessage
                                } else {
                                    // When the server sends no error text, the placeholder
                                    // "IPAY_ERROR" is posted with a first argument of 2 instead of
                                    // 1.
                                    val uiMessage = UiMessage(2, "IPAY_ERROR", showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                    _message.value = uiMessage
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A transport error only stops the loading indicator and posts no message.
                        _loading.value = false
                    }
                    is ApiResult.Loading -> {
                        _loading.value = true
                    }
                }
            }
        }
    }

    /**
     * Runs once from init, using the user name stored in settings.
     */
    fun getPhoneAndEmailByUserName() {
        viewModelScope.launch {
            mainRepository.getPhoneAndEmailByUsername(settings.userName).collect {
                when (it) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            hintRes = gson.fromJson(
                                it.data.responseObject.toString(),
                                EmailPhoneNoResponse::class.java
                            )
                            // A server phone hint means the server email hint is used when
                            // present. When it is absent, the profile email is used without
                            // masking, and only if the verified flag is exactly "Y".
                            if (hintRes.phone != null) {
                                _phoneText.value = (hintRes.phone)
                                if (hintRes.email != null) {
                                    _emailText.value = hintRes.email
                                } else {
                                    // A profile email counts only when the verified flag equals
                                    // "Y"; any other value, including null, gives an empty string.
                                    maskedEmail = if ("Y" == settings.customer.isEmailVerified) settings.customer.email else ""
                                    _emailText.value = maskedEmail
                                }
                            } else {
                                // No hint from the server: mask the profile data, keeping the last three phone digits
                                // and the first character of the email's local part
                                maskedPhone =  settings.customer.phone.replace(".(?=.{3})".toRegex(),"*")
                                // The phone regex replaces every character that has at least three
                                // characters after it, so "123456" becomes "***456". The email
                                // regex stars every character before the last "@" except the first
                                // one.
                                maskedEmail = if ("Y" == settings.customer.isEmailVerified) settings.customer.email.replace("(?<=.).(?=.*@)".toRegex(),  "*") else ""
                                _phoneText.value = (maskedPhone)
                                _emailText.value = (maskedEmail)
                            }
                        } else {
                            val errorModel =
                                gson.fromJson(
                                    it.data.responseObject.toString(),
                                    IpayError::class.java
                                )
                            // As in the send call, code 504 is silently dropped and every other
                            // code posts either the server text or the "IPAY_ERROR" placeholder.
                            if (!errorModel.errorCode.equals("504", ignoreCase = true)) {
                                if (errorModel.errorMessage != null) {
                                    val uiMessage =
                                        UiMessage(1, errorModel.errorMessage, showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)

                                    _message.value= uiMessage
                                } else {
                                    val uiMessage = UiMessage(2, "IPAY_ERROR", showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)

                                    _message.value= uiMessage
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        _loading.value = false
                    }
                    ApiResult.Loading -> {
                        _loading.value = true
                    }
                }
            }
        }
    }

    /**
     * This init block comes after the LiveData fields in the class body. It therefore runs after
     * they are initialized, which matters if the collector starts immediately on the main
     * dispatcher.
     */
    init {
        getPhoneAndEmailByUserName()
    }

    /**
     * This is read from settings each time rather than cached, so it follows any later change to
     * the customer profile.
     */
    val isEmailVerified: Boolean get() = "Y" == settings.customer.isEmailVerified

}
