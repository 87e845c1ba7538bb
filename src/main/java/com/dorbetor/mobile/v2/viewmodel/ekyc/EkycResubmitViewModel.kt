/*
 * Drives an eKYC resubmission: it loads the rejection remarks, shows the first remark on a
 * LiveData, and, once no remarks are left, sends the resubmitted data through a chain of server
 * calls. The chain runs compareImages, then getOcr, then completeRegistration, then
 * updateCustomerStatus, each started from the previous call's success handler. Which step it
 * begins at depends on which image paths are set on registrationRequest. That request is shared
 * mutable state: callers reach it through getRegistrationRequest, and the steps add the face
 * score, nationality and ID numbers before it is sent.
 */
package com.dorbetor.mobile.v2.viewmodel.ekyc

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
import com.dorbetor.mobile.models.v2.CommonMessageResponse
import com.dorbetor.mobile.models.profile.Customer
import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse
import com.dorbetor.mobile.models.v2.ekyc.FaceCompareRequest
import com.dorbetor.mobile.models.v2.ekyc.FaceCompareResponse
import com.dorbetor.mobile.models.v2.ekyc.OCRRequest
import com.dorbetor.mobile.models.v2.ekyc.OCRResponse
import com.dorbetor.mobile.models.v2.ekyc.RegistrationCompleteRequest
import com.dorbetor.mobile.util.entity.Settings
import ekyc.RemarkCode
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import network.ApiResult
import app.repository.MainRepository
import ui.UiMessage

/**
 * Keeps two pieces of state across calls for the life of the ViewModel, the remark response being
 * worked through and the request being built, so repeated calls to processRejectRemarks keep
 * consuming the same remark list.
 */
