/*
 * Runs an identity-document verification flow by filling one shared RegistrationCompleteRequest
 * step by step. The screen sets the document type and names, then calls compressAndUpload once per
 * captured image, which compresses the file, uploads it and publishes the stored object name.
 * startFaceCompare then starts a fixed chain: face comparison, OCR of the document image,
 * registration completion and a customer reload. Each step is launched from the Success branch of
 * the step before it, and all of them mutate registrationRequest in place. Progress is reported
 * through the loading flag, and both failures and the final success message go out through
 * errorLive.
 */
package com.dorbetor.mobile.v2.viewmodel.ekyc

import android.app.Application
import android.text.Editable
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.MainRepository
import app.scan.ScanResult
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.CommonMessageResponse
import com.dorbetor.mobile.models.profile.Customer
import com.dorbetor.mobile.models.v2.ekyc.FaceCompareRequest
import com.dorbetor.mobile.models.v2.ekyc.FaceCompareResponse
import com.dorbetor.mobile.models.v2.ekyc.OCRRequest
import com.dorbetor.mobile.models.v2.ekyc.OCRResponse
import com.dorbetor.mobile.models.v2.ekyc.RegistrationCompleteRequest
import com.dorbetor.mobile.util.entity.Settings
import com.dorbetor.mobile.v2.IPayApplication
import network.ApiResult
import compress.CompressListener
import compress.ImageCompressor
import java.io.File
import kotlinx.coroutines.launch
import ui.UiMessage
import upload.MinioUploadTask
import upload.UploadCallback

/**
 * mainRepository returns a flow of ApiResult for each network call. settings supplies the access
 * token, the user name and the cached customer.
 */
