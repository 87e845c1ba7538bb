/*
 * Wraps each customer backend endpoint as a suspend function whose result is the raw response body
 * as a String. Each method builds a URL, picks the full or temporary token, and hands the request
 * to ApiClient get, post or put. With the request goes a new per-endpoint ResponseListener that
 * holds the coroutine's continuation. suspendCoroutine keeps the caller suspended until that
 * listener's onResponse resumes it, and the status code is dropped there, so callers must read
 * success or failure from the body. Tokens and ids come from Settings through private getters at
 * call time, so Settings must be filled before any call that reads them.
 */
package app.customer

import api.RequestPriority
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
import com.dorbetor.mobile.util.entity.Settings
import app.network.ApiClient
import java.net.URLEncoder
import kotlin.coroutines.suspendCoroutine

/**
 * Keeps no state beyond the Settings and ApiClient given at construction; every call makes its own
 * listener, so concurrent calls never share a continuation.
 */
class CustomerApiClient(private val settings: Settings, private val sslCommunicationManager: ApiClient) : CustomerApi {

    /**
     * Sends the temporary token. If userName is null, the safe call yields null and string
     * concatenation writes the text "null" as the username value.
     */
    override suspend fun fetchCustomerByAction(action: String, userName: String?): String =
            suspendCoroutine {
                // userName is URL-encoded; action is appended to the query exactly as given.
                val url = settings.enBaseUrl +  "/v3/customer?action=" + action + "&username=" + userName?.let { URLEncoder.encode(it, "UTF-8") }
                sslCommunicationManager.get(null, url,tempAccessToken, CustomerByActionCallback(it))
            }

