/*
 * Collects a new user's registration details, checks them on the device and sends them to the
 * repository. validateForm checks the fields in a fixed order and posts one string-resource error
 * to the matching LiveData. Only when every check passes does it call submitPersonalInfo. That
 * method combines the form values with the mobile number, email, platform and device ID from
 * initRegisterUser, which must be assigned before any submission. It then collects the repository
 * Flow in viewModelScope, turning the loading state on and off and posting either a success flag
 * or an error dialog message.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.text.Editable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.NewUserPersonalInfo
import network.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ui.UiMessage
import validation.Validator

/**
 * ViewModel for PersonalInfo screen.
 * 
 * State:
 * - newUserPersonalInfo: User input fields
 * - initRegisterUser: Data from previous step
 * 
 * Actions:
 * - submitPersonalInfo(): POST personal info
 * - validateForm(): Client-side validation
 */
class PersonalInfoViewModel(
    private val mainRepository: MainRepository,
    private val settings: com.dorbetor.mobile.util.entity.Settings,
    application: Application
) : AndroidViewModel(application){

    /**
     * Used only to parse the server's error object out of a response whose code is not a success.
     */
    private val gson = Gson()

    /**
     * Each error LiveData holds a string resource id, not text, so the observer must resolve it
     * with getString.
     */
    private val firstNameErrorData = MutableLiveData<Int>()
    val firstNameError: LiveData<Int> get() = firstNameErrorData

    private val lastNameErrorData = MutableLiveData<Int>()
    val lastNameError: LiveData<Int> get() = lastNameErrorData

    /**
     * nicError carries both the NIC messages and the passport message, because one input field
     * holds either ID.
     */
    private val nicErrorData = MutableLiveData<Int?>()
    val nicError: LiveData<Int?> get() = nicErrorData

    private val passwordErrorData = MutableLiveData<Int>()
    val passwordError: LiveData<Int> get() = passwordErrorData

    private val confirmPasswordErrorData = MutableLiveData<Int>()
    val confirmPasswordError: LiveData<Int> get() = confirmPasswordErrorData

    private val submitSuccessData = MutableLiveData<Boolean>()
    val submitSuccess: LiveData<Boolean> get() = submitSuccessData

    private val loadingData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> get() = loadingData

    private val errorDialogData = MutableLiveData<UiMessage>()
    val errorMessage: LiveData<UiMessage> get() = errorDialogData

    /**
     * Both are lateinit, so reading initRegisterUser before it is assigned throws
     * UninitializedPropertyAccessException. newUserPersonalInfo is rebuilt on every submission.
     */
    lateinit var newUserPersonalInfo: NewUserPersonalInfo
    lateinit var initRegisterUser: InitRegisterUser

    /**
     * Maps the Validator result to a label: "strong" gives "Strong", "weak" gives "Medium", and
     * "invalid" or any other result gives "Weak". validateForm compares against the exact text
     * "Weak".
     */
    fun passwordStrength(pw: String): String {
        return when(Validator.checkPasswordStrength(pw)) {
            "strong" -> "Strong"
            "weak" -> "Medium"
            "invalid" -> "Weak"
            else -> "Weak"
        }
    }

    fun submitPersonalInfo(
        introducerCode: String,
        firstName: String,
        lastName: String,
        nic: String,
        password: String,
        title:String?,
        gender:String?,
        nationality:String,
        passport:String
    ) {
        // The username is the mobile number from the earlier step, and the language comes from the
        // stored settings.
        newUserPersonalInfo=NewUserPersonalInfo(
            mobileNo = initRegisterUser.mobileNo,
            email = initRegisterUser.email,
            platform = initRegisterUser.platform,
            deviceId = initRegisterUser.deviceId,
            preferredLanguage = settings.getLanguage(),
            nic = nic,
            firstName = firstName,
            lastName = lastName,
            referrerId = introducerCode,
            latitude = title!!,
            longitude = gender!!,
            username = initRegisterUser.mobileNo,
            password = password,
            nationality = nationality,
            passport = passport,
        )
        // The Flow does nothing until it is collected inside the launched coroutine below.
        var result: Flow<ApiResult<IpayResponseObject>> = mainRepository.submitPersonalInf(
            newUserPersonalInfo
        )
        viewModelScope.launch {
            // A Loading emission turns the loading state on. Success and Error turn it off before
            // they post any result.
            result.collect { response ->
                when (response) {
                    is ApiResult.Success -> {
                        loadingData.value = false
                        // The response code is checked with ResponseCode.success.matches. Only a
                        // match sets submitSuccess to true.
                        if(ResponseCode.success.matches(response.data.responseCode)){
                            submitSuccessData.value = true
                        } else {
                            // Parse error from response
                            val error: IpayError = gson.fromJson(response.data.responseObject.toString(), IpayError::class.java)
                            // When the parsed errorCode equals "504" (case-insensitive), no dialog
                            // is posted and submitSuccess is left unchanged, so the observer sees
                            // only loading set to false.
                            val isSpecialError = error.errorCode.equals("504", ignoreCase = true)
                            if (!isSpecialError) {
                                // A server-supplied message is shown as type 1. Without one, the
                                // generic "IPAY_ERROR" key is posted as type 2. Every resource-id
                                // field is passed as -1.
                                if (error.getErrorMessage() != null) {
                                    errorDialogData.value = UiMessage(
                                        1, error.getErrorMessage(),
                                        showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
                                    )
                                } else {
                                    errorDialogData.value = UiMessage(
                                        2, "IPAY_ERROR",
                                        showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
                                    )
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // Transport failures get the same generic "IPAY_ERROR" message as an error
                        // body that has no message.
                        loadingData.value = false
                        errorDialogData.value = UiMessage(
                            2, "IPAY_ERROR",
                            showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
                        )
                    }
                    ApiResult.Loading -> {
                        loadingData.value = true
                    }
                }
            }
        }
    }

    /**
     * The checks form an else-if chain, so each call reports only the first failing field. Earlier
     * error values are never cleared here. A null Editable becomes the text "null", which is not
     * treated as empty.
     */
    fun validateForm(
        introducerCode: Editable?,
        firstName: Editable?,
        lastName: Editable?,
        idNumber: Editable?,
        passwordText: Editable?,
        confirmPassword: Editable?,
        title: String?,
        gender: String?,
        nationality: String?
    ) {
        if (firstName.toString() == "") {
            firstNameErrorData.value = R.string.please_enter_firstname
        } else if (lastName.toString() == "") {
            lastNameErrorData.value = R.string.please_enter_latname
        } else if ("LKA".equals(nationality, ignoreCase = true) && idNumber.toString() == "") {
            nicErrorData.value = R.string.please_enter_nic
        } else if ("FOREIGN".equals(nationality, ignoreCase = true) && idNumber.toString() == "") {
            nicErrorData.value = R.string.please_enter_passport_no
        } else if ("LKA".equals(nationality, ignoreCase = true) && !Validator.isValidNic(idNumber.toString())) {
            nicErrorData.value = R.string.please_enter_valid_nc_no
        } else if (passwordText.toString() == "") {
            passwordErrorData.value = R.string.please_enter_password
        } else if ("Weak" == passwordStrength(passwordText.toString())) {
            // Weak password - no error shown
        } else if (confirmPassword.toString() == "") {
            confirmPasswordErrorData.value = R.string.please_enter_conf_password
        } else if (passwordText.toString() != confirmPassword.toString()) {
            // This is reached only after both passwords are non-empty and the strength label is
            // not "Weak".
            confirmPasswordErrorData.value = R.string.pw_confirmation_mismatch
        } else {
            // The one ID field is split by nationality. With nationality "lka" and ID "123", nic
            // is "123" and passport is "". With "FOREIGN", nic is "" and passport is "123".
            submitPersonalInfo(
                introducerCode.toString(),
                firstName.toString(), lastName.toString(),
                if ("LKA".equals(nationality.toString(), ignoreCase = true)) idNumber.toString() else "",
                passwordText.toString(),
                title,
                gender,
                nationality.toString(),
                if ("LKA".equals(nationality.toString(), ignoreCase = true)) "" else idNumber.toString()
            )
        }
    }
}
