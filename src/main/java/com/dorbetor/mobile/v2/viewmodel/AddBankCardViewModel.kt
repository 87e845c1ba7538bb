/*
 * Refreshes the signed-in customer, then fetches the eKYC document types and turns the result into
 * exactly one UI signal. loadCustomerStatus saves the customer to settings and only then calls
 * fetchSupportedDocs. That step parses the array, and handleDocuments uses the account type, the
 * user's eKYC status and the user's NIC or passport to post one of ekycRejected, ekycRequired,
 * ekycPending or supportedDocs. Both network flows drive the shared loading flag: true on Loading,
 * false on Success or Error. Customer-call failures become UiMessage values on error, except code
 * 504.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.Customer
import com.dorbetor.mobile.models.v2.ekyc.EkycSupportedDocument
import com.dorbetor.mobile.util.entity.Settings
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import network.ApiResult
import org.json.JSONArray
import app.repository.MainRepository
import ui.UiMessage

class AddBankCardViewModel(
    private val mainRepository:MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    /**
     * One Gson instance parses the customer, the error body and each document entry.
     */
    private val gson = Gson()

    private val _supportedDocs = MutableLiveData<String>()
    val supportedDocs: LiveData<String> = _supportedDocs

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _statusUpdating = MutableLiveData<Boolean>()
    private val statusUpdating: LiveData<Boolean> = _statusUpdating

    private val _ekycRequired = MutableLiveData<Boolean>()
    val ekycRequired: LiveData<Boolean> = _ekycRequired

    private val _ekycRejected = MutableLiveData<Boolean>()
    val ekycRejected: LiveData<Boolean> = _ekycRejected

    private val _ekycPending = MutableLiveData<Boolean>()
    val ekycPending: LiveData<Boolean> = _ekycPending

    private val _error = MutableLiveData<UiMessage>()
    val error: LiveData<UiMessage> = _error

    /**
     * Decision example: with the default account type, hasLinkedDocument is true and the inner
     * check fails, so ekycPending is posted. With another account type and a matching NIC, status
     * "r" posts ekycRejected and status "X" posts ekycRequired. Statuses "a", "s" or "rs" post
     * ekycPending, because all comparisons ignore case. Without a linked document, only the
     * supported-docs text is posted.
     */
    private fun handleDocuments(docs: ArrayList<EkycSupportedDocument>) {
        if (hasLinkedDocument(docs)) {
            if (settings.accountType != settings.defaultAccountType
                && !"A".equals(settings.user.ekycStatus, ignoreCase = true)
                && !"S".equals(settings.user.ekycStatus, ignoreCase = true)
                && !"RS".equals(settings.user.ekycStatus, ignoreCase = true)
            ) {
                if ("R".equals(settings.user.ekycStatus, ignoreCase = true)) {
                    _ekycRejected.postValue(true)
                } else {
                    _ekycRequired.postValue(true)
                }
                return
            }

            _ekycPending.postValue(true)
            return
        }

        _supportedDocs.postValue(buildSupportedDocsText(docs))
    }

    /**
     * Joins the names of documents whose flag is exactly "Y" (case-sensitive here) after the
     * localized prefix. With NIC=Y, X=N and PP=Y, the text builds as "prefix NIC or PP or ", and
     * dropLast(3) removes "or " but keeps the space before it. If no document is flagged, only the
     * prefix and a space are returned; an empty list returns "".
     */
    private fun buildSupportedDocsText(docs: ArrayList<EkycSupportedDocument>): String {
        if (docs.size <= 0) {
            return ""
        }

        var mstr = getApplication<Application>().getString(R.string.supported_doc_types) + " "
        for (doc in docs) {
            if ("Y" == doc.accountAssociationSupported) {
                mstr += doc.documetName + " or "
            }
        }
        return if (mstr.endsWith(" or ")) mstr.dropLast(3) else mstr
    }

    /**
     * Each array element is stringified and mapped by Gson in the same order, so the list mirrors
     * the server's order.
     */
    private fun parseDocuments(jobjDocs: JSONArray): ArrayList<EkycSupportedDocument> {
        val documents = ArrayList<EkycSupportedDocument>()
        for (i in 0 until jobjDocs.length()) {
            documents.add(gson.fromJson(jobjDocs.get(i).toString(), EkycSupportedDocument::class.java))
        }
        return documents
    }

    /**
     * An Error result only clears the loading flag; no message is posted and no document signal is
     * emitted.
     */
    private fun fetchSupportedDocs() {
        val documentFlow = mainRepository.getEkycDocument()
        viewModelScope.launch {
            documentFlow.collect{result ->
                when(result){
                    is ApiResult.Success->{
                        _loading.postValue(false)
                        // responseObject must stringify to a JSON array; org.json throws a
                        // JSONException for anything else.
                        handleDocuments(parseDocuments(JSONArray(result.data.responseObject.toString())))
                    }
                    is ApiResult.Error->{
                        _loading.postValue(false)
                    }
                    ApiResult.Loading->{
                        _loading.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * The default account type short-circuits to true without reading the documents. Otherwise it
     * returns true at the first document flagged "Y" (ignoring case) that is either NIC while the
     * user has a non-empty nic, or PP while the user has a non-empty passport. Other types and
     * unflagged documents are skipped, and false is returned when nothing matches.
     */
    private fun hasLinkedDocument(docs: ArrayList<EkycSupportedDocument>): Boolean {
        if (settings.accountType == settings.defaultAccountType) {
            return true
        }
        for (doc in docs) {
            Log.e(doc.documetType, doc.accountAssociationSupported!!)
            settings.user.nic
            if (!"Y".equals(doc.accountAssociationSupported, ignoreCase = true)) {
                continue
            }
            if ("NIC".equals(doc.documetType, ignoreCase = true)
                && settings.user.nic != null
                && settings.user.nic != ""
            ) {
                return true
            }
            if ("PP".equals(doc.documetType, ignoreCase = true)
                && settings.user.passport != null
                && settings.user.passport != ""
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Each call launches a new collector in viewModelScope. A success result is checked against
     * ResponseCode.success, because a Success wrapper can still carry a server-side failure body
     * that must be parsed as IpayError.
     */
    fun loadCustomerStatus() {
        val customerFlow = mainRepository.getCustomer(settings.user.username)
        viewModelScope.launch {
            customerFlow.collect{result ->
                when(result){
                    is ApiResult.Success->{
                        _loading.postValue(false)
                        if (ResponseCode.success.matches(result.data.responseCode)) {
                            val customer = gson.fromJson(
                                result.data.responseObject.toString(),
                                Customer::class.java
                            )
                            // The customer is saved before the document fetch starts, so the
                            // document decisions run only after this save.
                            settings.saveCustomer(customer)
                            fetchSupportedDocs()
                        } else {
                            val error = gson.fromJson(
                                result.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            // Code 504 is compared ignoring case and produces no message; the
                            // loading flag was already cleared above.
                            if (!error.getErrorCode().equals("504", ignoreCase = true)) {
                                if (error.getErrorMessage() != null) {
                                    // Type 1 carries the server's own text, while type 2 below
                                    // falls back to the fixed "IPAY_ERROR" key; -1 marks each
                                    // optional text as unset.
                                    _error.postValue(
                                        UiMessage(
                                            1,
                                            error.errorMessage,
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                    )
                                } else {
                                    _error.postValue(
                                        UiMessage(
                                            2,
                                            "IPAY_ERROR",
                                            showMessageText = -1,
                                            showTitleText = -1,
                                            positiveButtonText = -1,
                                            negativeButtonText = -1
                                        )
                                    )
                                }
                            }
                        }
                    }

                    is ApiResult.Error->{
                        _loading.postValue(false)
                    }

                    ApiResult.Loading->{
                        _loading.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * Repeats the full chain, from the customer call through the document decision.
     */
    fun retryStatusCheck() {
        loadCustomerStatus()
    }

}
