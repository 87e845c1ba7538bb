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

import kotlinx.coroutines.launch

class BaseViewModel(
  private val mainRepository: MainRepository,
  private val settings: Settings,
  private val cryptoManager: IpayCryptoManager,
  application: Application
) : AndroidViewModel(application) {
  val maxAttempts = 12
  val appCode = 11954
  private var MOBILE_NO = ""
  private val gson = Gson()
  private val _loginPrmmt = MutableLiveData<Boolean>()
  val loginPrompt: LiveData<Boolean> = _loginPrmmt

  private val _FIRST_nameerror = MutableLiveData<Int>()
  val FIRST_nameerror: LiveData<Int> = _FIRST_nameerror

  private val _LAST_nameerror = MutableLiveData<Int>()
  val LAST_nameerror: LiveData<Int> = _LAST_nameerror

  private val _nic_error = MutableLiveData<Int>()
  val nic_error: LiveData<Int> = _nic_error

  private val _veriy = MutableLiveData<Boolean>()
  val veriy: LiveData<Boolean> = _veriy

  private val _ekycAlert = MutableLiveData<Boolean>()
  val ekycAlert: LiveData<Boolean> = _ekycAlert

  private val _status = MutableLiveData<UiMessage>()
  val status: LiveData<UiMessage> = _status

  private val _dialog = MutableLiveData<UiMessage>()
  val dialog: LiveData<UiMessage> = _dialog


  private val _after_payment_verify = MutableLiveData<Boolean>()
  val after_payment_verify: LiveData<Boolean> = _after_payment_verify

  private val _after_ekyc = MutableLiveData<Boolean>()
  val after_ekyc: LiveData<Boolean> = _after_ekyc

  private val _profileStatusMessage = MutableLiveData<String>()
  val profileStatusMessage: LiveData<String> = _profileStatusMessage
  private val _ekycDBAPending = MutableLiveData<Boolean>()
  val ekycDBAPending: LiveData<Boolean> = _ekycDBAPending

  private val _ekycIBUDBAPending = MutableLiveData<Boolean>()
  val ekycIBUDBAPending: LiveData<Boolean> = _ekycIBUDBAPending
  private val _alt_promt = MutableLiveData<Boolean>()
  val alt_promt: LiveData<Boolean> = _alt_promt

  private val _alt_promt_reminde = MutableLiveData<Boolean>()
  val alt_promt_reminde: LiveData<Boolean> = _alt_promt_reminde

  private val _home_nav = MutableLiveData<Boolean>()
  val home_nav: LiveData<Boolean> = _home_nav

  private val _vkyc_alt = MutableLiveData<Boolean>()
  val vkyc_alt: LiveData<Boolean> = _vkyc_alt

  private var _isRemarkPending: Boolean = false

  lateinit var profileStatusGlobal: String
  lateinit var userNameGlobal: String


  val statusCodeA = 2001
  val statusCodeB = 2002
  val statusCodeC = 2003
  val statusCodeD = 2004
  val statusCodeE = 2005
  val statusCodeF = 2006
  val statusCodeG = 2007
  val statusCodeH = 2008
  val statusCodeI = 2008

  var statusName = ""
  lateinit var rejectRemarkResponse: EkycRejectRemarkResponse


  /**
   * Each fetch builds its repository call right away and collects it in viewModelScope. Collection
   * is cancelled when this ViewModel is cleared, so results arriving later are dropped.
   */
  private fun fetchUserProfile(username: String) {
    val eligibility = mainRepository.checkSelfUnlockEligibility(username)
    viewModelScope.launch {
      EligibilityJob(eligibility,this@BaseViewModel)
    }
  }
  private fun registerDeviceInfo() {
    val payload = RegisterDevice(
      settings.deviceId,
      settings.pushToken,
      cryptoManager.getPublicKey()!!,
      Build.MODEL,
      MyDevice.getLcDeviceID(getApplication()),
      Build.VERSION.SDK_INT.toString(),
      buildDeviceInfo()
    )
    val deviceRegistry = mainRepository.updateDeviceRegistry(payload)
    viewModelScope.launch {
      RegisterDeviceJob(deviceRegistry,this@BaseViewModel)
    }
  }

  private fun fetchProfileStatus(username: String, profileStatus: String) {
    val customer = mainRepository.getCustomer(username)
    viewModelScope.launch {
      CustomerFetcher(customer,this@BaseViewModel)
    }
  }

  /**
   * trimIndent() strips the shared leading spaces and drops the blank first and last lines. Each
   * field ends up on its own line with no indentation.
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
  private fun fetchCustomerDetails(firstName: String, lastName: String) {
    val reset = mainRepository.resetSelfUnlock()
    viewModelScope.launch {
      CustomerDetailsJob(reset,this@BaseViewModel,firstName, lastName)
    }
  }

  private fun fetchAccountInfo(mobileNo: String) {
    val invalidation = mainRepository.invalidateDevices(mobileNo)
    viewModelScope.launch {
      InvalidateDevicesJob(invalidation,this@BaseViewModel)
    }
  }

  /**
   * One linked item in any of the four lists marks a payment source as linked. Verified becomes
   * true once any item has isVerified "Y" and never goes back to false within this call. If all
   * four lists are empty, "linked" is left untouched and "verified" is stored as false. A null
   * list throws.
   */
  private fun updateVerifiedFlags(paymentSources: IpayPaymentSources) {
    var isAnyVerified = false

    // setPaymentSourceLinked(true) is written once per item. Looping over items only marks the
    // flag when the list is non-empty.
    paymentSources.bankAccounts!!.forEach { account ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = account.isVerified == "Y"
      }
    }

    paymentSources.cards!!.forEach { card ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = card.isVerified == "Y"
      }
    }

    paymentSources.oyesAccounts!!.forEach { account ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = account.isVerified == "Y"
      }
    }

    paymentSources.renreZoAccounts!!.forEach { account ->
      settings.setPaymentSourceLinked(true)
      if (!isAnyVerified) {
        isAnyVerified = account.isVerified == "Y"
      }
    }

    settings.setPaymentSourceVerified(isAnyVerified)
  }

  fun startUserCheck(userName: String, isRealmRequired: Boolean) {
    // The session is marked inactive before the status check starts, so the check begins from an
    // inactive session whatever the outcome.
    settings.setSessionState(SessionState.Inactive.name)
    val userStatus = mainRepository.checkUserStatus(userName)
    viewModelScope.launch {
      UserStatusJob(userStatus,this@BaseViewModel,userName, isRealmRequired)
    }
  }

  /* PHONE NUMBER START*/
  fun checkPhoneCustomer(userName: String, isPhone: Boolean, phone: String) {

    // The phone number is kept before the check runs, so later steps in this ViewModel can use it.
    this.MOBILE_NO = phone
    settings.setSessionState(SessionState.Inactive.name)
    val result = mainRepository.checkUserStatus(userName)
    viewModelScope.launch {
      SelfUnlockStatusCollector(result ,this@BaseViewModel,isPhone, userName, phone)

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
    val updatePersonalInfo = OldCustomerUpdatePersonalInfo(
      firstName= firstName,
      lastName = lastName,
      nic = nic,
      passportNo = passportNo,
      nationality = nationality,
    )
    val update = mainRepository.submitOldCustomerPersonalInfoUpdate(updatePersonalInfo)
    viewModelScope.launch {
      PersonalInfoUpdateJob(update,this@BaseViewModel)
    }
  }
  /* UPDATE PERSONAL INFORMATION END */

  /* CHECK CUSTOMER STATUS */
  fun checkCustomerStatus() {
    // Skips the whole KYC lookup when the current status-check value equals the last one stored,
    // so repeated calls with no change make no network request.
    if (settings.getStatusCheckValue() == settings.getLastStatusCheckValue()) return
    KycStatusRouter(
      getApplication(),
      settings.user,
      "login",
      object : StatusListener {
        override fun onStatusUpdate(statusCheckResponse: KycStatusUpdate) {

          // The listener assumes the update always carries a state; a null state throws here.
          val stateName = statusCheckResponse.state!!
          // Only a change of state name is acted on. statusName starts empty, so the first update
          // is always handled, and a repeated identical state posts nothing and fetches nothing.
          if (stateName.name != statusName) {
            statusName = statusCheckResponse.state!!.name
            // Only NEW_CUSTOMER_EKYC_PENDING loads payment sources with balance "Y". Every other
            // state that loads them, including the fallback, passes "N".
            when (statusCheckResponse.state) {
              CustomerKycState.EXISTING_CUSTOMER_KYC_UNAPPROVED -> {
                getPaymentSources("N")
              }

              CustomerKycState.EXISTING_CUSTOMER_EKYC_PENDING -> {
                getPaymentSources("N")
              }

              CustomerKycState.EXISTING_CUSTOMER_EKYC_REJECTED -> {
                val title = getApplication<Application>().getString(R.string.ekyc_verification_failed)
                val message = getApplication<Application>().getString(R.string.please_resubmit_ekyc)
                val confirmText = getApplication<Application>().getString(R.string.do_it_now)
                val cancelText = getApplication<Application>().getString(R.string.remind_me_later)
                // Sends both the resolved strings and their resource ids, so the observer can use
                // either form.
                _status.postValue(UiMessage(
                  statusEvent = 5,
                  title = title,
                  status = statusCodeC,
                  message = message,
                  confirmText = confirmText,
                  cancelText = cancelText,
                  message2= R.string.please_resubmit_ekyc,
                  title2= R.string.ekyc_verification_failed,
                  confirmText2 = R.string.do_it_now,
                  cancelText2= R.string.remind_me_later
                ))
              }

              CustomerKycState.NEW_CUSTOMER_EKYC_PENDING -> {
                getPaymentSources("Y")
              }

              CustomerKycState.NEW_CUSTOMER_EKYC_SUBMITTED,
              CustomerKycState.NEW_CUSTOMER_DBA_PENDING,
              CustomerKycState.NEW_CUSTOMER_IBU_DBA_PENDING
                -> {
                getPaymentSources("N")
              }

              CustomerKycState.NEW_CUSTOMER_EKYC_REJECTED -> {
                fetchEkycRemark()
              }

              CustomerKycState.CUSTOMER_EKYC_APPROVED_VKYC_REJECT -> {
                fetchVkycStatus()
              }

              else -> {
                getPaymentSources("N")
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
    // The checks run in order (first name, last name, then NIC or passport), and only the first
    // failure is posted per call. A null argument becomes the text "null" through toString(), so
    // null does not count as empty here.
    if ("" == firstName.toString()) {
      _FIRST_nameerror.postValue(R.string.please_enter_firstname)
    } else {
      if ("" == lastName.toString()) {
        _LAST_nameerror.postValue(R.string.please_enter_latname)
      } else {
        // For "LKA", an empty value reports a missing NIC. For "FOREIGN", the same field reports a
        // missing passport number. Any other nationality skips the emptiness check.
        if ("LKA".equals(nationality,
            ignoreCase = true) && "" == nic.toString()) {
          _nic_error.postValue(R.string.please_enter_nic)
        } else if ("FOREIGN".equals(nationality,
            ignoreCase = true) && "" == nic.toString()
        ) {
          _nic_error.postValue(R.string.please_enter_passport_no)
        } else {
          // Only "LKA" gets NIC format validation. Foreign input only has to be non-empty.
          if ("LKA".equals(nationality,
              true) && !Validator.isValidNic(nic.toString())
          ) {
            _nic_error.postValue(R.string.please_enter_valid_nc_no)
          } else {
            // All fields are valid
            updatePersonalInfo(
              firstName.toString(),
              lastName.toString(),
              if ("LKA".equals(nationality.toString(), true)) nic.toString() else null,
              if ("LKA".equals(nationality, true)) null else nic.toString(),
              nationality)
          }
        }
      }
    }
  }

  fun fetchKycDetails() {
    val res = mainRepository.getVkycResubmit()
    viewModelScope.launch {
      KycDetailsJob(res ,this@BaseViewModel)
    }
  }

  fun fetchEkycRemark() {
    val custRemarks = mainRepository.getEkycRejectRemarks()
    viewModelScope.launch {
      EkycRejectRemarksFetcher(custRemarks,this@BaseViewModel)

    }
  }

  /**
   * isAfterEkyc defaults to false, so the KYC status routing above always fetches with that
   * default.
   */
  fun getPaymentSources(balanceRequired: String, isAfterEkyc: Boolean = false) {
    val paymentSources = mainRepository.loadPaymentSources(balanceRequired)
    viewModelScope.launch {
      PaymentSourcesFetcher(paymentSources ,this@BaseViewModel,isAfterEkyc)
    }
  }

  /* FETCH VKYC STATUS */
  fun fetchVkycStatus() {
    val vkycRemarks = mainRepository.getVkycRejectRemarks()
    viewModelScope.launch {
      VkycRejectRemarksCollector(vkycRemarks ,this@BaseViewModel)
    }
  }
  /* FETCH VKYC STATUS */

  /* CHECK NEW DEVICE */
  fun sendRegisterDevice(registerDevice: RegisterDevice) {
    val deviceRegister = mainRepository.invokeDeviceRegistration(registerDevice)
    viewModelScope.launch {
      DeviceRegistrationCollector(deviceRegister ,this@BaseViewModel,registerDevice)
    }
  }

  fun updateProfileStatus(userName: String, profileStatus: String) {
    // The device id is rebuilt from the stored seed, the same way registerDevice() creates it, so
    // both paths refer to the same device.
    val deviceId = MyDevice.createDeviceId(settings.getDeviceIdSeed())
    val checkIsNewDevice = mainRepository.checkIsNewDevice(deviceId)
    viewModelScope.launch {
      NewDeviceCheckCollector(checkIsNewDevice ,this@BaseViewModel,userName, profileStatus)
    }
  }

  /* CHECK USER ISLOCK */
  fun lockUser(userName: String) {
    val lockCustomer = mainRepository.lockCustomer(UserLockRequest(userName = userName))
    viewModelScope.launch {
      LockUserCollector(lockCustomer ,this@BaseViewModel)
    }
  }

  fun registerDevice() {
    // With a stored device id, registration reuses the existing keys. Otherwise a new id is
    // created and saved first, and keys for it are generated before anything is sent.
    if (settings.hasDeviceId()) {
      registerDeviceInfo()
    } else {
      // No stored device id yet: create one and its keys before registering
      val deviceId = MyDevice.createDeviceId(settings.getDeviceIdSeed())
      settings.saveDeviceId(deviceId)
      viewModelScope.launch {
        // Keys must exist before getPublicKey() is read below, since that result is
        // force-unwrapped and would throw if missing.
        cryptoManager.generateKeys(deviceId)

        val registerDevice = RegisterDevice(
          deviceId,
          settings.pushToken,
          cryptoManager.getPublicKey()!!,
          Build.MODEL,
          MyDevice.getLcDeviceID(getApplication()),
          Build.VERSION.SDK_INT.toString(),
          buildDeviceInfo()
        )

        sendRegisterDevice(registerDevice)
      }
    }
  }
  /* CHECK NEW DEVICE END */

  fun refreshProfile() {
    settings.setProfileRefreshed(true)
    // Both globals are lateinit. Calling this before userNameGlobal and profileStatusGlobal are
    // assigned throws UninitializedPropertyAccessException.
    fetchProfileStatus(userNameGlobal, profileStatusGlobal)
  }

  fun checkProfileCompleted() {

    // Exact, case-sensitive match. Any other profile status, including empty, sends the user to
    // the login prompt instead.
    if ("COMPLETED" == profileStatusGlobal) {
      showNavigationPrompt()
    } else {
      _loginPrmmt.postValue(true)
    }
  }

  fun showNavigationPrompt() {

    // Only one of the two prompt streams is posted per call, chosen by the stored reminder
    // setting.
    if (settings.isReminderPromptEnabled()) {
      _alt_promt_reminde.postValue(true)

    } else {
      _alt_promt.postValue(true)

    }
  }


  public fun fetchCompletedProfileStatus() {
    // Uses the logged-in user's name from settings rather than userNameGlobal, so it does not
    // depend on the lateinit fields.
    fetchProfileStatus(username = settings.user.username, profileStatus = "COMPLETED")
  }

  fun getRemarkPending(): Boolean {
    return _isRemarkPending
  }

  // Function to set the value
  fun setRemarkPending(value: Boolean) {
    _isRemarkPending = value
  }
}
