/*
 * Validates card entry fields, then asks the repository to associate the card with the customer's
 * payment account, and posts each outcome to LiveData for the screen. submit checks the four
 * inputs and copies them into private fields, which submitCard reads. If the stored account id is
 * 0, loadAccounts fetches the accounts, stores the primary one's id and calls submitCard again.
 * Each repository flow is collected in viewModelScope, where Loading, Success and Error drive the
 * loading flag, and Success leads to a 3-D Secure URL, a result message or nothing.
 */
package com.dorbetor.mobile.v2.viewmodel.bank

import android.app.Application
import android.text.Editable
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayAccount
import com.dorbetor.mobile.models.v2.bank.CardAssociationRequest
import com.dorbetor.mobile.models.v2.bank.CardAssociationResponse
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import org.json.JSONArray
import ui.UiMessage
import java.util.Date

class AddCardViewModel(private val repository: MainRepository, private val settings: Settings, application: Application) : AndroidViewModel(application) {

    private val gson = Gson()

    /**
     * Passed as the third UiMessage argument when association succeeds without 3-D Secure.
     */
    val requestCodeAdd = 15003
    val requestCodeVerify = 15004
    /**
     * Set only by submit once every check passes; submitCard, including its rerun from
     * loadAccounts, reads these values.
     */
    private var cardNumber: String = ""
    private var nickname: String = ""
    private var expiryDate: String = ""
    private var cvv: String = ""

    private val threeDsUrlData = MutableLiveData<String>()
    val threeDsUrl: LiveData<String> get() = threeDsUrlData

    private val cardNumberErrorData = MutableLiveData<String>()
    val cardNumberError: LiveData<String> get() = cardNumberErrorData

    private val expiryErrorData = MutableLiveData<String>()
    val expiryError: LiveData<String> get() = expiryErrorData

    private val cvvErrorData = MutableLiveData<String>()
    val cvvError: LiveData<String> get() = cvvErrorData

    private val nicknameErrorData = MutableLiveData<String>()
    val nicknameError: LiveData<String> get() = nicknameErrorData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = loadingData

    private val resultData = MutableLiveData<UiMessage>()
    val result: LiveData<UiMessage> get() = resultData

