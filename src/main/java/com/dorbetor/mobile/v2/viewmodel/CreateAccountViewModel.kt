/*
 * Drives a create-account form by validating a mobile number, an email and two acceptance flags,
 * then starting registration through the repository. validateAndRegister runs the checks in a
 * fixed order and reports only the first one that fails, either as field error text or as an
 * alert, before calling initiateRegister. initiateRegister builds the request and collects the
 * repository flow in viewModelScope. It updates the loading, success and alert LiveData from each
 * emission. Both acceptance flags start false and are only changed through their setters, so
 * validation cannot pass until both are set to true.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.text.Editable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.CommonMessageResponse
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.util.entity.Settings
import com.dorbetor.mobile.util.security.MyDevice
import kotlinx.coroutines.launch
import app.repository.MainRepository
import network.ApiResult
import ui.UiMessage
import validation.Validator

class CreateAccountViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    private var tncAccepted = false
    private var privacyAccepted = false
    private val gson = Gson()
    /**
     * Assigned only in initiateRegister, so reading it before the first registration attempt
     * throws UninitializedPropertyAccessException.
     */
    lateinit var initRegisterUser: InitRegisterUser

    private val mutableMobileError = MutableLiveData<String>()
    val mobileError: LiveData<String> = mutableMobileError
    private val mutableEmailError = MutableLiveData<String>()
    val emailError: LiveData<String> = mutableEmailError
    private val mutableInfoMessage = MutableLiveData<String>()
    private val mutableMessage: LiveData<String> = mutableInfoMessage

    private val mutableSuccess = MutableLiveData<Boolean>()
    val success: LiveData<Boolean> = mutableSuccess
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    private val mutableAlert = MutableLiveData<UiMessage>()
    val alert: LiveData<UiMessage> = mutableAlert

    /**
     * The request carries the value MyDevice.hash returns for the settings device-id seed. The
     * flow is obtained before launching, and each emission is handled inside viewModelScope, whose
     * main dispatcher allows LiveData values to be set directly.
     */
    fun initiateRegister(mobileNo: String, email: String) {
        val deviceId = MyDevice.hash(settings.getDeviceIdSeed())
        initRegisterUser = InitRegisterUser(deviceId, mobileNo, email, "Android")
        val flow = mainRepository.initUserRegistration(initRegisterUser)
        viewModelScope.launch {
            flow.collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // Loading is cleared first, so it also ends on the 504 path, where no
                        // alert is shown.
                        mutableLoading.value = false
                        val success = result.data
                        // Only a response code matching ResponseCode.success sets success to true;
                        // the body's string form is parsed as CommonMessageResponse.
                        if (ResponseCode.success.matches(success.responseCode)) {
                            val resObj = gson.fromJson(success.responseObject.toString(), CommonMessageResponse::class.java)
                            mutableSuccess.value = true
                        } else {
                            // Any other code re-reads the same body's string form as an IpayError.
                            val ipayError = gson.fromJson(success.responseObject.toString(), IpayError::class.java)
                            // Errors with code 504 are not shown to the user
                            if (!ipayError.errorCode.equals("504", ignoreCase = true)) {
                                // When the server sent a message, the alert uses type 1 with that
                                // text. Otherwise it falls back to type 2 with the "IPAY_ERROR"
                                // key, the same alert the Error branch shows.
                                if (ipayError.errorMessage != null) {
                                    val errorMessage: String = ipayError.errorMessage
                                    mutableAlert.value = UiMessage(
                                        1, errorMessage,
                                        showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
                                    )
                                } else {
                                    mutableAlert.value = UiMessage(
                                        2, "IPAY_ERROR",
                                        showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
                                    )
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A transport or API error stops the loading state and shows the generic
                        // "IPAY_ERROR" alert.
                        mutableLoading.value = false
                        mutableAlert.value = UiMessage(
                            2, "IPAY_ERROR",
                            showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
                        )
                    }
                    // Loading is matched by equality rather than a type check, and sets the
                    // loading state until a Success or Error emission clears it.
                    ApiResult.Loading -> {
                        mutableLoading.value = true
                    }
                }
            }
        }
    }

    /**
     * Applies the same checks, in the same order, as validateAndRegister but only returns false,
     * setting no error or alert. A null Editable becomes the string "null" through toString, so it
     * passes the empty check and reaches the validator.
     */
    fun isFormValid(mobileNo: Editable?, email: Editable?): Boolean {
        val mobile = mobileNo.toString()
        if ("" == mobileNo.toString()) return false
        if (!Validator.isValidMobileNo(mobile)) return false
        if ("" == email.toString()) return false
        if (!Validator.isValidEmail(email.toString())) return false
        if (!privacyAccepted) return false
        if (!tncAccepted) return false
        return true
    }

    /**
     * Only the first failing check is reported. For example, an empty mobile with a malformed
     * email sets only mobileError. Earlier error values are not cleared when a later attempt
     * succeeds.
     */
    fun validateAndRegister(mobileNo: Editable?, email: Editable?) {
        val mobile = mobileNo.toString()
        if ("" == mobileNo.toString()) {
            mutableMobileError.value = getApplication<Application>().getString(R.string.please_enter_mobile_no)
        } else if (!Validator.isValidMobileNo(mobile)) {
            mutableMobileError.value = getApplication<Application>().getString(R.string.please_enter_valid_mobile_no)
        } else if ("" == email.toString()) {
            mutableEmailError.value = getApplication<Application>().getString(R.string.please_enter_email)
        } else if (!Validator.isValidEmail(email.toString())) {
            mutableEmailError.value = getApplication<Application>().getString(R.string.please_enter_valid_email)
        } else if (!privacyAccepted) {
            mutableAlert.value = UiMessage(
                1, "Privacy Policy error",
                showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
            )
        } else if (!tncAccepted) {
            mutableAlert.value = UiMessage(
                1, "Tnc Error",
                showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
            )
        } else {
            // Reached only after all six checks pass, so a registration request starts only for
            // non-empty, validator-approved input with both flags accepted.
            initiateRegister(mobileNo.toString(), email.toString())
        }
    }

    /**
     * Stores the flag that both validation methods require to be true.
     */
    fun setPrivacyAccepted(privacyAccepted: Boolean) {
        this.privacyAccepted = privacyAccepted
    }

    fun setTncAccepted(tncAccepted: Boolean) {
        this.tncAccepted = tncAccepted
    }
}
