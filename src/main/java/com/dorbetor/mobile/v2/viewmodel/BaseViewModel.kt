/*
 * Runs the app's login, KYC status, self-unlock, device registration and personal-info flows, and
 * reports their results to the UI through LiveData. Most public methods ask MainRepository for a
 * Flow of ApiResult and collect it in viewModelScope. A Loading result usually sets ekycAlert
 * true, and Success or Error set it false. A successful response code leads to the next step. A
 * failed one is parsed with Gson into IpayError: code "504" shows nothing, a message gives a type
 * 1 dialog, and otherwise a type 2 "IPAY_ERROR" dialog is shown. Several steps chain through
 * shared state: profileStatus, userName, phoneNumber, statusName and Settings.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.os.Build

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.OldCustomerUpdatePersonalInfo
import com.dorbetor.mobile.models.v2.UserLockRequest
import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse
import com.dorbetor.mobile.models.v2.payment_source.IpayPaymentSources
import com.dorbetor.mobile.models.v2.security.RegisterDevice
import com.dorbetor.mobile.util.entity.Settings
import com.dorbetor.mobile.util.security.MyDevice
import com.dorbetor.mobile.util.security.IpayCryptoManager

import ui.UiMessage
import kyc.CustomerKycState
import kyc.KycStatusRouter
import kyc.KycStatusUpdate
import kyc.StatusListener
import app.repository.MainRepository
import app.ui.alert.SessionState
import validation.Validator

import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.ekyc.VkycRejectRemark
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockResetResponse
import com.dorbetor.mobile.models.v2.twofactorauth.CheckNewDeviceResponse
import api.ResponseCode
import network.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Settings is public so the collectors can read and write it through model.settings. The
 * repository and crypto manager stay private, and Application is used only for getString and
 * device lookups.
 */
