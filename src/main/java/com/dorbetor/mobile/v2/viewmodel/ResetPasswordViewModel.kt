/*
 * Validates a new password and its confirmation, then sends it to the repository together with the
 * mobile number and OTP held in forgotPasswordOtpVerify. A nested collector reads the repository's
 * flow in viewModelScope. It turns each ApiResult into the loading flag and a UiMessage on result.
 * Field errors go out as string resource ids on passwordError and confirmError.
 */
package com.dorbetor.mobile.v2.viewmodel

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
import com.dorbetor.mobile.models.v2.ForgotPasswordOtpVerify
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.PasswordReset
import api.ResponseCode
import validation.Validator
import com.dorbetor.mobile.util.entity.Settings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ResetPasswordViewModel(private val mainRepository: MainRepository,
                             private val settings: Settings,
                             application: Application): AndroidViewModel(application) {

    /**
     * Used as the step value of the success UiMessage; error messages carry 0 there instead.
     */
    val step = 1

    private val gson = Gson()

    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState
    private val passwordErrorState = MutableLiveData<Int>()
    val passwordError: LiveData<Int> = passwordErrorState
    private val confirmErrorState = MutableLiveData<Int>()
    val confirmError: LiveData<Int> = confirmErrorState
    private val resultState = MutableLiveData<UiMessage>()
    val result: LiveData<UiMessage> = resultState
    /**
     * Must be assigned before resetPassword runs, because that call reads its mobileNo and otp;
     * reading it unassigned throws.
     */
    lateinit var forgotPasswordOtpVerify: ForgotPasswordOtpVerify


    /**
     * The flow is obtained at once, then collected in viewModelScope, so collection stops when the
     * view model is cleared.
     */
    fun resetPassword(password:String){
        val reset = PasswordReset(forgotPasswordOtpVerify.mobileNo, forgotPasswordOtpVerify.otp, password)
        val resTemp = mainRepository.updatePassword(reset)
        viewModelScope.launch {
            resTemp.collect(ResetPasswordResponseCollector(this@ResetPasswordViewModel))
        }
    }

    // A null Editable is checked as the text "null", not as empty
    fun validatePasswords(password:Editable?, confirmPassword:Editable?){
        // Checks run in order and stop at the first failure, so each call posts at most one error;
        // a Weak password returns without posting an error or sending a request.
        if(password.toString() == "")
            passwordErrorState.value = R.string.please_enter_password
        else if(Weak == passwordStrength(password.toString()))
            return
        else if(confirmPassword.toString() == "")
            confirmErrorState.value = R.string.please_enter_conf_password
        else if(password.toString() != confirmPassword.toString())
            confirmErrorState.value = R.string.pw_confirmation_mismatch
        else
            resetPassword(password.toString())
    }

    /**
     * Any checker result other than "weak" or "strong" maps to Weak, which makes validatePasswords
     * stop.
     */
    fun passwordStrength(pw: String): String {
        return when (Validator.checkPasswordStrength(pw)) {
            "weak" -> Medium
            "strong" -> Strong
            else -> Weak
        }
    }

    private class ResetPasswordResponseCollector(val model: ResetPasswordViewModel):FlowCollector<ApiResult<IpayResponseObject>>{

        /**
         * Collection runs in viewModelScope, which dispatches on the main thread, so setting
         * LiveData values directly here is allowed.
         */
        override suspend fun emit(value: ApiResult<IpayResponseObject>) {
            if (value is ApiResult.Success) {
                model.loadingState.value = false
                if(ResponseCode.success.matches(value.data.responseCode)){
                    val msgId = R.string.reset_pw_success
                    val message = model.getApplication<Application>().getString(msgId)
                    model.resultState.value = UiMessage(0, message, model.step, null, null, null, msgId, -1, -1, -1)
                } else {
                    // For a non-success code, responseObject is turned back into text with
                    // toString and parsed as an IpayError.
                    val error = model.gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                    // An error code of 504, in any letter case, posts no result and leaves only
                    // the cleared loading flag.
                    if(!error.errorCode.equals("504",true)){
                        error.errorMessage?.let {
                            // A message supplied by the server uses type 1; a missing message
                            // falls back to the generic type 2 "IPAY_ERROR".
                            model.resultState.value = UiMessage(1, it, 0, null, null, null, -1, -1, -1, -1)
                        } ?: run {
                            model.resultState.value = UiMessage(2, "IPAY_ERROR", 0, null, null, null, -1, -1, -1, -1)
                        }
                    }
                }
            } else if(value is ApiResult.Error) {
                // Errors clear loading and post a generic error result.
                model.loadingState.value = false
                model.resultState.value = UiMessage(2, "IPAY_ERROR", 0, null, null, null, -1, -1, -1, -1)
            } else if (value == ApiResult.Loading)
                // Any other ApiResult value changes no state.
                model.loadingState.value = true
        }
    }

    companion object{
        /**
         * Labels returned by passwordStrength; validatePasswords compares only against Weak.
         */
        const val Weak = "Weak"
        const val Strong = "Strong"
        const val Medium = "Medium"
    }

}
