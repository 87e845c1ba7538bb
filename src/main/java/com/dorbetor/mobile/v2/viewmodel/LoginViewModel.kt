/*
 * Drives phone-and-password sign-in as a chain of three requests, each started from the previous
 * one's success branch: a client credential token, a lookup of the username for the mobile number,
 * then a password-grant login. validateAndLogin is the only public method and checks the input
 * before the chain begins. Each step maps its results onto LiveData the screen observes: a shared
 * loading flag, field errors, dialog or inline errors, and the final success or invalid-grant
 * signals. On success the tokens are kept both in an AccountManager account and in settings.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.text.Editable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import com.google.gson.Gson
import com.dorbetor.mobile.R
import network.ApiResult
import ui.UiMessage
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.LoginRequest
import com.dorbetor.mobile.models.v2.UsernameResponse
import api.ResponseCode
import validation.Validator
import com.dorbetor.mobile.util.entity.Settings
import com.dorbetor.mobile.util.security.MyDevice
import kotlinx.coroutines.launch

class LoginViewModel internal constructor(
        private val mainRepository: MainRepository,
        private val settings: Settings,
        private val accountManager: AccountManager,
        application: Application
) : AndroidViewModel(application) {

    /**
     * One parser, reused to turn each responseObject into a typed model.
     */
    private val gson = Gson()

    /**
     * Set to the entered mobile number only once the username lookup succeeds; as it is lateinit,
     * reading it earlier throws.
     */
    lateinit var phone: String

    // Loading
    private val _loading = MutableLiveData<Boolean>()
    /**
     * Set true on each Loading emission and false on each Success or Error, so across the chain it
     * drops to false and rises again between steps.
     */
    val loading: LiveData<Boolean> = _loading

    // Username LiveData
    private val _getUserName = MutableLiveData<String>()
    private val userName: LiveData<String> = _getUserName

    // Validation
    private val _mobileError = MutableLiveData<String>()
    val mobileError: LiveData<String> = _mobileError
    private val _passwordError = MutableLiveData<String>()
    val passwordError: LiveData<String> = _passwordError

    // Errors
    private val _dialogError = MutableLiveData<UiMessage>()
    /**
     * Dialog-style errors; errorMessage below instead carries plain text for two specific lookup
     * error codes.
     */
    val dialogError: LiveData<UiMessage> = _dialogError
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    // Login success
    private val _authorizedPhone = MutableLiveData<String>()
    val authorizedPhone: LiveData<String> = _authorizedPhone
    private val _loginSuccess = MutableLiveData<String>()
    val loginSuccess: LiveData<String> = _loginSuccess
    private val _invalidGrant = MutableLiveData<String>()
    /**
     * Receives the username when the login error message contains invalid_grant.
     */
    val invalidGrant: LiveData<String> = _invalidGrant

    private fun getClientCredentialToken(mobile: String, password: String) {
        val tokenFlow = mainRepository.getClientCredentialToken()
        // Collected in viewModelScope, so the chain stops if the ViewModel is cleared.
        viewModelScope.launch {
            tokenFlow.collect { outcome ->
                when (outcome) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        // Stored before the next step is started, so settings already hold it
                        // while the username lookup runs.
                        settings.clientAccessToken = outcome.data.access_token
                        getUserNameByMobileNo(mobile, password)
                    }
                    is ApiResult.Error -> {
                        _loading.value = false
                        _dialogError.value = serverErrorMessage()
                    }
                    ApiResult.Loading -> _loading.value = true
                }
            }
        }
    }

    private fun getUserNameByMobileNo(mobile: String, password: String) {
        val userNameFlow = mainRepository.getUserNameByMobileNo(mobile)
        viewModelScope.launch {
            userNameFlow.collect { outcome ->
                when (outcome) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        // A Success result still carries a server response code; only a code
                        // matching the success pattern continues to login, and all others go to
                        // the error mapping below.
                        if (ResponseCode.success.matches(outcome.data.responseCode)) {
                            val usernameResponse =
                                gson.fromJson(outcome.data.responseObject.toString(), UsernameResponse::class.java)
                            phone = mobile
                            // Hands the found username, with the same password, to the final login
                            // step.
                            loginUsingUserNamePassword(usernameResponse.username, password)
                        } else {
                            // Failures are parsed from the same field into an IpayError; the
                            // branches are tried in order and the first match wins, so code 504 is
                            // checked before any message test.
                            val ipayError =
                                gson.fromJson(outcome.data.responseObject.toString(), IpayError::class.java)
                            when {
                                // this code produces no message
                                ipayError.errorCode.equals("504", ignoreCase = true) -> {
                                }
                                // These two codes go to the inline errorMessage text rather than a
                                // dialog.
                                ipayError.errorCode.equals("916", ignoreCase = true) ->
                                    _errorMessage.value = ipayError.errorMessage
                                ipayError.errorCode.equals("993", ignoreCase = true) ->
                                    _errorMessage.value = ipayError.errorMessage
                                // Any other code with a message shows it in a dialog with
                                // messageType 1; without a message, messageType 2 with a fixed
                                // message key is used.
                                ipayError.errorMessage != null ->
                                    _dialogError.value =
                                        UiMessage(
                                            messageType = 1,
                                            message = ipayError.errorMessage,
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                else ->
                                    _dialogError.value =
                                        UiMessage(
                                            messageType = 2,
                                            message = "IPAY_ERROR",
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // Transport failures of the lookup share the generic server dialog with
                        // the token step.
                        _loading.value = false
                        _dialogError.value = serverErrorMessage()
                    }
                    ApiResult.Loading -> _loading.value = true
                }
            }
        }
    }

    /**
     * Builds a password-grant request from the client id and secret in settings plus a device id
     * hashed from the stored seed, and logs in with the username found by the lookup rather than
     * the mobile number.
     */
    private fun loginUsingUserNamePassword(username: String, password: String) {
        val clientId = settings.clientId
        val secret = settings.secret
        val deviceId = MyDevice.hash(settings.getDeviceIdSeed())
        val loginRequest = LoginRequest(
            grant_type = "password",
            client_id = clientId,
            client_secret = secret,
            username = username,
            password = password,
            deviceId = deviceId
        )
        val loginFlow = mainRepository.loginUser(loginRequest)
        viewModelScope.launch {
            loginFlow.collect { outcome ->
                when (outcome) {
                    is ApiResult.Success -> {
                        _loading.value = false
                        val token = outcome.data
                        // When a Success carries no access token, no account, settings or success
                        // signal is written and loading stays false.
                        if (token.access_token != null) {
                            _authorizedPhone.value = username
                            val account = Account(username, "com.loits")
                            val manager = AccountManager.get(getApplication<Application>())
                            // The account is added with no password; the access token is attached
                            // as its auth token and the refresh token as user data.
                            manager.addAccountExplicitly(account, null, null)
                            manager.setAuthToken(account, "com.loits.ipay", token.access_token)
                            manager.setUserData(account, "refresh_token", token.refresh_token)
                            // Settings mirror the same tokens and mark the user logged in before
                            // loginSuccess fires, so observers reacting to it find them in place.
                            settings.userName = username
                            settings.accessToken = token.access_token
                            settings.refreshToken = token.refresh_token
                            settings.loggedIn = true
                            _loginSuccess.value = username
                        }
                    }
                    is ApiResult.Error -> {
                        _loading.value = false
                        when {
                            // Matched by substring in this order, so a message containing both
                            // words counts as an authentication failure.
                            outcome.message.contains("Authentication") ->
                                _dialogError.value = UiMessage(
                                    messageType = 1,
                                    message = getApplication<Application>().getString(R.string.error_auth_failed_new_ui),
                                    showMessageText = R.string.error_auth_failed_new_ui,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            outcome.message.contains("invalid_grant") ->
                                _invalidGrant.value = username
                            else ->
                                _dialogError.value = serverErrorMessage()
                        }
                    }
                    ApiResult.Loading -> _loading.value = true
                }
            }
        }
    }

    /** The generic server error the login steps show when a request fails. */
    private fun serverErrorMessage() = UiMessage(
        messageType = 1,
        message = getApplication<Application>().getString(R.string.error_server),
        showMessageText = R.string.error_server,
        showTitleText = -1,
        positiveButtonText = -1,
        negativeButtonText = -1
    )

    /**
     * The checks run in order and stop at the first failure, so one call sets at most one field
     * error; for example, an empty mobile and an empty password set only mobileError.
     */
    fun validateAndLogin(mobileInput: Editable?, passwordInput: Editable?) {
        if ("" == mobileInput.toString()) {
            _mobileError.value = getApplication<Application>().getString(R.string.please_enter_mobile_no)
        } else if (!Validator.isValidMobileNumber(mobileInput.toString())) {
            // Validator is applied only after the number is known to be non-empty.
            _mobileError.value = getApplication<Application>().getString(R.string.invalid_mobile_number)
        } else if ("" == passwordInput.toString()) {
            _passwordError.value = getApplication<Application>().getString(R.string.please_enter_password)
        } else {
            // Only input that passes all three checks starts the three-step chain.
            getClientCredentialToken(mobileInput.toString(), passwordInput.toString())
        }
    }
}
