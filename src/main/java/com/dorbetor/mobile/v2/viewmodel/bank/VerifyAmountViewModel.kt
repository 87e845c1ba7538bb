/*
 * Runs a bank-account association screen by sending an OTP check through the repository and
 * counting down the time left for it. Results go out through three LiveData streams: timer text, a
 * loading flag and a result message. Two nested helpers write those streams and read the view
 * model's private fields. cus_upid and expire are lateinit, so they must be set before
 * associateAccount or resumeTimer runs. A success sets associated, which stops the timer's finish
 * callback from posting a failure.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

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
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.bank.BankAccountAssociateExpire
import com.dorbetor.mobile.models.v2.bank.VerifyBankAccountOTP
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ui.UiMessage

class VerifyAmountViewModel constructor(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {


    private val gson = Gson()

    private val timerText = MutableLiveData<String>()
    val timerTextData: LiveData<String>
        get() = timerText

    private val loading = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean>
        get() = loading

    private val result = MutableLiveData<UiMessage>()
    val resultData: LiveData<UiMessage>
        get() = result

    lateinit var cus_upid: String

    /**
     * Tags put on result messages so an observer can tell the association outcome apart from other
     * messages.
     */
    internal val successRequestCode = 15009
    internal val failureRequestCode = 15010

    /**
     * Written only by the collector on a success code and read by the timer when it finishes.
     */
    internal var associated = false

    lateinit var expire: BankAccountAssociateExpire

    private var timer: CountDownTimer? = null

    /**
     * Each call cancels any running timer before starting a new one.
     */
    private fun startTimer(millisInFuture: Long) {
        timer?.cancel()
        timer = ExpiryCountDownTimer(millisInFuture, this).also { it.start() }
    }

    /**
     * Cancelling here stops the timer from writing to LiveData after the view model is cleared.
     */
    override fun onCleared() {
        timer?.cancel()
        timer = null
        super.onCleared()
    }

    fun associateAccount(otp: String) {
        // The amount is always sent as 0.0, so only cus_upid and the OTP vary between requests.
        val data = VerifyBankAccountOTP(cus_upid, 0.0, otp)
        val flow = mainRepository.verifyBankAccOtp(data)
        // Collection runs in viewModelScope and stops when the view model is cleared, so repeated
        // calls each launch their own collection.
        viewModelScope.launch {
            flow
                .collect(
                    AssociateAccountCollector(
                        this@VerifyAmountViewModel
                    )
                )
        }
    }

    fun resumeTimer() {
        val startTime = settings.getAssociationStartTime(cus_upid)
        // Subtracts the time elapsed since the stored start from the expiry window. For example, a
        // 300000 ms window started 120000 ms ago gives a 180000 ms timer.
        val diff = System.currentTimeMillis() - startTime
        val expiaryTime = expire.expiaryTime - diff
        // When the window has already passed, a zero-length timer runs so onFinish posts the
        // failure message.
        startTimer(if (expiaryTime > 0) expiaryTime else 0L)
    }

    /** Private nested classes **/

    private class ExpiryCountDownTimer constructor(
        millisInFuture: Long, private val model: VerifyAmountViewModel
    ) :
        CountDownTimer(millisInFuture, 1000) {
        /**
         * Runs once when the countdown ends, and posts a failure only if no success has set
         * associated by then.
         */
        override fun onFinish() {
            if (!model.associated) {
                val uiMessage = UiMessage(
                    messageType = 1,
                    message = "Account association Failed",
                    requestCode = model.failureRequestCode
                )
                model.result.value = uiMessage
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds remaining, truncated; e.g. 125000 ms gives "02:05".
            val time = millisUntilFinished / 1000
            val formatedTimer =
                "%02d:%02d".format(time / 60, time % 60)
            model.timerText.value = formatedTimer
        }

    }

    private class AssociateAccountCollector constructor(private val model: VerifyAmountViewModel) :
        FlowCollector<ApiResult<IpayResponseObject>> {


        @Suppress("RedundantIf")
        override suspend fun emit(value: ApiResult<IpayResponseObject>) {
            // Loading turns the flag on, and every other branch turns it off before deciding on a
            // result.
            if (value == ApiResult.Loading) {
                model.loading.value = true
            } else if (value is ApiResult.Error) {
                model.loading.value = false
                model.result.value = UiMessage(2, "IPAY_ERROR")
            } else if (value is ApiResult.Success) {
                model.loading.value = false

                if (ResponseCode.success.matches(value.data.responseCode)
                ) {
                    model.associated = true
                    val uiMessages = UiMessage(
                        messageType = 0,
                        message = "Account association Success.",
                        requestCode = model.successRequestCode
                    )
                    model.result.value = uiMessages
                } else {
                    // A non-success response has its response object turned into a string and
                    // parsed again as IpayError.
                    val error =
                        model.gson.fromJson(
                            value.data.responseObject.toString(),
                            IpayError::class.java
                        )
                    // An error code of "504", in any letter case, posts no result message. Other
                    // codes post the server's message, or a generic IPAY_ERROR if that message is
                    // null.
                    if ("504".equals(error.errorCode, true)) {
                    } else {
                        error.errorMessage?.let {
                            val msg = UiMessage(
                                messageType = 1,
                                message = it,
                                requestCode = model.failureRequestCode
                            )
                            model.result.value = msg
                        } ?: kotlin.run {
                            model.result.value =
                                UiMessage(2, "IPAY_ERROR")
                        }
                    }
                }
            }
        }
    }
}