class EkycResubmitViewModel(
    private val mainRepository: MainRepository,
    private val settings: Settings,
    application: Application
) : AndroidViewModel(application) {

    /**
     * One Gson instance parses every responseObject by turning it into a string with toString and
     * reading that into the target class.
     */
    private val gson = Gson()

    /**
     * Set true on each ApiResult.Loading and false on each Success or Error; because the next step
     * starts from a Success handler, it can go false and then true again between steps.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val loadingLive: LiveData<Boolean> = loadingState

    /**
     * Carries both the server error dialogs and the final success dialog posted by
     * updateCustomerStatus.
     */
    private val messageState = MutableLiveData<UiMessage>()
    val messageLive: LiveData<UiMessage> = messageState

    private val generalRemarkState = MutableLiveData<String>()
    val generalRemarkLive: LiveData<String> = generalRemarkState

    /**
     * Receives the first remark's description when its code is USER_IMAGE_NOT_CLEAR or
     * USER_IMAGE_AND_ID_DOCUMENT_DOES_NOT_MATCH.
     */
    private val imageNotClearRemarkState = MutableLiveData<String>()
    val imageNotClearRemarkLive: LiveData<String> = imageNotClearRemarkState

    /**
     * Receives the description for four codes: ID document not clear or incorrect, and NIC reverse
     * not clear or incorrect.
     */
    private val idDocumentRemarkState = MutableLiveData<String>()
    val idDocumentRemarkLive: LiveData<String> = idDocumentRemarkState

    /**
     * Receives the description for the two codes saying ID details and personal details do not
     * match.
     */
    private val personalDetailsRemarkState = MutableLiveData<String>()
    val personalDetailsRemarkLive: LiveData<String> = personalDetailsRemarkState

    /**
     * Must be set by fetchEkycRejectRemarks or onRejectRemarksReceived before processRejectRemarks
     * runs, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var rejectRemarkResponse: EkycRejectRemarkResponse
    /**
     * All eighteen arguments start null; processRejectRemarks treats a null kycImagePath or
     * nicImagePath as a step to skip.
     */
    private var registrationRequest = RegistrationCompleteRequest(
        null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null
    )

    /**
     * Sends the ID image and the selfie image, both labelled JPG, with the access token for face
     * comparison; a success code stores the similarity score, and the chain then moves on to
     * getOcr.
     */
    private fun compareImages() {
        val faceCompareRequest = FaceCompareRequest(
            registrationRequest.nicImagePath,
            "JPG",
            registrationRequest.kycImagePath,
            "JPG",
            settings.getAccessToken()
        )

        val resultFlow = mainRepository.compareImages(faceCompareRequest)
        viewModelScope.launch {
            resultFlow.collect { result ->
                if (result is ApiResult.Success) {
                    loadingState.value = false
                    Log.e("res", result.data.responseObject.toString())
                    val responseCode = result.data.responseCode
                    if (ResponseCode.success.matches(responseCode)) {
                        val faceCompareResponse: FaceCompareResponse = gson.fromJson(
                            result.data.responseObject.toString(),
                            FaceCompareResponse::class.java
                        )
                        // Written only on a success code; on an error code ekycFcScore keeps
                        // whatever it held before, null if never set.
                        registrationRequest.ekycFcScore = faceCompareResponse.similarityScore
                    } else {
                        val ipayError: IpayError =
                            gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                        // A 504 error code posts no message; any other code posts the server's
                        // text, or the fixed IPAY_ERROR key when that text is null.
                        if (!ipayError.errorCode.equals("504", ignoreCase = true)) {
                            // the message is posted; the submission goes on below
                            if (ipayError.errorMessage != null) {
                                messageState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else {
                                messageState.value = UiMessage(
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
                    // Runs for every Success result whatever its response code, so OCR and
                    // registration still follow a failed comparison.
                    getOcr()
                } else if (result is ApiResult.Error) {
                    // An Error result calls nothing further, so the rest of the chain is skipped.
                    loadingState.value = false
                } else if (result == ApiResult.Loading) {
                    loadingState.value = true
                }
            }
        }
    }

    /**
     * messageResId is not used here but handed to updateCustomerStatus as the success text, so the
     * caller picks between the ID document and personal info wording.
     */
    private fun completeRegistration(messageResId: Int) {
        // Overwrites nic with the stored customer's nic just before sending, so a number getOcr
        // wrote into nic is replaced by this value.
        registrationRequest.nic = settings.getCustomer().nic

        val resultFlow = mainRepository.completeRegistration(registrationRequest)
        viewModelScope.launch {
            resultFlow.collect { result ->
                if (result is ApiResult.Success) {
                    loadingState.value = false

                    val responseCode = result.data.responseCode
                    if (ResponseCode.success.matches(responseCode)) {
                        val commonRes: CommonMessageResponse = gson.fromJson(
                            result.data.responseObject.toString(),
                            CommonMessageResponse::class.java
                        )
                        // Marks the cached customer with ekycStatus "S" at once;
                        // updateCustomerStatus then replaces that object with a fresh copy from
                        // the server.
                        settings.getCustomer().ekycStatus = "S"
                        updateCustomerStatus(messageResId)
                    } else {
                        val ipayError: IpayError =
                            gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                        // Same 504 rule as the other calls; an error code here ends the chain
                        // without the customer refresh.
                        if (!ipayError.errorCode.equals("504", ignoreCase = true)) {
                            if (ipayError.errorMessage != null) {
                                messageState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else {
                                messageState.value = UiMessage(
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
                } else if (result is ApiResult.Error) {
                    loadingState.value = false
                } else if (result == ApiResult.Loading) {
                    loadingState.value = true
                }
            }
        }
    }

    /**
     * Maps ekycDocType to the OCR type: NIC to nid, DL to dl, PP to pp; any other value leaves
     * docType empty and it is still sent.
     */
    private fun getOcr() {
        var docType = ""
        if (registrationRequest.ekycDocType == "NIC") {
            docType = "nid"
            // Nationality is preset for NIC and DL so the request has it even if OCR fails; a
            // passport gets its nationality only from a successful OCR result.
            registrationRequest.nationality = "LKA"
        } else if (registrationRequest.ekycDocType == "DL") {
            docType = "dl"
            registrationRequest.nationality = "LKA"
        } else if (registrationRequest.ekycDocType == "PP") {
            docType = "pp"
        }

        val ocrRequest = OCRRequest(
            docType,
            registrationRequest.nicImagePath,
            settings.getAccessToken()
        )

        val resultFlow = mainRepository.getOCR(ocrRequest)
        viewModelScope.launch {
            resultFlow.collect { result ->
                if (result is ApiResult.Success) {
                    loadingState.value = false
                    Log.e("res", result.data.responseCode)
                    val responseCode = result.data.responseCode
                    if (ResponseCode.success.matches(responseCode)) {
                        val ocrResponse: OCRResponse = gson.fromJson(
                            result.data.responseObject.toString(),
                            OCRResponse::class.java
                        )
                        // Example: for ekycDocType PP the OCR nationality is stored; for NIC, DL
                        // or an unmapped type it is set to LKA.
                        if ("pp" == docType) {
                            registrationRequest.nationality = ocrResponse.nationality
                        } else {
                            registrationRequest.nationality = "LKA"
                        }

                        // The two OCR numbers are swapped by type: for dl and pp, adminNo goes to
                        // nic and idNumber to passport; for nid and an empty docType, idNumber
                        // goes to nic and adminNo to passport.
                        if ("dl" == docType || "pp" == docType) {
                            registrationRequest.nic = ocrResponse.adminNo
                            registrationRequest.passport = ocrResponse.idNumber
                        } else {
                            registrationRequest.nic = ocrResponse.idNumber
                            registrationRequest.passport = ocrResponse.adminNo
                        }
                    } else {
                        val ipayError: IpayError =
                            gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                        if (!ipayError.errorCode.equals("504", ignoreCase = true)) {
                            // the message is posted; the submission goes on below
                            if (ipayError.errorMessage != null) {
                                messageState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else {
                                messageState.value = UiMessage(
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
                    // Called after every Success result, so registration is sent even when OCR
                    // returned an error code, with earlier fields left as they were.
                    completeRegistration(R.string.id_docs_submitted_success)
                } else if (result is ApiResult.Error) {
                    loadingState.value = false
                } else if (result == ApiResult.Loading) {
                    loadingState.value = true
                }
            }
        }
    }

    /**
     * Last step of the chain: fetches the customer by the stored user name, saves it in settings,
     * then posts a success dialog whose text comes from messageResId and whose title is
     * R.string.success.
     */
    private fun updateCustomerStatus(messageResId: Int) {
        val resultFlow = mainRepository.getCustomer(settings.getUserName())
        viewModelScope.launch {
            resultFlow.collect { result ->
                if (result is ApiResult.Success) {
                    loadingState.value = false

                    val responseCode = result.data.responseCode
                    // On an error code the cached customer keeps the ekycStatus "S" set by
                    // completeRegistration, and the error is shown instead of the success dialog.
                    if (ResponseCode.success.matches(responseCode)) {
                        val customer: Customer = gson.fromJson(
                            result.data.responseObject.toString(),
                            Customer::class.java
                        )
                        settings.setCustomer(customer)
                        messageState.value = UiMessage(
                            0,
                            getApplication<Application>().getString(messageResId),
                            12101,
                            "",
                            showMessageText = messageResId,
                            showTitleText = R.string.success,
                            positiveButtonText = -1,
                            negativeButtonText = -1
                        )
                    } else {
                        val ipayError: IpayError =
                            gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                        if (!ipayError.errorCode.equals("504", ignoreCase = true)) {
                            if (ipayError.errorMessage != null) {
                                messageState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else {
                                messageState.value = UiMessage(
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
                } else if (result is ApiResult.Error) {
                    loadingState.value = false
                } else if (result == ApiResult.Loading) {
                    loadingState.value = true
                }
            }
        }
    }

    /**
     * Handles only the first remark per call: a known code posts its description to one remark
     * LiveData and, apart from the image and document mismatch code, removes it, so a later call
     * sees the next remark. An unknown code matches no branch and leaves the list unchanged. A
     * null list returns at once; an empty list starts the submission chain.
     */
    fun processRejectRemarks() {
        val remarkList = rejectRemarkResponse.customerEkycRemarks ?: return

        if (remarkList.size > 0) {
            val remarkCode = remarkList[0].remarkCode
            val remarkDescription = remarkList[0].remarkDescription ?: ""
            Log.e("Remark Code ", remarkCode.toString())
            Log.e("Remark Description ", remarkDescription)

            when {
                RemarkCode.USER_IMAGE_NOT_CLEAR.name == remarkCode -> {
                    // remarkList is the same list held inside rejectRemarkResponse, so removeAt
                    // changes the stored response itself.
                    remarkList.removeAt(0)
                    imageNotClearRemarkState.value = remarkDescription!!
                }
                RemarkCode.IDENTIFICATION_DOCUMENT_NOT_CLEAR.name == remarkCode -> {
                    remarkList.removeAt(0)
                    idDocumentRemarkState.value = remarkDescription!!
                }
                RemarkCode.IDENTIFICATION_DOCUMENT_INCORRECT.name == remarkCode -> {
                    remarkList.removeAt(0)
                    idDocumentRemarkState.value = remarkDescription!!
                }
                RemarkCode.USER_IMAGE_AND_ID_DOCUMENT_DOES_NOT_MATCH.name == remarkCode -> {
                    // The mismatch remark is not removed but rewritten in place as
                    // IDENTIFICATION_DOCUMENT_NOT_CLEAR with a fixed description, so the next call
                    // posts it to the ID document remark; this call posts the original description
                    // to the image remark.
                    remarkList[0].remarkCode = RemarkCode.IDENTIFICATION_DOCUMENT_NOT_CLEAR.name
                    rejectRemarkResponse.customerEkycRemarks!![0].remarkDescription = "Identification document not clear"
                    imageNotClearRemarkState.value = remarkDescription!!
                }
                RemarkCode.NIC_REVERSE_NOT_CLEAR.name == remarkCode -> {
                    remarkList.removeAt(0)
                    idDocumentRemarkState.value = remarkDescription!!
                }
                RemarkCode.NIC_REVERSE_INCORRECT.name == remarkCode -> {
                    remarkList.removeAt(0)
                    idDocumentRemarkState.value = remarkDescription!!
                }
                RemarkCode.ID_DETAILS_AND_PERSONAL_DETAILS_DOES_NOT_MATCH.name == remarkCode -> {
                    remarkList.removeAt(0)
                    personalDetailsRemarkState.value = remarkDescription!!
                }
                RemarkCode.ID_DETAILS_AND_PERSONAL_DETAILS_DOES_NOT_MATCH_NIC.name == remarkCode -> {
                    remarkList.removeAt(0)
                    personalDetailsRemarkState.value = remarkDescription!!
                }
            }
        } else {
            // Picks the entry step by which images are set: both paths start at compareImages,
            // only the selfie path goes straight to completeRegistration, only the ID path starts
            // at getOcr, and neither sends the request alone with the personal info success text.
            if (registrationRequest.kycImagePath != null && registrationRequest.nicImagePath != null) {
                compareImages()
            } else if (registrationRequest.kycImagePath != null) {
                completeRegistration(R.string.id_docs_submitted_success)
            } else if (registrationRequest.nicImagePath != null) {
                getOcr()
            } else {
                completeRegistration(R.string.personal_info_submitted_success)
            }
        }
    }

    /**
     * Loads the remarks from the server; a success code stores the parsed response and processes
     * its first remark, an error code posts a message under the same 504 rule.
     */
    fun fetchEkycRejectRemarks() {
        val resultFlow = mainRepository.getEkycRejectRemarks()
        viewModelScope.launch {
            resultFlow.collect { result ->
                if (result is ApiResult.Error) {
                    loadingState.value = false
                } else if (result == ApiResult.Loading) {
                    loadingState.value = true
                } else if (result is ApiResult.Success) {
                    loadingState.value = false

                    val responseCode = result.data.responseCode
                    if (ResponseCode.success.matches(responseCode)) {
                        rejectRemarkResponse = gson.fromJson(
                            result.data.responseObject.toString(),
                            EkycRejectRemarkResponse::class.java
                        )
                        processRejectRemarks()
                    } else {
                        val ipayError: IpayError =
                            gson.fromJson(result.data.responseObject.toString(), IpayError::class.java)
                        if (!ipayError.errorCode.equals("504", ignoreCase = true)) {
                            if (ipayError.errorMessage != null) {
                                messageState.value = UiMessage(
                                    1,
                                    ipayError.errorMessage,
                                    showMessageText = -1,
                                    showTitleText = -1,
                                    positiveButtonText = -1,
                                    negativeButtonText = -1
                                )
                            } else {
                                messageState.value = UiMessage(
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

    /**
     * Lets a caller that already holds the remarks skip the fetch; it replaces any earlier
     * response, dropping remarks left in it.
     */
    fun onRejectRemarksReceived(ekycRejectRemarkResponse: EkycRejectRemarkResponse) {
        rejectRemarkResponse = ekycRejectRemarkResponse
        processRejectRemarks()
    }

    /**
     * Returns the same instance the chain reads and sends, so fields set on it, such as the image
     * paths and ekycDocType, decide which steps run and what is submitted.
     */
    fun getRegistrationRequest(): RegistrationCompleteRequest = registrationRequest
}
