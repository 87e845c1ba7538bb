package app.customer

import com.dorbetor.mobile.models.v2.ForgotPasswordOtpVerify
import com.dorbetor.mobile.models.v2.ForgotPasswordResendOTP
import com.dorbetor.mobile.models.v2.InitForgotPassword
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.models.v2.NewUserPersonalInfo
import com.dorbetor.mobile.models.v2.OldCustomerUpdatePersonalInfo
import com.dorbetor.mobile.models.v2.PasswordReset
import com.dorbetor.mobile.models.v2.ResendOTP
import com.dorbetor.mobile.models.v2.UserLockRequest
import com.dorbetor.mobile.models.v2.VerifyOtp
import com.dorbetor.mobile.models.v2.bank.AssociateBankAccount
import com.dorbetor.mobile.models.v2.bank.CardAssociationRequest
import com.dorbetor.mobile.models.v2.bank.VerifyBankAccountOTP
import com.dorbetor.mobile.models.v2.ekyc.FaceCompareRequest
import com.dorbetor.mobile.models.v2.ekyc.OCRRequest
import com.dorbetor.mobile.models.v2.ekyc.RegistrationCompleteRequest
import com.dorbetor.mobile.models.v2.lc_challenge.LcChallengeRequest
import com.dorbetor.mobile.models.v2.lc_challenge.LcSaveMandateRequest
import com.dorbetor.mobile.models.v2.partner.IpayRetailMerchantSessionRequest
import com.dorbetor.mobile.models.v2.security.RegisterDevice
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockOtpRequest
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockResendOtpRequest
import com.dorbetor.mobile.models.v2.selfunlock.SelfUnlockVerifyOtp
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthResendOtpRequest
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerifyOtpRequest

/**
 * Every call suspends and yields a String; no method declares a parsed result, so decoding is left
 * to the caller.
 */
interface CustomerApi {

    suspend fun fetchDocumentTypes(type: String): String

    suspend fun fetchTranslations(lang: String): String

    suspend fun fetchAppConfig(method: String, platform: String): String

    suspend fun fetchTerms(): String

    suspend fun fetchCountries(): String

    suspend fun fetchBanks(): String

    /**
     * balanceRequired is typed String, not Boolean, so callers pass it as text.
     */
    suspend fun fetchPaymentOptions(
            balanceRequired: String,
            paymentType: String): String

    suspend fun fetchProfile(): String

    suspend fun fetchCustomerInfo(): String

    suspend fun fetchMinVersion(os: String): String

    suspend fun fetchTypeConfig(type: String): String

    suspend fun fetchSettings(): String

    suspend fun fetchOnboardingStatus(): String

    suspend fun fetchRecord(id: String): String

    /**
     * Takes an Int id, unlike fetchRecord and fetchItem, which take String ids.
     */
    suspend fun fetchByIndex(id: Int): String

    suspend fun fetchItem(id: String): String

    suspend fun sendUserAction(action: String, userName: String): String

    suspend fun checkDeviceStatus(currentDeviceId: String): String

    suspend fun deleteRecord(id: String): String

    suspend fun fetchSecurityQuestions(userName: String): String

    /**
     * accountAssociationSupported is typed String, not Boolean.
     */
    suspend fun checkAccountAssociation(accountAssociationSupported: String): String

    suspend fun lookupUser(userName: String): String

    suspend fun requestOtp(mobileNo: String): String

    suspend fun checkMobileRegistered(mobileNo: String): String

    suspend fun fetchByPhone(phone: String): String

    suspend fun startPasswordRecovery(initForgotPassword: InitForgotPassword): String

    suspend fun resendPasswordRecoveryOtp(forgotPasswordResendOTP: ForgotPasswordResendOTP): String

    suspend fun verifyPasswordRecoveryOtp(forgotPasswordOtpVerify: ForgotPasswordOtpVerify): String

    suspend fun resetPassword(passwordReset: PasswordReset): String

    /**
     * Takes the same RegisterDevice type as updateDevice; the method chosen, not the payload type,
     * tells the two apart.
     */
    suspend fun registerDevice(registerDevice: RegisterDevice): String

    suspend fun changeLanguage(lang: String): String

    suspend fun scanDocument(ocrRequest: OCRRequest): String

    suspend fun compareFace(faceCompareRequest: FaceCompareRequest): String

    suspend fun submitNewUserInfo(newUserPersonalInfo: NewUserPersonalInfo): String

    /**
     * SelfUnlockVerifyOtp differs from the VerifyOtp used by submitOtp; the two request types are
     * not interchangeable.
     */
    suspend fun verifySelfUnlockOtp(verifyOtp: SelfUnlockVerifyOtp): String

    suspend fun submitOtp(verifyOtp: VerifyOtp): String

    suspend fun resendOtp(resendOTP: ResendOTP): String

    suspend fun saveMandate(lcSaveMandateRequest: LcSaveMandateRequest): String

    suspend fun submitLcChallenge(lcChallengeRequest: LcChallengeRequest): String

    suspend fun updateCustomerInfo(oldCustomerUpdatePersonalInfo: OldCustomerUpdatePersonalInfo): String

    suspend fun completeRegistration(registrationCompleteRequest: RegistrationCompleteRequest): String

    suspend fun updateDevice(registerDevice: RegisterDevice): String

    /**
     * type travels as a separate argument, outside the AssociateBankAccount body.
     */
    suspend fun associateBankAccount(type: String, associateBankAccount: AssociateBankAccount): String

    suspend fun associateCard(associateCard: CardAssociationRequest): String

    suspend fun verifyBankAccountOtp(verifyBankAccountOTP: VerifyBankAccountOTP): String

    suspend fun resendSelfUnlockOtp(reqObj: SelfUnlockResendOtpRequest): String

    suspend fun deactivateDevice(deviceId: String): String

    suspend fun lockUser(userLockRequest: UserLockRequest): String

    suspend fun startRegistration(initRegisterUser: InitRegisterUser): String

    suspend fun requestSelfUnlockOtp(reqObj: SelfUnlockOtpRequest): String

    suspend fun verifyTwoFactorOtp(verifyOtp: TwoFactorAuthVerifyOtpRequest): String

    suspend fun resendTwoFactorOtp(resendOtpRequest: TwoFactorAuthResendOtpRequest): String

    suspend fun createMerchantSession(sessionRequest: IpayRetailMerchantSessionRequest): String

    suspend fun logout(): String
}
