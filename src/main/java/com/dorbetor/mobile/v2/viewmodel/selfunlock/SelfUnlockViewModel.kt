/*
 * Runs the self-unlock OTP request: it checks the mobile number and email input, sends them
 * through the repository, and turns each emitted ApiResult into updates on LiveData fields that
 * the UI observes. validateAndSendOtp is the entry point and calls sendOtpToMobileNo only after
 * both fields pass the empty check. The success path assigns initVerifiedData and then sets
 * otpVerified to true, so an observer of otpVerified can read the verified data. All other
 * outcomes go to errorState, generalMessage or nowhere, depending on the response status, the
 * attempts left and the server error code.
 */
package com.dorbetor.mobile.v2.viewmodel.selfunlock

import android.app.Application
import android.text.Editable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ResponseCode
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import app.repository.MainRepository
import ui.UiMessage

/**
 * Each public LiveData is a getter over a private MutableLiveData, so only this class can post
 * values.
 */
class SelfUnlockViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    private val accountManager: android.accounts.AccountManager,
    application: Application
) : AndroidViewModel(application) {

    private val gson = com.google.gson.Gson()

    /**
     * The only assignment is in the success branch, so reading this before otpVerified turns true
     * throws UninitializedPropertyAccessException.
     */
    lateinit var initVerifiedData: com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockInitVerifiedData

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    private val _message = MutableLiveData<String>()
    private val message: LiveData<String> get() = _message

    private val _mobileNumberError = MutableLiveData<String>()
    val mobileNumberError: LiveData<String> get() = _mobileNumberError

    private val _emailError = MutableLiveData<String>()
    val emailError: LiveData<String> get() = _emailError

    /**
     * In this class, a first argument of 1 carries the server's message text and 2 carries the
     * literal key "IPAY_ERROR".
     */
    private val _errorState = MutableLiveData<UiMessage?>()
    val errorState: LiveData<UiMessage?> get() = _errorState

    private val _snackbarState = MutableLiveData<UiMessage?>()
    val snackbarState: LiveData<UiMessage?> get() = _snackbarState

    private val _successMessage = MutableLiveData<String>()
    private val successMessage: LiveData<String> get() = _successMessage

    private val _generalMessage = MutableLiveData<String>()
    val generalMessage: LiveData<String> get() = _generalMessage

    private val _otpSent = MutableLiveData<Boolean>()
    private val otpSent: LiveData<Boolean> get() = _otpSent

    private val _verifying = MutableLiveData<Boolean>()
    private val verifying: LiveData<Boolean> get() = _verifying


    /**
     * Starts as false, so observers get false before any request completes.
     */
    private val _otpVerified = MutableLiveData(false)
    val otpVerified: LiveData<Boolean> get() = _otpVerified

    /**
     * The mobile number is checked first, so if both fields are empty only mobileNumberError is
     * set. A null Editable turns into the string "null", which is not empty and passes the check.
     * Error LiveData values are not cleared when later input is valid.
     */
    fun validateAndSendOtp(mobileNumber: Editable?, email: Editable?) {
        if ("" == mobileNumber.toString()
        ) {
            _mobileNumberError.value = getApplication<Application>().getString(R.string.please_enter_mobile_no)
        }else if("" == email.toString()
        ) {
            _emailError.value = getApplication<Application>().getString(R.string.please_enter_email)
        }else {
            sendOtpToMobileNo(mobileNumber.toString(), email.toString())
        }
    }
    /**
     * The flow is built before launch and collected in viewModelScope, so collection is cancelled
     * when the ViewModel is cleared. The platform field is always "Android".
     */
    private fun sendOtpToMobileNo(mobileNumber: String, email: String) {
        val request = com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockOtpRequest(email,mobileNumber,"Android")
        val flow = mainRepository.sendOtpToVerifyMobileAndEmail(request)
        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    is ApiResult.Error -> {
                        // Transport errors clear the spinner and post the generic error key.
                        _loading.value = false
                        _errorState.value = UiMessage(
                            2,
                            "IPAY_ERROR",
                            showMessageText = -1,
                            showTitleText = -1,
                            positiveButtonText = -1,
                            negativeButtonText = -1
                        )
                    }

                    // Every other branch sets loading back to false, so the spinner ends whatever
                    // the outcome.
                    ApiResult.Loading -> {
                        _loading.value = true
                    }

                    is ApiResult.Success -> {
                        _loading.value = false
                        // The response code decides how responseObject is parsed: as
                        // SelfUnlockOtpResponse on success, otherwise as IpayError. In both cases
                        // the object is turned into a string and parsed again with Gson.
                        if (ResponseCode.success.matches(result.data.responseCode)) {
                            val selfUnlockMobileNumberResponse =
                                gson.fromJson(result.data.responseObject.toString(), com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockOtpResponse::class.java)
                            // Status is compared case-sensitively, and a status other than
                            // "success" or "failed" posts nothing.
                            if ("success" == selfUnlockMobileNumberResponse.status) {
                                // The mobile number comes from the validated input, not from the
                                // response, and is paired with the server's otpVerificationId.
                                initVerifiedData = com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockInitVerifiedData(
                                    mobileNumber,
                                    selfUnlockMobileNumberResponse.otpVerificationId
                                )
                                _otpVerified.value = true

                            } else if ("failed" == selfUnlockMobileNumberResponse.status) {
                                // For example, attemptsLeft 2 shows a dialog through errorState
                                // and lets the user retry, while attemptsLeft 0 sends the message
                                // to generalMessage instead.
                                if (selfUnlockMobileNumberResponse.attemptsLeft > 0) {
                                    _errorState.value = UiMessage(
                                        1,
                                        selfUnlockMobileNumberResponse.message,
                                        showMessageText = -1,
                                        showTitleText = -1,
                                        positiveButtonText = -1,
                                        negativeButtonText = -1
                                    )
                                } else {
                                    _generalMessage.value = selfUnlockMobileNumberResponse.message
                                }
                            }
                        } else {
                            // Codes are checked in order and ignore case. For example, "005" goes
                            // to generalMessage, and "974" shows its message even when it is null.
                            // An unknown code such as "123" with a null message falls through to
                            // the IPAY_ERROR key. For "504", loading has already been set to false
                            // and nothing else is posted.
                            val ipayError = gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                            if ("504".equals(ipayError.errorCode, ignoreCase = true)) {
                                // Error code 504 is not reported to the UI
                            } else if ("005".equals(ipayError.errorCode, ignoreCase = true)) {
                                _generalMessage.value = ipayError.errorMessage
                            } else if ("974".equals(ipayError.errorCode, ignoreCase = true)) {
                                _errorState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else if (ipayError.errorMessage != null) {
                                _errorState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else {
                                _errorState.value = UiMessage(
                                    2,
                                    "IPAY_ERROR",
                                    showMessageText = -1,
                                    showTitleText = -1,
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