    /**
     * PUTs the device body to the customer's devices path with the full token; updateDevice sends
     * the same body type to the same URL, but as a POST.
     */
    override suspend fun registerDevice(registerDevice: RegisterDevice): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/devices"
                sslCommunicationManager.put(registerDevice, url,  accessToken, RegisterDeviceCallback(it), RequestPriority.NORMAL)
            }

    /**
     * The path carries no customerId and type is appended unencoded, e.g. type "X" gives
     * enBaseUrl/v3/customer/account/expiarytime?type=X.
     */
    override suspend fun fetchAccountExpiryTime(type: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "account/expiarytime?type=" + type
                sslCommunicationManager.get(null, url,accessToken, AccountExpiryCallback(it))
            }

    /**
     * accountAssociationSupported is copied into the query as given, so the caller controls its
     * exact text.
     */
    override suspend fun fetchKycDocumentTypes(accountAssociationSupported: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/kycDocumentTypes?accountAssociationSupported=" + accountAssociationSupported
                sslCommunicationManager.get(null, url,accessToken, KycDocumentTypesCallback(it))
            }

    /**
     * Lives under /utilities/v1 rather than /v3/customer but still sends the full token; lang is
     * appended without encoding.
     */
    override suspend fun fetchBannerPromotions(lang: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/utilities/v1/bannerPromotions?lang=" + lang
                sslCommunicationManager.get(null, url,accessToken, BannerPromotionsCallback(it))
            }

    /**
     * Requests the bank list from a fixed path with no customer id and no query.
     */
    override suspend fun fetchBanks(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "banks"
                sslCommunicationManager.get(null, url, accessToken, BanksCallback(it))
            }

    /**
     * With customerId 42 and id "9" the request goes to
     * enBaseUrl/v3/customer/42/fundtransfer/favourites/9; id is not encoded, so a "/" inside it
     * would add a path segment.
     */
    override suspend fun fetchFundTransferFavourite(id: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/fundtransfer/favourites/" + id
                sslCommunicationManager.get(null, url, accessToken, FundTransferFavouriteCallback(it))
            }

    /**
     * The Int id is written in decimal, e.g. customerId 42 and id 7 give
     * enBaseUrl/v3/customer/42/utilityMerchants/7.
     */
    override suspend fun fetchUtilityMerchant(id: Int): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/utilityMerchants/" + id
                sslCommunicationManager.get(null, url, accessToken, UtilityMerchantCallback(it))
            }

    /**
     * Uses the same devices URL that registerDevice PUTs to; the HTTP method is the only request
     * difference between the two.
     */
    override suspend fun updateDevice(registerDevice: RegisterDevice): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/devices"
                sslCommunicationManager.post(registerDevice, url,  accessToken, UpdateDeviceCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Needs both customerId and deviceId; if Settings has no device id, the deviceId getter throws
     * NullPointerException and no request is sent.
     */
    override suspend fun saveMandate(lcSaveMandateRequest: LcSaveMandateRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/" + deviceId + "/save_mandate"
                sslCommunicationManager.post(lcSaveMandateRequest, url, accessToken, SaveMandateCallback(it), RequestPriority.NORMAL)
            }

    /**
     * URLEncoder is a form encoder, so "a b@c" becomes "a+b%40c". This lookup sends the full
     * token, while fetchCustomerByAction sends the temporary one.
     */
    override suspend fun fetchCustomerByUserName(userName: String): String {
        return suspendCoroutine {
            val url = settings.enBaseUrl + "/v3/customer?username=" + URLEncoder.encode(userName, "UTF-8")
            sslCommunicationManager.get(null, url,accessToken, CustomerByUserNameCallback(it))
        }
    }

    /**
     * Sends the temporary token, but the path still includes customerId, so Settings must hold
     * both.
     */
    override suspend fun verifyNewDeviceOtp(verifyOtp: TwoFactorAuthVerifyOtpRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/new-device-verification/otp/verify"
                sslCommunicationManager.post(verifyOtp, url,tempAccessToken, NewDeviceVerifyCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Has no customerId in the path and uses the temporary token, so a null accessToken in
     * Settings does not make it throw.
     */
    override suspend fun sendSelfUnlockOtp(reqObj: SelfUnlockOtpRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "self-unlock/otp/send"
                sslCommunicationManager.post(reqObj, url,tempAccessToken, SelfUnlockOtpCallback(it), RequestPriority.NORMAL)
            }

    /**
     * type is appended unencoded as the only query parameter, with the full token.
     */
    override suspend fun fetchIpayAccounts(type: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/ipayaccounts?type=" + type
                sslCommunicationManager.get(null, url,accessToken, IpayAccountsCallback(it))
            }

    /**
     * Sends the temporary token; resendRegistrationOtp, verifyRegistrationOtp and
     * completeRegistration use the same registrationNew prefix and the same token.
     */
    override suspend fun initRegistration(initRegisterUser: InitRegisterUser): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "registrationNew/init"
                sslCommunicationManager.post(initRegisterUser, url,tempAccessToken, InitRegistrationCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Posts the lock request with the temporary token and no customerId in the path.
     */
    override suspend fun lockUser(userLockRequest: UserLockRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "lockUser"
                sslCommunicationManager.post(userLockRequest, url,tempAccessToken, LockUserCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Plain GET on the customer's dynamicIcon path with the full token.
     */
    override suspend fun fetchDynamicIcon(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/dynamicIcon"
                sslCommunicationManager.get(null, url,accessToken, DynamicIconCallback(it))
            }

    /**
     * Lists retail merchants under the customer's path; createRetailMerchantSession posts to the
     * session child of this path.
     */
    override suspend fun fetchRetailMerchants(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/ipayRetailMerchants"
                sslCommunicationManager.get(null, url,accessToken, RetailMerchantsCallback(it))
            }

    /**
     * Posts a null body to the customer's self-unlock/reset path using the full token, unlike the
     * other self-unlock calls, which use the temporary one.
     */
    override suspend fun resetSelfUnlock(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/self-unlock/reset"
                sslCommunicationManager.post(null, url,accessToken, SelfUnlockResetCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Shares the registrationNew prefix and temporary token with initRegistration.
     */
    override suspend fun resendRegistrationOtp(resendOTP: ResendOTP): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "registrationNew/resendOtp"
                sslCommunicationManager.post(resendOTP, url,tempAccessToken, RegistrationResendOtpCallback(it), RequestPriority.NORMAL)
            }

    /**
     * currentDeviceId goes into the query unencoded; the body is null and the path uses customerId
     * with the full token.
     */
    override suspend fun invalidateOtherDevices(currentDeviceId: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/devices/invalidate" + "?currentDevice=" + currentDeviceId
                sslCommunicationManager.post(null, url,accessToken, InvalidateDevicesCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Posts the OTP body to account/verify with the full token; the path has no customerId.
     */
    override suspend fun verifyBankAccountOtp(verifyBankAccountOTP: VerifyBankAccountOTP): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "account/verify"
                sslCommunicationManager.post(verifyBankAccountOTP, url, accessToken, VerifyBankAccountCallback(it), RequestPriority.NORMAL)
            }

    /**
     * method and platform are appended unencoded, e.g. "sms" and "android" give
     * ?sendTo=sms&platform=android. This send uses the full token, while verifyNewDeviceOtp and
     * resendNewDeviceOtp use the temporary one.
     */
    override suspend fun sendNewDeviceOtp(method: String, platform: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/new-device-verification/otp/send?sendTo=" + method + "&platform=" + platform
                sslCommunicationManager.post(null, url,accessToken, NewDeviceOtpSendCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Same form as the fund-transfer and merchant favourite lookups; only the utility path segment
     * differs, and id is not encoded.
     */
    override suspend fun fetchUtilityFavourite(id: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/utility/favourites/" + id
                sslCommunicationManager.get(null, url,accessToken, UtilityFavouriteCallback(it))
            }

    /**
     * The card association path has no customerId; the full token is sent.
     */
    override suspend fun associateIpayCard(associateCard: CardAssociationRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "ipayCard/associate"
                sslCommunicationManager.post(associateCard, url,accessToken, AssociateIpayCardCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Posts to the customer's ekyc/ocr path; compareFace posts to the sibling ekyc/facecompare
     * path with the same token.
     */
    override suspend fun submitEkycOcr(ocrRequest: OCRRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/ekyc/ocr"
                sslCommunicationManager.post(ocrRequest, url,accessToken, EkycOcrCallback(it),RequestPriority.NORMAL)
            }

    /**
     * mobileNo becomes a path segment without encoding, and the temporary token is sent, so a null
     * accessToken does not make it throw.
     */
    override suspend fun fetchUserByMobile(mobileNo: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "forgotPasswordNew/getUserByMobile/" + mobileNo
                sslCommunicationManager.get(null, url, tempAccessToken, UserByMobileCallback(it))
            }

    /**
     * Verifies the registration OTP under registrationNew with the temporary token.
     */
    override suspend fun verifyRegistrationOtp(verifyOtp: VerifyOtp): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "registrationNew/verifyOtp"
                sslCommunicationManager.post(verifyOtp, url,tempAccessToken, RegistrationVerifyOtpCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Same form as fetchBannerPromotions, but for the promotions resource.
     */
    override suspend fun fetchPromotions(lang: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/utilities/v1/promotions?lang=" + lang
                sslCommunicationManager.get(null, url,accessToken, PromotionsCallback(it))
            }

    /**
     * Self-unlock resend, with no customerId in the path and the temporary token.
     */
    override suspend fun resendSelfUnlockOtp(reqObj: SelfUnlockResendOtpRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "self-unlock/otp/resend"
                sslCommunicationManager.post(reqObj, url,tempAccessToken, SelfUnlockResendCallback(it), RequestPriority.NORMAL)
            }

    /**
     * GET on the customer's favouritesWidget path with the full token.
     */
    override suspend fun fetchFavouritesWidget(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/favouritesWidget"
                sslCommunicationManager.get(null, url,accessToken, FavouritesWidgetCallback(it))
            }

    /**
     * phone is appended to the query without encoding, and the temporary token is sent.
     */
    override suspend fun checkSelfUnlockEligibility(phone: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "self-unlock/eligibility" + "?phone=" + phone
                sslCommunicationManager.get(null, url,tempAccessToken, SelfUnlockEligibilityCallback(it))
            }

    /**
     * Merchant counterpart of the utility and fund-transfer favourite lookups; id is not encoded.
     */
    override suspend fun fetchMerchantFavourite(id: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/merchants/favourites/" + id
                sslCommunicationManager.get(null, url,accessToken, MerchantFavouriteCallback(it))
            }

    /**
     * userName goes into the path without URLEncoder, unlike fetchCustomerByUserName, and the full
     * token is sent.
     */
    override suspend fun fetchMobileAndEmailByUserName(userName: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "forgotpassword/getMobileNumberAndEmailByUserName/" + userName
                sslCommunicationManager.get(null, url,accessToken, MobileAndEmailCallback(it))
            }

    /**
     * Ignores enBaseUrl. Only an os of exactly "huawei" (case-sensitive) picks
     * checkHuaweiVersionUrl; any other value, "Huawei" included, picks checkVersionUrl. Whichever
     * is picked throws NullPointerException if unset.
     */
    override suspend fun checkAppVersion(os: String): String =
            suspendCoroutine {
                val url = if ("huawei" == os) settings.checkHuaweiVersionUrl!! else settings.checkVersionUrl!!
                sslCommunicationManager.get(null, url,tempAccessToken, AppVersionCallback(it))
            }

    /**
     * Resend for new-device verification; the path needs customerId and the temporary token is
     * sent.
     */
    override suspend fun resendNewDeviceOtp(resendOtpRequest: TwoFactorAuthResendOtpRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/new-device-verification/otp/resend"
                sslCommunicationManager.post(resendOtpRequest, url,tempAccessToken, NewDeviceResendOtpCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Needs both ids, e.g. customerId 42 and device "d1" give
     * enBaseUrl/v3/customer/42/d1/payment_challenges.
     */
    override suspend fun submitPaymentChallenge(lcChallengeRequest: LcChallengeRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/" + deviceId + "/payment_challenges"
                sslCommunicationManager.post(lcChallengeRequest, url,accessToken, PaymentChallengeCallback(it), RequestPriority.NORMAL)
            }

    /**
     * GET on the customer's ekycRemarks path with the full token.
     */
    override suspend fun fetchEkycRemarks(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/ekycRemarks"
                sslCommunicationManager.get(null, url,accessToken, EkycRemarksCallback(it))
            }

    /**
     * Sends the temporary token with no customerId, unlike completeUserRegistration, which puts
     * customerId after registration/ and uses the full token.
     */
    override suspend fun completeRegistration(newUserPersonalInfo: NewUserPersonalInfo): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "registrationNew/complete"
                sslCommunicationManager.post(newUserPersonalInfo, url, tempAccessToken, RegistrationCompleteInfoCallback(it), RequestPriority.NORMAL)
            }

    /**
     * mobileNo may be null, and null is concatenated as the text "null" in the query; non-null
     * values are not encoded.
     */
    override suspend fun fetchUsernameByMobile(mobileNo: String?): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "usernameByMobileNo?mobileNo=" + mobileNo
                sslCommunicationManager.get(null, url,tempAccessToken, UsernameByMobileCallback(it))
            }

    /**
     * customerId sits between registration/ and /complete, e.g. 42 gives
     * enBaseUrl/v3/customer/registration/42/complete.
     */
    override suspend fun completeUserRegistration(registrationCompleteRequest: RegistrationCompleteRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "registration/" + customerId + "/complete"
                sslCommunicationManager.post(registrationCompleteRequest, url,accessToken, RegistrationCompleteCallback(it), RequestPriority.NORMAL)
            }

    /**
     * GET on the customer's vkyc/rejectReason path with the full token.
     */
    override suspend fun fetchVkycRejectReason(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/vkyc/rejectReason"
                sslCommunicationManager.get(null, url,accessToken, VkycRejectReasonCallback(it))
            }

    /**
     * Self-unlock OTP verify, with the temporary token and no customerId in the path.
     */
    override suspend fun verifySelfUnlockOtp(verifyOtp: SelfUnlockVerifyOtp): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "self-unlock/otp/verify"
                sslCommunicationManager.post(verifyOtp, url,tempAccessToken, SelfUnlockVerifyCallback(it), RequestPriority.NORMAL)
            }

    /**
     * PUT with a null body to the customer's vkyc/resubmit path; fetchVkycRejectReason reads the
     * sibling rejectReason path.
     */
    override suspend fun resubmitVkyc(): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/vkyc/resubmit"
                sslCommunicationManager.put(null, url,accessToken, VkycResubmitCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Posts the new password under forgotPasswordNew with the temporary token.
     */
    override suspend fun updatePassword(passwordReset: PasswordReset): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "forgotPasswordNew/updatePassword"
                sslCommunicationManager.post(passwordReset, url, tempAccessToken, UpdatePasswordCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Posts to the customer's ekyc/facecompare path with the full token.
     */
    override suspend fun compareFace(faceCompareRequest: FaceCompareRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/ekyc/facecompare"
                sslCommunicationManager.post(faceCompareRequest, url,accessToken, FaceCompareCallback(it), RequestPriority.NORMAL)
            }

    /**
     * The deviceId parameter shadows the private deviceId getter, so this call never reads
     * Settings.deviceId; the value goes into the query unencoded.
     */
    override suspend fun checkNewDevice(deviceId: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/devices/new-device-check" + "?deviceId=" + deviceId
                sslCommunicationManager.get(null, url,accessToken, CheckNewDeviceCallback(it))
            }

    /**
     * Opens the forgotPasswordNew calls; resend, verify and updatePassword use the same prefix and
     * the temporary token.
     */
    override suspend fun initiateForgotPassword(initForgotPassword: InitForgotPassword): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "forgotPasswordNew/initiate"
                sslCommunicationManager.post(initForgotPassword, url, tempAccessToken, InitiateForgotPasswordCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Resend under forgotPasswordNew with the temporary token.
     */
    override suspend fun resendForgotPasswordOtp(forgotPasswordResendOTP: ForgotPasswordResendOTP): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "forgotPasswordNew/resendOtp"
                sslCommunicationManager.post(forgotPasswordResendOTP, url, tempAccessToken, ForgotPasswordResendCallback(it), RequestPriority.NORMAL)
            }

    /**
     * PUTs the update body to the customer's update path with the full token.
     */
    override suspend fun updateCustomerInfo(oldCustomerUpdatePersonalInfo: OldCustomerUpdatePersonalInfo): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/update"
                sslCommunicationManager.put(oldCustomerUpdatePersonalInfo, url,accessToken, UpdateCustomerInfoCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Both values are appended unencoded, and paymentType is sent under the query name
     * transaction_type.
     */
    override suspend fun fetchPaymentSources(balanceRequired: String, paymentType: String): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/payment-sources?balanceRequired=" + balanceRequired + "&transaction_type=" + paymentType
                sslCommunicationManager.get(null, url,accessToken, PaymentSourcesCallback(it))
            }

    /**
     * OTP check under forgotPasswordNew with the temporary token.
     */
    override suspend fun verifyForgotPasswordOtp(forgotPasswordOtpVerify: ForgotPasswordOtpVerify): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "forgotPasswordNew/verifyOtp"
                sslCommunicationManager.post(forgotPasswordOtpVerify, url, tempAccessToken, ForgotPasswordVerifyCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Posts the association body to a fixed associate path with no customerId, using the full
     * token.
     */
    override suspend fun associateBankAccount(type: String, associateBankAccount: AssociateBankAccount): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + "associate"
                sslCommunicationManager.post(associateBankAccount, url, accessToken, AssociateBankAccountCallback(it),RequestPriority.NORMAL)
            }

    /**
     * Sends the temporary token even though the path contains customerId, so Settings must hold
     * both.
     */
    override suspend fun createRetailMerchantSession(sessionRequest: IpayRetailMerchantSessionRequest): String =
            suspendCoroutine {
                val url = settings.enBaseUrl + "/v3/customer/" + customerId + "/ipayRetailMerchants/session"
                sslCommunicationManager.post(sessionRequest, url, tempAccessToken, RetailMerchantSessionCallback(it), RequestPriority.NORMAL)
            }

    /**
     * Re-read from Settings on each access. If it is null, the !! throws inside the
     * suspendCoroutine block before the ApiClient call, so the caller gets the exception and no
     * request goes out.
     */
    private val tempAccessToken: String
        get() = settings.tempAccessToken!!

    /**
     * Read fresh on every call, so a token that is replaced in Settings reaches the next request
     * without rebuilding this client; it throws NullPointerException if null.
     */
    private val accessToken: String
        get() {
            return settings.accessToken!!
        }

    /**
     * An Int with no check, so whatever Settings holds, 0 included, is written into the paths in
     * decimal.
     */
    private val customerId: Int
        get() = settings.customerId

    /**
     * Read only by saveMandate and submitPaymentChallenge, because checkNewDevice's parameter of
     * the same name shadows it.
     */
    private val deviceId: String
        get() = settings.deviceId!!
}
