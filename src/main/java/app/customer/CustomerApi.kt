/*
 * Declares suspend operations named for registration, device checks, OTP flows, password reset,
 * self-unlock, eKYC, bank and card association, favourites, promotions and merchants. Every method
 * returns a String, so parsing the result is left to the caller. Input arrives either as a request
 * model from the v2 packages or as plain String or Int arguments. The interface itself enforces no
 * order of calls, so any sequence a flow needs, such as sending an OTP before verifying it, rests
 * with callers and implementations.
 */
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

interface CustomerApi {

    /**
     * userName is nullable here, unlike fetchCustomerByUserName, so each implementation decides
     * what a null name produces.
     */
    suspend fun fetchCustomerByAction(action: String, userName: String?): String

    suspend fun registerDevice(registerDevice: RegisterDevice): String

    suspend fun fetchAccountExpiryTime(type: String): String

    suspend fun fetchKycDocumentTypes(accountAssociationSupported: String): String

    suspend fun fetchBannerPromotions(lang: String): String

    suspend fun fetchBanks(): String

    suspend fun fetchFundTransferFavourite(id: String): String

    /**
     * The id is an Int here, while the other favourite lookups take a String id, so callers may
     * need to convert.
     */
    suspend fun fetchUtilityMerchant(id: Int): String

    suspend fun updateDevice(registerDevice: RegisterDevice): String

    suspend fun saveMandate(lcSaveMandateRequest: LcSaveMandateRequest): String

    suspend fun fetchCustomerByUserName(userName: String): String

    suspend fun verifyNewDeviceOtp(verifyOtp: TwoFactorAuthVerifyOtpRequest): String

    suspend fun sendSelfUnlockOtp(reqObj: SelfUnlockOtpRequest): String

    suspend fun fetchIpayAccounts(type: String): String

    suspend fun initRegistration(initRegisterUser: InitRegisterUser): String

    suspend fun lockUser(userLockRequest: UserLockRequest): String

    suspend fun fetchDynamicIcon(): String

    suspend fun fetchRetailMerchants(): String

    /**
     * Takes no arguments; nothing identifying the user is passed in.
     */
    suspend fun resetSelfUnlock(): String

    suspend fun resendRegistrationOtp(resendOTP: ResendOTP): String

    suspend fun invalidateOtherDevices(currentDeviceId: String): String

    suspend fun verifyBankAccountOtp(verifyBankAccountOTP: VerifyBankAccountOTP): String

    /**
     * Both values are plain strings rather than a request model, so callers supply their exact
     * text.
     */
    suspend fun sendNewDeviceOtp(method: String, platform: String): String

    suspend fun fetchUtilityFavourite(id: String): String

    suspend fun associateIpayCard(associateCard: CardAssociationRequest): String

    suspend fun submitEkycOcr(ocrRequest: OCRRequest): String

    suspend fun fetchUserByMobile(mobileNo: String): String

    suspend fun verifyRegistrationOtp(verifyOtp: VerifyOtp): String

    suspend fun fetchPromotions(lang: String): String

    suspend fun resendSelfUnlockOtp(reqObj: SelfUnlockResendOtpRequest): String

    suspend fun fetchFavouritesWidget(): String

    suspend fun checkSelfUnlockEligibility(phone: String): String

    suspend fun fetchMerchantFavourite(id: String): String

    suspend fun fetchMobileAndEmailByUserName(userName: String): String

    suspend fun checkAppVersion(os: String): String

    suspend fun resendNewDeviceOtp(resendOtpRequest: TwoFactorAuthResendOtpRequest): String

    suspend fun submitPaymentChallenge(lcChallengeRequest: LcChallengeRequest): String

    suspend fun fetchEkycRemarks(): String

    suspend fun completeRegistration(newUserPersonalInfo: NewUserPersonalInfo): String

    /**
     * mobileNo is nullable, unlike fetchUserByMobile, which requires a value.
     */
    suspend fun fetchUsernameByMobile(mobileNo: String?): String

    suspend fun completeUserRegistration(registrationCompleteRequest: RegistrationCompleteRequest): String

    suspend fun fetchVkycRejectReason(): String

    suspend fun verifySelfUnlockOtp(verifyOtp: SelfUnlockVerifyOtp): String

    /**
     * Takes no arguments, like resetSelfUnlock.
     */
    suspend fun resubmitVkyc(): String

    suspend fun updatePassword(passwordReset: PasswordReset): String

    suspend fun compareFace(faceCompareRequest: FaceCompareRequest): String

    suspend fun checkNewDevice(deviceId: String): String

    suspend fun initiateForgotPassword(initForgotPassword: InitForgotPassword): String

    suspend fun resendForgotPasswordOtp(forgotPasswordResendOTP: ForgotPasswordResendOTP): String

    suspend fun updateCustomerInfo(oldCustomerUpdatePersonalInfo: OldCustomerUpdatePersonalInfo): String

    /**
     * balanceRequired is a String, not a Boolean, so callers pass its text form.
     */
    suspend fun fetchPaymentSources(balanceRequired: String, paymentType: String): String

    suspend fun verifyForgotPasswordOtp(forgotPasswordOtpVerify: ForgotPasswordOtpVerify): String

    /**
     * The type is a separate argument rather than a field of the AssociateBankAccount model.
     */
    suspend fun associateBankAccount(type: String, associateBankAccount: AssociateBankAccount): String

    suspend fun createRetailMerchantSession(sessionRequest: IpayRetailMerchantSessionRequest): String
}