    private fun submitCard() {
        // Without a known account id, the primary account is looked up first and the submit is retried
        if (settings.getIpayAccountId() == 0) {
            loadAccounts()
        } else {
            // Expiry is entered as MM/YY
            val cardExpiryArr: List<String> = expiryDate.split("/")
            // Index 1, the part after the slash, is passed before index 0, so "08/27" gives "27"
            // then "08". An input such as "08/" passes submit's slash check and yields an empty
            // second part.
            val cardAssociationRequest = CardAssociationRequest(settings.getCustomerId(), cardNumber,
                    cardExpiryArr[1], cardExpiryArr[0], cvv, nickname,
                    settings.getIpayAccountId())
            val cardAssociationFlow = repository.associateCard(cardAssociationRequest)
            // Collection runs in viewModelScope, so it stops when the view model is cleared.
            viewModelScope.launch {
                cardAssociationFlow.collect { result ->
                    run {
                        when (result) {
                            ApiResult.Loading -> loadingData.value = true
                            is ApiResult.Success -> {
                                loadingData.value = false
                                Log.e("Res", result.data.responseObject.toString())
                                // Only a success response code is parsed as
                                // CardAssociationResponse; any other code parses the same
                                // responseObject text as IpayError.
                                if (ResponseCode.success.matches(result.data.responseCode)) {
                                    val response = gson.fromJson(result.data.responseObject.toString(), CardAssociationResponse::class.java)

                                    response.cardAsiData?.let { cardAsiData ->
                                        val cardUpId = cardAsiData.cardUpId
                                        // Date(currentTimeMillis).time returns the same value, so
                                        // the saved time is the current epoch time in
                                        // milliseconds.
                                        val currentTimeMillis = System.currentTimeMillis()
                                        val credate: Date = Date(currentTimeMillis)
                                        settings.saveCardUpId(cardUpId, credate.time)
                                    }

                                    // The card needs 3-D Secure verification in a web page
                                    if ("Y".equals(response.is3DSProcess(), ignoreCase = true)) {
                                        loadingData.value = false
                                        // The URL is webUrl and cardReferenceNo joined by a slash;
                                        // no result message is posted on this path.
                                        threeDsUrlData.value = "${response.card3dsData?.webUrl}/${response.card3dsData?.cardReferenceNo}"
                                    } else {
                                        resultData.value = UiMessage(0, "Card association Success.", requestCodeAdd)
                                    }
                                } else {
                                    val errorObject = gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                                    // An errorCode of 504, in any letter case, posts nothing; any
                                    // other code posts the server's message with 1, or IPAY_ERROR
                                    // with 2 when the message is null.
                                    if (!errorObject.errorCode.equals("504", ignoreCase = true)) {

                                        errorObject.errorMessage?.let { errorMessage ->
                                            resultData.value = UiMessage(1, errorMessage)
                                        } ?: run {
                                            resultData.value = UiMessage(2, "IPAY_ERROR")
                                        }
                                    }
                                }
                            }
                            is ApiResult.Error -> loadingData.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the customer's accounts, and for the first one marked primary, stores its id and
     * reruns submitCard. If no account is primary, nothing further is posted.
     */
    private fun loadAccounts() {
        val accountsFlow = repository.getCustomerIpayAccount()
        viewModelScope.launch {
            accountsFlow.collect { result ->
                run {
                    when (result) {
                        is ApiResult.Success -> {
                            // Loading is cleared before submitCard runs; submitCard's own flow
                            // sets it true again when it emits Loading.
                            loadingData.value = false
                            if (ResponseCode.success.matches(result.data.responseCode)) {
                                Log.e("Res", result.data.responseObject.toString())

                                // The response body is read as a JSON array of account objects,
                                // and each element is parsed separately with Gson.
                                val jsonArray = JSONArray(result.data.responseObject.toString())
                                for (i in 0 until jsonArray.length()) {
                                    val account = gson.fromJson(jsonArray.get(i).toString(), IpayAccount::class.java)
                                    if (account.primaryAccount) {
                                        settings.setIpayAccountId(account.ipayAccountId)

                                        submitCard()
                                        // break stops at the first primary account, so this loop
                                        // starts at most one association request.
                                        break
                                    }
                                }
                            } else {
                                val errorObject = gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                                // Same handling as in submitCard: code 504 stays silent, and any
                                // other code posts a message.
                                if (!errorObject.errorCode.equals("504", ignoreCase = true)) {

                                    errorObject.errorMessage?.let { errorMessage ->
                                        resultData.value = UiMessage(1, errorMessage)

                                    } ?: run {
                                        resultData.value = UiMessage(2, "IPAY_ERROR")
                                    }
                                }
                            }
                        }
                        is ApiResult.Error -> loadingData.value = false
                        ApiResult.Loading -> loadingData.value = true
                    }
                }
            }
        }
    }

    /**
     * Checks fields in order and reports only the first empty one, or an expiry without a slash;
     * a null Editable becomes the text "null", so it passes the empty check.
     */
    fun submit(cardNumber: Editable?, cardExpiry: Editable?, cardCvv: Editable?, cardNickname: Editable?) {
        // Error LiveData values are only ever set, never cleared, by this class, so an earlier
        // error value stays in place after a later successful submit.
        if (cardNumber.toString() == "") {
            cardNumberErrorData.value = getApplication<Application>().getString(R.string.please_enter_card_number)
        } else if (cardExpiry.toString() == "") {
            expiryErrorData.value = getApplication<Application>().getString(R.string.please_enter_expiry_date)
        } else if (!cardExpiry.toString().contains("/")) {
            expiryErrorData.value = getApplication<Application>().getString(R.string.please_enter_expiry_date)
        } else if (cardCvv.toString() == "") {
            cvvErrorData.value = getApplication<Application>().getString(R.string.please_enter_cvv_number)
        } else if (cardNickname.toString() == "") {
            nicknameErrorData.value = getApplication<Application>().getString(R.string.please_enter_nickname)
        } else {
            // Stored only after all checks pass, so a failed check leaves the previous values in
            // place.
            this.cardNumber = cardNumber.toString()
            this.nickname = cardNickname.toString()
            this.expiryDate = cardExpiry.toString()
            this.cvv = cardCvv.toString()

            submitCard()
        }
    }
}
