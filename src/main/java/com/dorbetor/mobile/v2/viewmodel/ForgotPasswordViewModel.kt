/*
 * Runs a forgot-password flow in three network steps: it validates a mobile number, fetches a
 * client-credential token, loads the account's identity hint, and then submits an email plus NIC
 * or passport number to start the reset. validateMobileNo must run first, because it creates
 * initForgotPassword and starts the token fetch. A successful token fetch then chains into
 * getNicAndEmailByMobileNo, which assigns hintRes. verifyEmailNic reads both lateinit fields, so
 * calling it before the hint has loaded throws. Each repository flow toggles loading, and results
 * go out through LiveData as string resource ids, raw server text or UiMessage objects.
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
import com.dorbetor.mobile.models.v2.ForgotPasswordHint
import com.dorbetor.mobile.models.v2.ForgotPasswordInitiateResponse
import com.dorbetor.mobile.models.v2.InitForgotPassword
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import app.repository.MainRepository
import ui.UiMessage
import validation.Validator

class ForgotPasswordViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application,
) :
    AndroidViewModel(application) {

    /**
     * A single Gson instance parses each responseObject, via its toString(), into either the typed
     * response or IpayError.
     */
    private val gson = Gson()

    /**
     * Becomes true only after hintRes has been assigned, which is when verifyEmailNic can read it
     * without a lateinit failure.
     */
    private val hintLoadedData = MutableLiveData<Boolean>()
    val hintLoaded: LiveData<Boolean> = hintLoadedData

    /**
     * The mobile, email and NIC error streams carry string resource ids, not text.
     */
    private val mobileErrorData = MutableLiveData<Int>()
    val mobileError: LiveData<Int> = mobileErrorData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData

    private val emailErrorData = MutableLiveData<Int>()
    val emailError: LiveData<Int> = emailErrorData

    private val emailData = MutableLiveData<String>()
    val email: LiveData<String> = emailData

    private val nicErrorData = MutableLiveData<Int>()
    val nicError: LiveData<Int> = nicErrorData

    private val identityData = MutableLiveData<String>()
    val identity: LiveData<String> = identityData

    private val messageData = MutableLiveData<UiMessage>()
    val message: LiveData<UiMessage> = messageData

    /**
     * Carries raw server text for error codes 224 and 225, kept apart from the UiMessage stream.
     */
    private val errorMessageData = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageData

    /**
     * Holds "NIC", or the non-NIC type the server returned; a missing type is reported as "NIC".
     */
    private val typeData = MutableLiveData<String>()
    val type: LiveData<String> = typeData

    /**
     * This is passed as the third UiMessage argument only when the reset starts successfully;
     * failure messages pass 0 there.
     */
    val resendLimit = 1

    /**
     * Created by validateMobileNo and filled with email and NIC or passport by verifyEmailNic
     * before it is sent.
     */
    lateinit var initForgotPassword: InitForgotPassword

    /**
     * verifyEmailNic branches on its type, which getNicAndEmailByMobileNo has already forced to
     * "NIC" when the server gave none.
     */
    lateinit var hintRes: ForgotPasswordHint

    /**
     * On success the access token is stored in settings before the hint lookup starts; on error a
     * generic kind-2 "IPAY_ERROR" message is posted and no lookup runs.
     */
    private fun getClientCredentialToken(mobileNo: String) {
        val flow = mainRepository.getClientCredentialToken()
        viewModelScope.launch {
            flow.collect {
                when (it) {
                    ApiResult.Loading -> {
                        loadingData.value = true
                    }
                    is ApiResult.Success -> {
                        loadingData.value = false
                        settings.setClientAccessToken(it.data.access_token)
                        getNicAndEmailByMobileNo(mobileNo)
                    }
                    is ApiResult.Error -> {
                        loadingData.value = false
                        messageData.value = UiMessage(2, "IPAY_ERROR", 0, null, null, null, -1, -1, -1, -1)
                    }
                }
            }
        }
    }

    /**
     * The checks stop at the first failure, posting one resource id and sending nothing. A null
     * Editable turns into the string "null", so it passes the empty checks and is left to the
     * validators. For type "PP" only emptiness is checked, and any type other than NIC or PP is
     * not checked at all.
     */
    fun verifyEmailNic(email: Editable?, nic: Editable?) {
        if ((email.toString() == "")) {
            emailErrorData.value = R.string.please_enter_email
            return
        }
        if (!Validator.isValidEmail(email.toString())) {
            emailErrorData.value = R.string.invalid_email
            return
        }
        if (("NIC" == hintRes.type) && (nic.toString() == "")) {
            nicErrorData.value = R.string.please_enter_nic
            return
        }
        if ("NIC" == hintRes.type && (!Validator.isValidNic(nic.toString()))) {
            nicErrorData.value = R.string.please_enter_valid_nc_no
            return
        }
        if (("PP" == hintRes.type) && (nic.toString() == "")) {
            nicErrorData.value = R.string.please_enter_passport_no
            return
        }
        // Only one of nic or passport is written; the other keeps the empty string set in
        // validateMobileNo.
        initForgotPassword.email = email.toString()
        if ("NIC" == hintRes.type) {
            initForgotPassword.nic = nic.toString()
        } else {
            initForgotPassword.passport = nic.toString()
        }

        val flow = mainRepository.initForgotPassword(initForgotPassword)
        viewModelScope.launch {
            flow.collect {
                when (it) {
                    ApiResult.Loading -> {
                        loadingData.value = true
                    }
                    is ApiResult.Success -> {
                        loadingData.value = false
                        // The response code decides whether responseObject is parsed as
                        // ForgotPasswordInitiateResponse or as IpayError.
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            val response = gson.fromJson(
                                it.data.responseObject.toString(),
                                ForgotPasswordInitiateResponse::class.java
                            )
                            // Status is compared as the string "true". Any other value, including
                            // null, gives a kind-1 message with 0 in place of resendLimit.
                            if ("true" == response.status) {
                                messageData.value = UiMessage(
                                    0,
                                    response.message,
                                    resendLimit,
                                    null,
                                    null,
                                    null,
                                    -1,
                                    -1,
                                    -1,
                                    -1
                                )
                            } else {
                                messageData.value = UiMessage(
                                    1,
                                    response.message,
                                    0,
                                    null,
                                    null,
                                    null,
                                    -1,
                                    -1,
                                    -1,
                                    -1
                                )
                            }
                        } else {
                            val err =
                                gson.fromJson(
                                    it.data.responseObject.toString(),
                                    IpayError::class.java
                                )
                            // Routing by error code: "504" posts nothing, and "224" and "225" put
                            // the server text on errorMessage. Any other code becomes a kind-1
                            // UiMessage with the server text, or a kind-2 "IPAY_ERROR" when the
                            // text is null. For example, code "225" with text X sets errorMessage
                            // to X and leaves message unchanged.
                            if (err.errorCode.equals("504", ignoreCase = true)) {
                                // ignored
                            } else if (err.errorCode.equals("224", ignoreCase = true)) {
                                errorMessageData.value = err.errorMessage
                            } else if (err.errorCode.equals("225", ignoreCase = true)) {
                                errorMessageData.value = err.errorMessage
                            } else {
                                if (err.errorMessage != null) {
                                    messageData.value = UiMessage(
                                        1,
                                        err.errorMessage,
                                        0,
                                        null,
                                        null,
                                        null,
                                        -1,
                                        -1,
                                        -1,
                                        -1
                                    )
                                } else {
                                    messageData.value = UiMessage(
                                        2,
                                        "IPAY_ERROR",
                                        0,
                                        null,
                                        null,
                                        null,
                                        -1,
                                        -1,
                                        -1,
                                        -1
                                    )
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A transport error here only clears loading and posts no message.
                        loadingData.value = false
                    }
                }
            }
        }
    }

    /**
     * The mobile number is checked for emptiness and then for validity. On success
     * initForgotPassword is replaced, which drops any email, NIC or passport from an earlier
     * attempt, and the token fetch starts.
     */
    fun validateMobileNo(mobileNo: Editable?) {
        if ((mobileNo.toString() == "")) {
            mobileErrorData.value = R.string.please_enter_mobile_no
            return
        }
        if (!Validator.isValidMobile(mobileNo.toString())) {
            mobileErrorData.value = R.string.invalid_mobile_number
            return
        }

        initForgotPassword =
            InitForgotPassword(
                mobileNo.toString(),
                "",
                "",
                "Android",
                ""
            )

        getClientCredentialToken(mobileNo.toString())
    }

    /**
     * Usually reached from a successful token fetch, but it is public and does not check that a
     * token was stored.
     */
    fun getNicAndEmailByMobileNo(mobileNo: String) {
        val flow = mainRepository.getNicAndEmailByMobileNo(mobileNo)
        viewModelScope.launch {
            flow.collect {
                when (it) {
                    ApiResult.Loading -> {
                        loadingData.value = true
                    }
                    is ApiResult.Success -> {
                        loadingData.value = false
                        if (ResponseCode.success.matches(it.data.responseCode)) {
                            hintRes = gson.fromJson(
                                it.data.responseObject.toString(),
                                ForgotPasswordHint::class.java
                            )

                            // LiveData setValue notifies active observers at once, so observers of
                            // hintLoaded run before type, identity and email get their new values.
                            hintLoadedData.value = true

                            // A non-null type other than "NIC", such as "PP", exposes the
                            // passport. A null type or "NIC" is set to "NIC" and exposes the nic,
                            // so hintRes.type is never null after this point. For example, type
                            // null with nic "X" gives type "NIC" and identity "X".
                            if ((hintRes.type != null) && ("NIC" != hintRes.type)) {
                                typeData.value = hintRes.type
                                identityData.value = hintRes.passport
                            } else {
                                hintRes.type = "NIC"
                                typeData.value = hintRes.type
                                identityData.value = hintRes.nic
                            }
                            emailData.value = hintRes.email
                        } else {
                            val err =
                                gson.fromJson(
                                    it.data.responseObject.toString(),
                                    IpayError::class.java
                                )
                            // Same routing as in verifyEmailNic, except that codes 224 and 225 are
                            // not separated here and go to the UiMessage path.
                            if (err.errorCode.equals("504", ignoreCase = true)) {
                                // ignored
                            } else {
                                if (err.errorMessage != null) {
                                    messageData.value = UiMessage(
                                        1,
                                        err.errorMessage,
                                        0,
                                        null,
                                        null,
                                        null,
                                        -1,
                                        -1,
                                        -1,
                                        -1
                                    )
                                } else {
                                    messageData.value = UiMessage(
                                        2,
                                        "IPAY_ERROR",
                                        0,
                                        null,
                                        null,
                                        null,
                                        -1,
                                        -1,
                                        -1,
                                        -1
                                    )
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A transport error only clears loading; no message is posted.
                        loadingData.value = false
                    }
                }
            }
        }
    }

}