class BaseViewModel(
  private val mainRepository: MainRepository,
  val settings: Settings,
  private val cryptoManager: IpayCryptoManager,
  application: Application
) : AndroidViewModel(application) {
  val maxAttempts = 12
  /**
   * An Int field. The collectors and callSelfUnlockReset each have a String constructor parameter
   * or argument with the same name, and inside them that parameter hides this field.
   */
  val appCode = 11954
  /**
   * Stored by checkPhoneCustomer and read later by LockUserCollector, which fetches the user
   * profile with it. It stays "" if checkPhoneCustomer was never called.
   */
  var phoneNumber = ""
  val gson = Gson()
  /**
   * Set to true by checkProfileCompleted when profileStatus is anything other than "COMPLETED".
   */
  val loginPrompt = MutableLiveData<Boolean>()

  /**
   * These three hold string resource ids, not text. validatePersonalInfo posts at most one of them
   * per call.
   */
  private val _FIRST_nameerror = MutableLiveData<Int>()
  val FIRST_nameerror: LiveData<Int> = _FIRST_nameerror

  private val _LAST_nameerror = MutableLiveData<Int>()
  val LAST_nameerror: LiveData<Int> = _LAST_nameerror

  private val _nic_error = MutableLiveData<Int>()
  val nic_error: LiveData<Int> = _nic_error

  val verificationState = MutableLiveData<Boolean>()

  /**
   * Most collectors set this to true on Loading and to false on Success or Error.
   * DeviceRegistrationCollector sets it false in every case, and updateDeviceRegistry also sets it
   * false on Loading.
   */
  val ekycAlert = MutableLiveData<Boolean>()

  /**
   * Carries both server error messages and KYC prompts. The status listener writes it with
   * postValue, and the flow collectors write it by setting value, which runs on the main thread
   * that viewModelScope uses.
   */
  val statusDialog = MutableLiveData<UiMessage>()

  val promptDialog = MutableLiveData<UiMessage>()


  val sourcesVerified = MutableLiveData<Boolean>()

  val ekycSubmitted = MutableLiveData<Boolean>()

  val profileStatusMessage = MutableLiveData<String>()
  val isDbaPending = MutableLiveData<Boolean>()

  val isIbuDbaPending = MutableLiveData<Boolean>()
  val pinRetry = MutableLiveData<Boolean>()

  val remindPrompt = MutableLiveData<Boolean>()

  val navigateHome = MutableLiveData<Boolean>()

  val vkycAlert = MutableLiveData<Boolean>()

  /**
   * Only read and written through isRemarkPending and setRemarkPending.
   */
  private var _isRemarkPending: Boolean = false

  /**
   * Both are lateinit, so reading them before they are assigned throws. callFetchProfileStatus
   * assigns profileStatus, and refreshProfile needs userName to be set as well.
   */
  lateinit var profileStatus: String
  lateinit var userName: String


  val statusCodeA = 2001
  val statusCodeB = 2002
  val statusCodeC = 2003
  val statusCodeD = 2004
  val statusCodeE = 2005
  val statusCodeF = 2006
  val statusCodeG = 2007
  val statusCodeH = 2008
  val statusCodeI = 2009

  /**
   * The name of the last KYC state the status listener acted on. A repeated state is ignored.
   * vkycResubmit resets it to "N" when the resubmit fails, so the next status update is handled
   * again.
   */
  var statusName = ""
  lateinit var rejectRemarkResponse: EkycRejectRemarkResponse


  /**
   * The flow is created before the launch, and collecting it is handed to collectEligibility with
   * this view model. LockUserCollector also calls this method after a successful lock.
   */
  fun callFetchUserProfile(username: String) {
    val eligibility = mainRepository.checkSelfUnlockEligibility(username)
    viewModelScope.launch {
      eligibility.collectEligibility(this@BaseViewModel)
    }
  }
  /**
   * Registers again with the stored device id. getEncodedPublicKey is forced with !!, so a missing
   * key throws here before any request is made.
   */
  private fun registerDeviceInfo() {
    val payload = RegisterDevice(
      settings.deviceId,
      settings.pushToken,
      cryptoManager.getEncodedPublicKey()!!,
      Build.MODEL,
      MyDevice.getDeviceId(getApplication<Application>()),
      Build.VERSION.SDK_INT.toString(),
      buildDeviceInfo()
    )
    // updateDeviceRegistry starts its own coroutine, so this outer launch only starts that
    // collection and then ends.
    val deviceRegistry = mainRepository.updateDeviceRegistry(payload)
    viewModelScope.launch {
      updateDeviceRegistry(deviceRegistry)
    }
  }

  /**
   * Must run before checkProfileCompleted or refreshProfile, because it is the only place in this
   * class that assigns profileStatus.
   */
  fun callFetchProfileStatus(username: String, profileStatus: String) {
    this.profileStatus = profileStatus
    val customer = mainRepository.getCustomer(username)
    viewModelScope.launch {
      customerFetcher(customer, this@BaseViewModel)
    }
  }

  /**
   * Builds a multi-line text made from Build fields. trimIndent removes the shared leading spaces
   * and the blank first and last lines. "Base" is always written as 1.
   */
  private fun buildDeviceInfo(): String {
    return """
            Brand: ${Build.BRAND}
            Model: ${Build.MODEL}
            ID: ${Build.ID}
            SDK: ${Build.VERSION.SDK_INT}
            Manufacture: ${Build.MANUFACTURER}
            User: ${Build.USER}
            Type: ${Build.TYPE}
            Base: 1
            Incremental: ${Build.VERSION.INCREMENTAL}
            Board: ${Build.BOARD}
            Host: ${Build.HOST}
            FingerPrint: ${Build.FINGERPRINT}
            Version Code: ${Build.VERSION.RELEASE}
            
            """.trimIndent()
  }
  /**
   * Starts the same reset flow as callSelfUnlockReset. The two names fill the collector's userName
   * and appCode slots, and the collector uses them only when the reset reports "success".
   */
  fun callFetchCustomerDetails(firstName: String, lastName: String) {
    val reset = mainRepository.resetSelfUnlock()
    viewModelScope.launch {
      reset.collect(UserSelfUnlockResetCollector(this@BaseViewModel, firstName, lastName))
    }
  }

  /**
   * Called by DeviceRegistrationCollector when Settings asks for an account-info retry.
   */
  fun callFetchAccountInfo(mobileNo: String) {
    val invalidation = mainRepository.invalidateDevices(mobileNo)
    viewModelScope.launch {
      invalidation.collectInvalidateDevices(this@BaseViewModel)
    }
  }

  /**
   * One linked item in any of the four lists marks a payment source as linked. Verified becomes
   * true once any item has isVerified "Y" and never goes back to false within this call. If all
   * four lists are empty, "linked" is left untouched and "verified" is stored as false. A null
   * list throws. A verified default bank account is kept as the payer (Settings.getPayer).
   */
  fun updateVerifiedFlags(paymentSources: IpayPaymentSources) {
    var isAnyVerified = false

    paymentSources.bankAccounts?.forEach { account ->
      settings.setPaymentSourceLinked(true)
      // a verified default account pays what is paid without choosing one, as the older loads keep it
      if (account.isVerified == "Y" && account.isDefault == "Y") settings.setDefaultBankAccountUpid(account.upid)
      if (!isAnyVerified) {
        isAnyVerified = account.isVerified == "Y"
      }
    }

    paymentSources.cards?.forEach { card ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = card.isVerified == "Y"
      }
    }

    paymentSources.oyesAccounts?.forEach { account ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = account.isVerified == "Y"
      }
    }

    paymentSources.renreZoAccounts?.forEach { account ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = account.isVerified == "Y"
      }
    }

    // The stored flag is overwritten on every call, so a later call with no verified item turns an
    // earlier true back to false.
    settings.setPaymentSourceVerified(isAnyVerified)
  }

  /**
   * The session is marked Inactive before the status request is made. The user name and
   * isRealmRequired are passed on to collectUserStatus.
   */
  fun startUserCheck(userName: String, isRealmRequired: Boolean) {
    settings.setSessionState(SessionState.Inactive.name)
    val userStatus = mainRepository.checkUserStatus(userName)
    viewModelScope.launch {
      userStatus.collectUserStatus(this@BaseViewModel, userName, isRealmRequired)
    }
  }

  /* PHONE NUMBER START*/
  fun checkPhoneCustomer(userName: String, isPhone: Boolean, phone: String) {

    // Kept so that LockUserCollector can refetch the profile for this number after a successful
    // lock.
    this.phoneNumber = phone
    settings.setSessionState(SessionState.Inactive.name)
    val result = mainRepository.checkUserStatus(userName)
    viewModelScope.launch {
      selfUnlockStatusCollector(result, this@BaseViewModel, isPhone, userName, phone)

    }
  }

  /* PHONE NUMBER END */

  /* UPDATE PERSONAL INFORMATION */
  fun updatePersonalInfo(
    firstName: String,
    lastName: String,
    nic: String?,
    passportNo: String?,
    nationality: String
  ) {
    // The nic and passport fields are already split by nationality in validatePersonalInfo, so one
    // of them is normally null.
    val updatePersonalInfo = OldCustomerUpdatePersonalInfo(
      firstName= firstName,
      lastName = lastName,
      nic = nic,
      passport = passportNo,
      nationality = nationality,
    )
    // The flow is created here and collected by submitOldCustomerPersonalInfoUpdate, which
    // launches its own coroutine.
    val update = mainRepository.submitOldCustomerPersonalInfoUpdate(updatePersonalInfo)
    viewModelScope.launch {
      submitOldCustomerPersonalInfoUpdate(update)
    }
  }
  /* UPDATE PERSONAL INFORMATION END */

  /* CHECK CUSTOMER STATUS */
  fun checkCustomerStatus() {
    // When the current status-check value equals the last one, no router is created and nothing
    // below runs.
    if (settings.getStatusCheckValue() == settings.getLastStatusCheckValue()) return
    // The router gets the stored user and the source "login". Its listener handles each KYC status
    // update that reaches it.
    KycStatusRouter(
      getApplication(),
      settings.user,
      "login",
      object : StatusListener {
        override fun onStatusUpdate(statusCheckResponse: KycStatusUpdate) {

          // A null state throws a NullPointerException here, before statusName is compared.
          val stateName = statusCheckResponse.state!!
          // Example: the first update EXISTING_CUSTOMER_EKYC_PENDING differs from the initial "",
          // so payment sources are fetched with "N". An identical second update matches statusName
          // and is skipped.
          if (stateName.name != statusName) {
            statusName = statusCheckResponse.state!!.name
            // Only NEW_CUSTOMER_EKYC_PENDING fetches payment sources with "Y". The two rejection
            // states fetch remarks instead, the existing-customer eKYC rejection only shows a
            // dialog, and every other state, including unlisted ones, fetches with "N".
            when (statusCheckResponse.state) {
              CustomerKycState.EXISTING_CUSTOMER_KYC_UNAPPROVED -> {
                fetchPaymentSources("N")
              }

              CustomerKycState.EXISTING_CUSTOMER_EKYC_PENDING -> {
                fetchPaymentSources("N")
              }

              // Type 5 dialog with confirm and remind-later actions. Both the resolved strings and
              // their resource ids are passed, and statusCodeC identifies it.
              CustomerKycState.EXISTING_CUSTOMER_EKYC_REJECTED -> {
                val title = getApplication<Application>().getString(R.string.ekyc_verification_failed)
                val message = getApplication<Application>().getString(R.string.please_resubmit_ekyc)
                val confirmText = getApplication<Application>().getString(R.string.do_it_now)
                val cancelText = getApplication<Application>().getString(R.string.remind_me_later)
                statusDialog.postValue(UiMessage(
                  messageType = 5,
                  titleText = title,
                  requestCode = statusCodeC,
                  message = message,
                  action1Text = confirmText,
                  action2Text = cancelText,
                  showMessageText = R.string.please_resubmit_ekyc,
                  showTitleText = R.string.ekyc_verification_failed,
                  positiveButtonText = R.string.do_it_now,
                  negativeButtonText = R.string.remind_me_later
                ))
              }

              // The one state that passes "Y" as balanceRequired.
              CustomerKycState.NEW_CUSTOMER_EKYC_PENDING -> {
                fetchPaymentSources("Y")
              }

              CustomerKycState.NEW_CUSTOMER_EKYC_SUBMITTED,
              CustomerKycState.NEW_CUSTOMER_DBA_PENDING,
              CustomerKycState.NEW_CUSTOMER_IBU_DBA_PENDING
                -> {
                fetchPaymentSources("N")
              }

              // The remark handling is done by ekycRejectRemarksFetcher through fetchEkycRemark.
              CustomerKycState.NEW_CUSTOMER_EKYC_REJECTED -> {
                fetchEkycRemark()
              }

              // Leads to VkycRejectRemarksHandler, which shows the video KYC rejection dialog when
              // the response code matches success.
              CustomerKycState.CUSTOMER_EKYC_APPROVED_VKYC_REJECT -> {
                fetchVkycStatus()
              }

              else -> {
                // Any other state, including states added later, falls back to fetching payment
                // sources with "N".
                fetchPaymentSources("N")
              }
            }
          }

        }
      },
    )
  }
  /* CHECK CUSTOMER STATUS */

  /* CHECK PEERSONAL INFORMATION */
  fun validatePersonalInfo(
    firstName: String?,
    lastName: String?,
    nic: String?,
    nationality: String
  ) {
    // The checks are nested, so only the first failing field posts an error. toString on a null
    // name gives the text "null", which is not empty and so passes this check.
    if ("" == firstName.toString()) {
      _FIRST_nameerror.postValue(R.string.please_enter_firstname)
    } else {
      // Checked only after the first name has passed.
      if ("" == lastName.toString()) {
        _LAST_nameerror.postValue(R.string.please_enter_latname)
      } else {
        // For "LKA" an empty value asks for an NIC, and for "FOREIGN" it asks for a passport
        // number. Both comparisons ignore case.
        if ("LKA".equals(nationality,
            ignoreCase = true) && "" == nic.toString()) {
          _nic_error.postValue(R.string.please_enter_nic)
        } else if ("FOREIGN".equals(nationality,
            ignoreCase = true) && "" == nic.toString()
        ) {
          _nic_error.postValue(R.string.please_enter_passport_no)
        } else {
          // Only "LKA" values go through Validator.isValidNic. Example: nationality "foreign" with
          // "N123" is sent as passport "N123" with nic null. An unlisted nationality with an empty
          // value passes every check and is sent as passport "".
          if ("LKA".equals(nationality,
              true) && !Validator.isValidNic(nic.toString())
          ) {
            _nic_error.postValue(R.string.please_enter_valid_nc_no)
          } else {
            // All fields are valid
            updatePersonalInfo(
              firstName.toString(),
              lastName.toString(),
              if ("LKA".equals(nationality, true)) nic.toString() else null,
              if ("LKA".equals(nationality, true)) null else nic.toString(),
              nationality)
          }
        }
      }
    }
  }

  /**
   * The flow is handed to vkycResubmit, which launches its own collection.
   */
  fun fetchKycDetails() {
    val res = mainRepository.getVkycResubmit()
    viewModelScope.launch {
      vkycResubmit(res)
    }
  }

  /**
   * Called by the status listener for NEW_CUSTOMER_EKYC_REJECTED. The flow and this view model go
   * to ekycRejectRemarksFetcher.
   */
  fun fetchEkycRemark() {
    val custRemarks = mainRepository.getEkycRejectRemarks()
    viewModelScope.launch {
      ekycRejectRemarksFetcher(custRemarks, this@BaseViewModel)

    }
  }

  /**
   * balanceRequired is "Y" or "N" in the calls shown here, and isAfterEkyc defaults to false. Both
   * are handed to paymentSourcesFetcher.
   */
  fun fetchPaymentSources(balanceRequired: String, isAfterEkyc: Boolean = false) {
    val paymentSources = mainRepository.getCustomerPaymentSource(balanceRequired)
    viewModelScope.launch {
      paymentSourcesFetcher(paymentSources, this@BaseViewModel, isAfterEkyc)
    }
  }

  /* FETCH VKYC STATUS */
  fun fetchVkycStatus() {
    // The wrapper keeps the flow, and its collect method attaches the inner handler.
    val vkycRemarks = mainRepository.getVkycRejectRemarks()
    viewModelScope.launch {
      VkycRejectRemarksCollector(vkycRemarks, this@BaseViewModel).collect()
    }
  }
  /* FETCH VKYC STATUS */

  /* CHECK NEW DEVICE */
  fun sendRegisterDevice(registerDevice: RegisterDevice) {
    // Used by registerDevice once a new id and its keys exist. The collector keeps the payload so
    // it can reuse its deviceId.
    val deviceRegister = mainRepository.invokeDeviceRegistration(registerDevice)
    viewModelScope.launch {
      deviceRegister.collect(DeviceRegistrationCollector(this@BaseViewModel, registerDevice))
    }
  }

  fun updateProfileStatus(userName: String, profileStatus: String) {
    // The id comes from the same seed hash that registerDevice uses for a new id, so both agree as
    // long as the seed is the same.
    val deviceId = MyDevice.hash(settings.getDeviceIdSeed())
    val checkIsNewDevice = mainRepository.checkIsNewDevice(deviceId)
    viewModelScope.launch {
      checkIsNewDevice.collect(NewDeviceCheckCollector(this@BaseViewModel, userName, profileStatus))
    }
  }

  /* CHECK USER ISLOCK */
  fun lockUser(userName: String) {
    // On a successful response code, LockUserCollector fetches the profile for phoneNumber.
    val lockCustomer = mainRepository.lockCustomer(UserLockRequest(username = userName))
    viewModelScope.launch {
      lockCustomer.collect(LockUserCollector(this@BaseViewModel))
    }
  }

  fun registerDevice() {
    // With a stored device id, registration reuses the existing keys. Otherwise a new id is
    // created, keys for it are generated, and only then is the id saved and sent, so a stored id
    // always has its keys (a start before they are made takes this path again).
    if (settings.hasDeviceId()) {
      registerDeviceInfo()
    } else {
      // No stored device id yet: create one and its keys before registering
      val deviceId = MyDevice.hash(settings.getDeviceIdSeed())
      viewModelScope.launch {
        // Suspends until generateKey calls its callback. If the callback never fires, the
        // coroutine stays suspended and nothing is saved or sent.
        suspendCoroutine<Boolean> { done -> cryptoManager.generateKey(deviceId) { done.resume(it) } }
        settings.saveDeviceId(deviceId)

        val registerDevice = RegisterDevice(
          deviceId,
          settings.pushToken,
          cryptoManager.getEncodedPublicKey()!!,
          Build.MODEL,
          MyDevice.getDeviceId(getApplication<Application>()),
          Build.VERSION.SDK_INT.toString(),
          buildDeviceInfo()
        )

        // sendRegisterDevice launches its own collection, so this coroutine ends right after the
        // call.
        sendRegisterDevice(registerDevice)
      }
    }
  }
  /* CHECK NEW DEVICE END */

  fun refreshProfile() {
    // The refreshed flag is set before the fetch starts. userName must already be assigned,
    // because this class never assigns it.
    settings.setProfileRefreshed(true)
    callFetchProfileStatus(userName, profileStatus)
  }

  fun checkProfileCompleted() {

    // Only the exact, case-sensitive text "COMPLETED" takes the prompt path. Any other status
    // posts loginPrompt.
    if ("COMPLETED" == profileStatus) {
      showNavigationPrompt()
    } else {
      loginPrompt.postValue(true)
    }
  }

  fun showNavigationPrompt() {

    // The Settings flag decides which prompt is posted: remindPrompt when it is on, pinRetry when
    // it is off.
    if (settings.isReminderPromptEnabled()) {
      remindPrompt.postValue(true)

    } else {
      pinRetry.postValue(true)

    }
  }


  fun fetchCompletedProfile() {
    // The status is fixed to "COMPLETED", so a later checkProfileCompleted takes the
    // navigation-prompt path.
    callFetchProfileStatus(username = settings.userName, profileStatus = "COMPLETED")
  }

  fun isRemarkPending(): Boolean {
    return _isRemarkPending
  }

  // Function to set the value
  fun setRemarkPending(value: Boolean) {
    _isRemarkPending = value
  }

    /**
     * Only userName and appCode reach the collector. On a "success" status they become the
     * username and profile status of the next profile fetch.
     */
    fun callSelfUnlockReset(
        ktc0: String,
        ktc1: String,
        ktc2: String,
        resetMode: String,
        userName: String,
        appCode: String
    ) {
        val flow = mainRepository.resetSelfUnlock()
        viewModelScope.launch {
            flow.collect(UserSelfUnlockResetCollector(this@BaseViewModel, userName, appCode))
        }
    }


    /**
     * Only updates flags and shows no dialog. Every result sets ekycAlert false, and Loading also
     * sets vkycAlert true.
     */
    fun updateDeviceRegistry(flow: Flow<ApiResult<IpayResponseObject>>) {
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            ekycAlert.value = false
                        }
                        // Loading is a single object, so it is matched without "is".
                        ApiResult.Loading -> {
                            vkycAlert.value = true
                            ekycAlert.value = false
                        }
                        is ApiResult.Success -> {
                            ekycAlert.value = false
                        }
                    }
                }
            })
        }
    }

    /**
     * On success, the customer's video KYC status is marked "RS" and a resubmit notice is shown.
     * On failure, statusName is reset and the parsed error is reported.
     */
    fun vkycResubmit(flow: Flow<ApiResult<IpayResponseObject>>) {
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            ekycAlert.value = false
                        }
                        ApiResult.Loading -> {
                            ekycAlert.value = true
                        }
                        is ApiResult.Success -> {
                            ekycAlert.value = false

                            when {
                                // The responseCode inside the response body decides the branch,
                                // not the ApiResult type.
                                ResponseCode.success.matches(value.data.responseCode) -> {
                                    val customerObject_V2 = settings.customerObject_V2
                                    customerObject_V2.vkycStatus = "RS"
                                    // The changed object is assigned back to
                                    // settings.customerObject_V2.
                                    settings.customerObject_V2 = customerObject_V2

                                    statusDialog.value = UiMessage(
                                        0,
                                        getApplication<Application>().getString(R.string.video_verification_resubmit),
                                        statusCodeI
                                    )
                                }

                                else -> {
                                    // Clearing statusName makes the status listener act on the
                                    // next update, even if it repeats the last state.
                                    statusName = "N"

                                    // The error is parsed from responseObject's text. A null
                                    // errorCode does not equal "504", so it falls through to the
                                    // message checks.
                                    val error = gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                                        if (error.errorMessage != null) {
                                            val dialogMessage: String? = error.errorMessage
                                            statusDialog.value = UiMessage(1, dialogMessage.orEmpty())
                                        } else {
                                            statusDialog.value = UiMessage(2, "IPAY_ERROR")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Sets verificationState true on a success code. Otherwise it reports the parsed IpayError the
     * same way vkycResubmit does.
     */
    fun submitOldCustomerPersonalInfoUpdate(flow: Flow<ApiResult<IpayResponseObject>>) {
        viewModelScope.launch {
            flow.collect(object : FlowCollector<ApiResult<IpayResponseObject>> {

                override suspend fun emit(value: ApiResult<IpayResponseObject>) {
                    handleResult(value)
                }

                suspend fun handleResult(value: ApiResult<IpayResponseObject>) {
                    when (value) {
                        is ApiResult.Error -> {
                            ekycAlert.value = false
                        }
                        ApiResult.Loading -> {
                            ekycAlert.value = true
                        }
                        is ApiResult.Success -> {
                            ekycAlert.value = false

                            when {
                                // This is the only path that sets verificationState. Failures
                                // leave it unchanged.
                                ResponseCode.success.matches(value.data.responseCode) -> {
                                    verificationState.value = true
                                }

                                else -> {
                                    val error = gson.fromJson(value.data.responseObject.toString(), IpayError::class.java)
                                    if (!error.errorCode.equals("504", ignoreCase = true)) {
                                        if (error.errorMessage != null) {
                                            val dialogMessage: String? = error.errorMessage
                                            statusDialog.value = UiMessage(1, dialogMessage.orEmpty())
                                        } else {
                                            statusDialog.value = UiMessage(2, "IPAY_ERROR")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The Success branch parses a SelfUnlockResetResponse. "success" moves on to a profile step,
     * and "failed" shows the server message. Any other status shows nothing.
     */
    inner class UserSelfUnlockResetCollector(
        private val model: BaseViewModel,
        private val userName: String,
        private val appCode: String
    ) : FlowCollector<ApiResult<IpayResponseObject>> {
        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            when (data) {
                is ApiResult.Success -> {
                    model.ekycAlert.value = false
                    // A true match parses the body as SelfUnlockResetResponse. Any other code
                    // parses it as IpayError.
                    when (ResponseCode.success.matches(data.data.responseCode)) {
                        true -> {
                            val serverResponse = gson.fromJson(
                                data.data.responseObject.toString(),
                                SelfUnlockResetResponse::class.java
                            )
                            // With profile status updates on, the new-device check runs first, and
                            // its collector may fetch the profile later. With them off, the
                            // profile is fetched at once.
                            if (serverResponse.status == "success") {
                                if (settings.isProfileStatusUpdateEnabled()) {
                                    updateProfileStatus(userName,appCode)
                                } else {
                                    callFetchProfileStatus(userName,appCode)
                                }
                            } else if (serverResponse.status == "failed") {
                                // The status comparisons are exact and case-sensitive. Every
                                // resource-id argument in this dialog is -1, and the text comes
                                // from the server.
                                val message = serverResponse.message
                                statusDialog.value = UiMessage(1, message, showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                            }
                        }
                        else -> {
                            //Error Handling
                            val errorObject = gson.fromJson(
                                data.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            when {
                                // The order matters: "504" is checked before "005", so a "504"
                                // never reaches profileStatusMessage. Only "005" writes that
                                // field, and only when it is not silenced.
                                errorObject.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                errorObject.errorCode.equals("005", ignoreCase = true) -> {
                                    profileStatusMessage.value = errorObject.errorMessage
                                }
                                errorObject.errorMessage != null -> {
                                    statusDialog.value = UiMessage(1, errorObject.errorMessage, showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                                }
                                else -> {
                                    statusDialog.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                                }
                            }
                        }
                    }
                }
                is ApiResult.Error -> model.ekycAlert.value = false
                is ApiResult.Loading -> model.ekycAlert.value = true
            }
        }
    }

    /**
     * Receives a profile status as appCode and passes it to callFetchProfileStatus when the device
     * is not new.
     */
    inner class NewDeviceCheckCollector(private val model: BaseViewModel, private val userName: String, private val appCode: String): FlowCollector<ApiResult<IpayResponseObject>> {

        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            when (data) {
                is ApiResult.Success -> {
                    model.ekycAlert.value = false
                    when (ResponseCode.success.matches(data.data.responseCode)) {
                        true -> {
                            val serverResponse = gson.fromJson(data.data.responseObject.toString(), CheckNewDeviceResponse::class.java)
                            // Only "Y" counts as a new device and triggers navigateHome. "N", null
                            // or any other value fetches the profile.
                            if ("Y" == serverResponse.isNewDevice) {
                                model.navigateHome.value = true
                            } else {
                                callFetchProfileStatus(userName, appCode)
                            }
                        }
                        else -> {
                            //Error Handling
                            val errorObject = gson.fromJson(
                                data.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            when {
                                errorObject.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                errorObject.errorMessage != null -> {
                                    statusDialog.value = UiMessage(1, errorObject.errorMessage, showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                                }
                                else -> {
                                    statusDialog.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                                }
                            }
                        }
                    }
                }
                is ApiResult.Error -> model.ekycAlert.value = false
                is ApiResult.Loading -> model.ekycAlert.value = true
            }
        }
    }

    /**
     * On a success code, fetches the profile with model.phoneNumber, which is "" unless
     * checkPhoneCustomer stored a number.
     */
    inner class LockUserCollector(private val model: BaseViewModel): FlowCollector<ApiResult<IpayResponseObject>> {

        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            when (data) {
                is ApiResult.Success -> {
                    model.ekycAlert.value = false
                    when (ResponseCode.success.matches(data.data.responseCode)) {
                        true -> {
                            // Starts a new self-unlock eligibility collection from inside this
                            // collector, so the two run as separate coroutines.
                            callFetchUserProfile(username = model.phoneNumber)
                        }
                        else -> {
                            //Error Handling
                            val errorObject = gson.fromJson(
                                data.data.responseObject.toString(),
                                IpayError::class.java
                            )
                            when {
                                errorObject.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                errorObject.errorMessage != null -> {
                                    statusDialog.value = UiMessage(1, errorObject.errorMessage, showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                                }
                                else -> {
                                    statusDialog.value = UiMessage(2, "IPAY_ERROR", showMessageText = -1, showTitleText = -1, negativeButtonText = -1, positiveButtonText = -1)
                                }
                            }
                        }
                    }
                }
                is ApiResult.Error -> model.ekycAlert.value = false
                is ApiResult.Loading -> model.ekycAlert.value = true
            }
        }
    }

    /**
     * Keeps the payload only for its deviceId. Loading and Error both set ekycAlert false.
     */
    inner class DeviceRegistrationCollector(
        private val model: BaseViewModel,
        private val device: RegisterDevice
    ) : FlowCollector<ApiResult<IpayResponseObject>> {
        override suspend fun emit(data: ApiResult<IpayResponseObject>) {
            when (data) {
                is ApiResult.Success -> {
                    // The device is marked registered before any other step, and only when the
                    // response code in the body matches success.
                    if (ResponseCode.success.matches(data.data.responseCode)) {
                        model.settings.setDeviceRegistered(true)
                    }
                    model.ekycAlert.value = false
                    // This is set on every Success, even when the response code does not match.
                    model.vkycAlert.value = true

                    // Fetch the account info for this device again when the settings ask for it
                    if (model.settings.isAccountInfoRetryNeeded() && model.settings.getAccountInfoRetryIndex() != -1){
                        // Both conditions must hold. The payload's deviceId is passed as
                        // callFetchAccountInfo's mobileNo argument.
                        callFetchAccountInfo(device.deviceId)
                    }
                }
                is ApiResult.Error -> model.ekycAlert.value = false
                is ApiResult.Loading -> model.ekycAlert.value = false
            }
        }
    }

    /**
     * Holds a flow until collect is called. Its inner handler turns the result into dialogs
     * through model.
     */
    inner class VkycRejectRemarksCollector(
        private val flow: Flow<ApiResult<IpayResponseObject>>,
        private val model: BaseViewModel
    ) {
        suspend fun collect() {
            flow.collect(VkycRejectRemarksHandler(model))
        }

        inner class VkycRejectRemarksHandler(
            private val model: BaseViewModel
        ) : FlowCollector<ApiResult<IpayResponseObject>> {
            override suspend fun emit(response: ApiResult<IpayResponseObject>) {
                when (response) {
                    is ApiResult.Success -> {
                        model.ekycAlert.value = false
                        if (ResponseCode.success.matches(response.data.responseCode)) {
                            // Success
                            val reason = model.gson.fromJson(response.data.responseObject.toString(), VkycRejectRemark::class.java).reason!!
                            // Here retake is action2 and the negative button, and remind-later is
                            // action1 and the positive button. This is the reverse of the eKYC
                            // rejection dialog. statusCodeH identifies it, and the message is the
                            // server's reason.
                            val dialogDetails = UiMessage(
                                messageType = 5,
                                message = reason,
                                requestCode = model.statusCodeH,
                                titleText = model.getApplication<Application>().getString(R.string.video_kyc_verification_failed),
                                action2Text = model.getApplication<Application>().getString(R.string.re_take),
                                action1Text = model.getApplication<Application>().getString(R.string.remind_me_later),
                                showMessageText = -1,
                                showTitleText = R.string.video_kyc_verification_failed,
                                negativeButtonText = R.string.re_take,
                                positiveButtonText = R.string.remind_me_later
                            )
                            model.statusDialog.value = dialogDetails
                        } else {
                            val error = model.gson.fromJson(response.data.responseObject.toString(), IpayError::class.java)
                            when {
                                error.errorCode.equals("504", ignoreCase = true) -> {
                                    // 504: nothing is shown
                                }
                                error.errorMessage != null -> {
                                    val dialogDetails = UiMessage(
                                        messageType = 1,
                                        message = error.errorMessage,
                                        showMessageText = -1,
                                        showTitleText = -1,
                                        negativeButtonText = -1,
                                        positiveButtonText = -1
                                    )
                                    model.statusDialog.value = dialogDetails
                                }
                                else -> {
                                    val dialogDetails = UiMessage(
                                        messageType = 2,
                                        message = "IPAY_ERROR",
                                        showMessageText = -1,
                                        showTitleText = -1,
                                        negativeButtonText = -1,
                                        positiveButtonText = -1
                                    )
                                    model.statusDialog.value = dialogDetails
                                }
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        model.ekycAlert.value = false
                    }
                    is ApiResult.Loading -> {
                        model.ekycAlert.value = true
                    }
                }
            }
        }
    }
}