class EkycViewModel(private val mainRepository: MainRepository,
                    private val settings: Settings,
                    application: Application
                    ) : AndroidViewModel(application) {

    /**
     * The single parser used to turn every responseObject string into a typed response.
     */
    private val gson : Gson = Gson()

    /**
     * Every compressed image is uploaded into this bucket.
     */
    private val bucketName : String = "customerkyc"

    /**
     * Set only after a successful upload, with the object name the upload callback returns. The
     * same rule holds for the two image holders below.
     */
    private val kycImageData = MutableLiveData<String>()
    val kycImageLive: LiveData<String> = kycImageData

    private val nicImageData = MutableLiveData<String>()
    val nicImageLive: LiveData<String> = nicImageData

    private val nicOtherImageData = MutableLiveData<String>()
    val nicOtherImageLive: LiveData<String> = nicOtherImageData

    /**
     * Sent as the request code of the final success UiMessage in updateCustomerStautus.
     */
    val requestCode: Int = 1070
    /**
     * The caller passes these values to compressAndUpload, and uploadImage matches them to choose
     * which request field gets the object name. Any other value still uploads but stores nothing.
     */
    val kycImageType: Int = 1
    val nicImageType: Int = 2
    val nicOtherImageType: Int = 3

    private var kycImagePathTemp: String = ""

    /**
     * Built with 18 nulls and never recreated, so a second run of the flow starts from the values
     * left by the first.
     */
    var registrationRequest: RegistrationCompleteRequest = RegistrationCompleteRequest(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    var isCompressing: Boolean = false
    /**
     * Filled from the OCR response and set to an empty string when OCR returns no full name.
     */
    var fullName: String = ""

    private val loadingData = MutableLiveData<String>()
    val loadingStatusLive: LiveData<String> = loadingData

    /**
     * Set true while compression, upload or a network call is in flight, and set false by each of
     * their outcomes.
     */
    private val loadingFlagData = MutableLiveData<Boolean>()
    val loadingLive: LiveData<Boolean> = loadingFlagData

    private val firstNameErrorData = MutableLiveData<String>()
    val firstNameErrorLive: LiveData<String> = firstNameErrorData

    private val lastNameErrorMutable = MutableLiveData<String>()
    val lastNameErrorData: LiveData<String> = lastNameErrorMutable

    private val lastNameMessageData = MutableLiveData<String>()
    val lastNameErrorLive: LiveData<String> = lastNameMessageData

    private val errorMessageData = MutableLiveData<String>()
    val errorMessageLive: LiveData<String> = errorMessageData

    /**
     * Carries both error messages and the final success message.
     */
    private val errorData = MutableLiveData<UiMessage>()
    val errorLive: LiveData<UiMessage> = errorData

    /**
     * Set true after OCR succeeds, and also after an OCR failure whose error code is not "504".
     */
    private val formValidData = MutableLiveData<Boolean>()
    val formValidLive: LiveData<Boolean> = formValidData

    private val consentData = MutableLiveData<Boolean>()
    val consentLive: LiveData<Boolean> = consentData

    private val mobileErrorData = MutableLiveData<String>()
    private val mobileErrorLive: LiveData<String> = mobileErrorData

    /**
     * Holds 1 for either NIC scan result, 2 for either driving-licence result, and 0 for anything
     * else, including null.
     */
    private val docTypeErrorData = MutableLiveData<Int>()
    val docTypeErrorLive: LiveData<Int> = docTypeErrorData

    /**
     * Maps 1 to "NIC", 2 to "DL" and 3 to "PP". Any other value leaves the previously set type
     * unchanged.
     */
    fun setDocType(docType: Int) {
        if (docType == 1) {
            registrationRequest.ekycDocType = "NIC"
        } else if (docType == 2) {
            registrationRequest.ekycDocType = "DL"
        } else if (docType == 3) {
            registrationRequest.ekycDocType = "PP"
        }
    }

    fun updateDocTypeError(scanResult: ScanResult?) {
        when (scanResult) {
            ScanResult.OLD_NIC -> {
                docTypeErrorData.value = 1
            }
            ScanResult.NEW_NIC -> {
                docTypeErrorData.value = 1
            }
            ScanResult.OLD_DRL -> {
                docTypeErrorData.value = 2
            }
            ScanResult.NEW_DRL -> {
                docTypeErrorData.value = 2
            }
            else -> {
                docTypeErrorData.value = 0
            }
        }
    }

    /**
     * The first name is checked first, so if both fields are empty only the first-name error is
     * posted. Only an exact empty string counts as missing, so a name made only of spaces passes.
     * Names are stored and consent raised only when both fields pass.
     */
    fun validateNames(firstName: Editable?, lastName: Editable?) {
        if ("".equals(firstName.toString())) {
            firstNameErrorData.value = getApplication<Application>().getString(R.string.please_enter_firstname)
        } else if ("".equals(lastName.toString())) {
            lastNameErrorMutable.value = getApplication<Application>().getString(R.string.please_enter_latname)
        } else {
            registrationRequest.firstName = firstName.toString()
            registrationRequest.lastName = lastName.toString()
            consentData.value = true
        }
    }

    /**
     * imagePath must contain a "/". For "/storage/pics/a.jpg" the folder is "/storage/pics" and
     * the name is "a.jpg", so the compressed output is written back to that same path.
     */
    fun compressAndUpload(imagePath: String, fileType : Int) {
        // The flag stays true across both compression and upload. It is cleared only by a
        // compression error, an upload failure or an upload success.
        loadingFlagData.value =  true
        val folderPath = imagePath.substring(0, imagePath.lastIndexOf("/"))
        val imageName = imagePath.substring(imagePath.lastIndexOf("/")+1)

        ImageCompressor.from(getApplication())
                .load(imagePath)
                .setQuality(80)
                .setTargetDir(folderPath)
                // The compressed file keeps the original image name
                .setFileNamer { imageName }
                .setListener(object : CompressListener {
                    override fun onStart() {
                    }

                    // Passes the compressed file's path on, so the upload sends the compressed
                    // bytes and not the original.
                    override fun onSuccess(file: File) {
                        uploadImage(file.absolutePath, fileType)
                    }

                    // Ends the flow here: the image is not uploaded and no request field is set.
                    override fun onError(throwable: Throwable) {
                        throwable.printStackTrace()
                        loadingFlagData.value = false
                        errorData.value = UiMessage(2, "Image compression failed.", showMessageText = -1,
                                showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                    }
                })
                .start()

    }

    private fun uploadImage(filePath : String, fileType : Int) {
        // The object is named after the last path segment, for example "a.jpg" for ".../a.jpg".
        val mUploadName: String? = filePath.substring(filePath.lastIndexOf("/") + 1)
        val minioUploadTask = MinioUploadTask(bucketName, filePath, mUploadName, null, getApplication<Application>(), object : UploadCallback<Any> {
            override fun onFailure(exception: Exception) {
                loadingFlagData.value = false
                errorData.value = UiMessage(2, "Image upload failed.", showMessageText = -1,
                        showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
            }

            override fun onSuccess(objectName: Any?) {
                loadingFlagData.value = false
                Log.e("MINIO" ,objectName.toString())
                // fileType decides both which request field and which LiveData receive the stored
                // object name.
                if (fileType == kycImageType) {
                    registrationRequest.kycImagePath = objectName.toString()
                    kycImageData.value = objectName.toString()
                } else if (fileType == nicImageType) {
                    registrationRequest.nicImagePath = objectName.toString()
                    nicImageData.value = objectName.toString()
                } else if (fileType == nicOtherImageType) {
                    registrationRequest.nicOtherImagePath = objectName.toString()
                    nicOtherImageData.value = objectName.toString()
                }
            }
        }, getApplication<Application>() as IPayApplication)

        // The task only starts here, and its results arrive later through the callback above.
        minioUploadTask.execute()
    }

    fun startFaceCompare() {
        compareImages()
    }

    /**
     * Both images are tagged "JPG" and their paths are read from registrationRequest, so both
     * uploads must finish before startFaceCompare. Otherwise the paths are still null.
     */
    private fun compareImages() {
        val fcRequest = FaceCompareRequest(registrationRequest.nicImagePath, "JPG",
                registrationRequest.kycImagePath, "JPG", settings.getAccessToken())
        val response = mainRepository.compareImages(fcRequest)
        // Collecting in viewModelScope cancels the chain when the view model is cleared.
        viewModelScope.launch {
            response.collect {
                when (it) {
                    is ApiResult.Success -> {
                        loadingFlagData.value =  false
                        Log.e("res", it.data.responseObject.toString())
                        // On success only the similarity score is kept. The request is otherwise
                        // unchanged.
                        if (ResponseCode.success.isSuccess(it.data.responseCode)) {
                            val response = gson.fromJson(it.data.responseObject.toString(), FaceCompareResponse::class.java)
                            registrationRequest.ekycFcScore = response.similarityScore
                        } else {
                            val err = gson.fromJson(it.data.responseObject.toString(), IpayError::class.java)
                            // The comparison ignores case. An error code of "504" posts no message
                            // at all, and a missing errorMessage falls back to the generic
                            // "IPAY_ERROR" text.
                            if (!err.errorCode.equals("504", true)) {
                                if (err.errorMessage!=null) {
                                    errorData.value = UiMessage(1, err.errorMessage, showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                } else {
                                    errorData.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                }
                            }
                        }
                        // OCR runs after any Success emission, even when the face comparison
                        // returned an error code.
                        getOCR()
                    }
                    is ApiResult.Error -> {
                        // An Error emission only clears the loading flag. No message is shown and
                        // the chain stops here.
                        loadingFlagData.value = false
                    }
                    ApiResult.Loading -> {
                        loadingFlagData.value = true
                    }
                }
            }
        }
    }

    /**
     * Turns the stored document type into the OCR type code. NIC and DL preset nationality to
     * "LKA", while an unset or unknown type sends an empty docType.
     */
    private fun getOCR() {
        var docType = ""
        if ("NIC".equals(registrationRequest.ekycDocType)) {
            docType = "nid"
            registrationRequest.nationality = "LKA"
        } else if ("DL".equals(registrationRequest.ekycDocType)) {
            docType = "dl"
            registrationRequest.nationality = "LKA"
        } else if ("PP".equals(registrationRequest.ekycDocType)) {
            docType = "pp"
        }

        // The front image path is sent for OCR whatever the document type.
        val reqBean = OCRRequest(docType, registrationRequest.nicImagePath, settings.getAccessToken())
        val response = mainRepository.getOCR(reqBean)
        viewModelScope.launch {
            response.collect {
                when (it) {
                    is ApiResult.Success -> {
                        loadingFlagData.value =  false
                        Log.e("res", it.data.responseCode)
                        if (ResponseCode.success.isSuccess(it.data.responseCode)) {
                            val response = gson.fromJson(it.data.responseObject.toString(), OCRResponse::class.java)

                            // Only passports take nationality from the OCR response. Every other
                            // type is forced to "LKA".
                            if ("pp".equals(docType)) {
                                registrationRequest.nationality = response.nationality
                            } else {
                                registrationRequest.nationality = "LKA"
                            }
                            // For "dl" and "pp", adminNo goes to nic and idNumber to passport. For
                            // "nid" the two are swapped.
                            if ("dl" == docType || "pp" == docType) {
                                registrationRequest.nic = response.adminNo
                                registrationRequest.passport = response.idNumber
                            } else {
                                registrationRequest.nic = response.idNumber
                                registrationRequest.passport = response.adminNo
                            }
                            fullName = response.fullName ?: ""
                            formValidData.value = true
                        } else {
                            val err = gson.fromJson(it.data.responseObject.toString(), IpayError::class.java)
                            if (!err.errorCode.equals("504", true)) {
                                if (err.errorMessage!=null) {
                                    errorData.value = UiMessage(1, err.errorMessage, showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                    // The form is marked valid even after an OCR error, so the
                                    // user can continue past a failed scan.
                                    formValidData.value = true
                                } else {
                                    errorData.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                    formValidData.value = true
                                }
                            }
                        }
                        // Registration completion follows any OCR Success emission, whether or not
                        // the OCR result was accepted.
                        completeRegistration()
                    }
                    is ApiResult.Error -> {
                        loadingFlagData.value = false
                    }
                    ApiResult.Loading -> {
                        loadingFlagData.value = true
                    }
                }
            }
        }
    }

    private fun completeRegistration() {
        // Replaces the nic taken from OCR with the cached customer's nic before the request is
        // sent.
        registrationRequest.nic = settings.getCustomer().nic
        val response = mainRepository.completeRegistration(registrationRequest)
        viewModelScope.launch {
            response.collect {
                when (it) {
                    is ApiResult.Success -> {
                        loadingFlagData.value =  false
                        if (ResponseCode.success.isSuccess(it.data.responseCode)) {
                            val response = gson.fromJson(it.data.responseObject.toString(), CommonMessageResponse::class.java)
                            // Marks the cached customer status "S" and then reloads the customer
                            // from the server.
                            settings.getCustomer().ekycStatus = "S"
                            updateCustomerStautus(R.string.id_docs_submitted_success)
                        } else {
                            val err = gson.fromJson(it.data.responseObject.toString(), IpayError::class.java)
                            if (!err.errorCode.equals("504", true)) {
                                if (err.errorMessage!=null) {
                                    errorData.value = UiMessage(1, err.errorMessage, showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                } else {
                                    errorData.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        loadingFlagData.value = false
                    }
                    ApiResult.Loading -> {
                        loadingFlagData.value = true
                    }
                }
            }
        }
    }

    /**
     * Fetches the customer by the stored user name, caches the result and posts a success
     * UiMessage. That message carries requestCode, the given text resource and the
     * R.string.success title.
     */
    private fun updateCustomerStautus(messageId : Int) {
        val response = mainRepository.getCustomer(settings.getUserName())
        viewModelScope.launch {
            response.collect {
                when (it) {
                    is ApiResult.Success -> {
                        loadingFlagData.value =  false
                        if (ResponseCode.success.isSuccess(it.data.responseCode)) {
                            val response = gson.fromJson(it.data.responseObject.toString(), Customer::class.java)
                            // Replaces the whole cached customer, so the server's status overrides
                            // the "S" set just before.
                            settings.setCustomer(response)
                            errorData.value = UiMessage(0, getApplication<Application>().getString(messageId),
                                    requestCode, "", showMessageText = messageId, showTitleText = R.string.success,
                                    positiveButtonText = -1, negativeButtonText = -1)
                        } else {
                            val err = gson.fromJson(it.data.responseObject.toString(), IpayError::class.java)
                            // The same "504" and null-message rules apply here as in the earlier
                            // steps.
                            if (!err.errorCode.equals("504", true)) {
                                if (err.errorMessage!=null) {
                                    errorData.value = UiMessage(1, err.errorMessage, showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                } else {
                                    errorData.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1,
                                            showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        // A failed reload leaves the locally set "S" status in the cached
                        // customer.
                        loadingFlagData.value = false
                    }
                    ApiResult.Loading -> {
                        loadingFlagData.value = true
                    }
                }
            }
        }
    }
}
