/*
 * Exposes backend endpoints as flows of ApiResult, one method per endpoint, and keeps no state of
 * its own beyond the injected clients. Each method places a single client call inside a lambda and
 * hands that lambda to one of three imported helpers. toIpayArrayResultFlow is used where the
 * method returns IpayResponseArray, toIpayResultFlow where it returns IpayResponseObject, and
 * toIdsResultFlow for the two idsApi calls that return NoLoginToken. The helper, not this class,
 * runs the lambda, so how a failed call becomes an ApiResult is decided there. No method calls
 * another, and nothing here enforces an order between calls.
 */
package app.repository

import network.ApiResult
import app.customer.CustomerApi
import app.customer.IdsApi
import app.customer.toIdsResultFlow
import app.customer.toIpayArrayResultFlow
import app.customer.toIpayResultFlow
import auth.ApiService
import auth.TokenApi
import auth.UserApi
import com.dorbetor.mobile.models.v2.ForgotPasswordOtpVerify
import com.dorbetor.mobile.models.v2.ForgotPasswordResendOTP
import com.dorbetor.mobile.models.v2.InitForgotPassword
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.models.v2.IpayResponseArray
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.LoginRequest
import com.dorbetor.mobile.models.v2.NewUserPersonalInfo
import com.dorbetor.mobile.models.v2.NoLoginToken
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
import kotlinx.coroutines.flow.Flow

/**
 * Clients are held as read-only constructor properties. Each call to a method below invokes its
 * helper again with a new lambda, so repeated calls share nothing through this class.
 */
class MainRepository(private val authApiService: TokenApi,
                     private val apiService: ApiService,private val userApiService: UserApi,
                     private val settings: Settings,
                     private val idsApi: IdsApi,private val ipayApi: CustomerApi) {

    companion object {
        private const val JSON_CONTENT_TYPE = "application/json; charset=utf8"
    }

    /**
     * Every method declared to return IpayResponseArray uses the array helper, and every method
     * returning IpayResponseObject uses the object helper. A new method should keep that pairing.
     */
    fun getPartners(): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.fetchRetailMerchants() }
       
    
    /**
     * The user name is forwarded unchanged, with no trimming or blank check here, so an empty or
     * blank value reaches fetchMobileAndEmailByUserName as is.
     */
    fun getPhoneAndEmailByUsername(userName: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchMobileAndEmailByUserName(userName) }
       
    
    /**
     * The same lang string feeds two endpoints. This one answers with a single object, while
     * getPromotionsForBanner below answers with a list through the array helper.
     */
    fun getPromotions( lang: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchPromotions(lang) }
       
    
    fun getPromotionsForBanner( lang: String): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.fetchBannerPromotions(lang) }
       
    
    fun getUserFavouriteOrder(): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.fetchFavouritesWidget() }
       
    
    fun getUserNameByMobileNo( mobileNo: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchUsernameByMobile(mobileNo) }
       
    
    /**
     * The id here is an Int. The favourite lookups getUtilityMerchantFav, getFundTransferFav and
     * getMerchantFav take String ids, so a value from one cannot be passed to the other without
     * conversion.
     */
    fun getUtilityMerchant( id: Int): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchUtilityMerchant(id) }
       
    
    fun getUtilityMerchantFav( id: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchUtilityFavourite(id) }
       
    
    fun getVersion( os: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.checkAppVersion(os) }
       
    
    fun getVkycRejectRemarks(): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchVkycRejectReason() }
       
    
    fun getVkycResubmit(): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.resubmitVkyc() }
       
    
    fun initForgotPassword( initForgotPassword: InitForgotPassword): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.initiateForgotPassword(initForgotPassword) }
       
    
    fun initUserRegistration( initRegisterUser: InitRegisterUser): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.initRegistration(initRegisterUser) }
       
    
    fun invalidateDevices( currentDeviceId: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.invalidateOtherDevices(currentDeviceId) }
       
    
    /**
     * invokeDeviceRegistration and updateDeviceRegistry both take a RegisterDevice. They differ
     * only in the endpoint reached: registerDevice here, updateDevice below.
     */
    fun invokeDeviceRegistration( registerDevice: RegisterDevice): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.registerDevice(registerDevice) }
       
    
    fun lockCustomer( userLockRequest: UserLockRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.lockUser(userLockRequest) }
       
    
    /**
     * This is one of only two methods that go to idsApi and yield a NoLoginToken; the other is
     * getClientCredentialToken. Both use toIdsResultFlow rather than an Ipay helper.
     */
    fun loginUser( loginRequest: LoginRequest): Flow<ApiResult<NoLoginToken>> = toIdsResultFlow { idsApi.loginUser(loginRequest) }
       
    
    /**
     * Each resend method takes its own request type and hits its own endpoint. A
     * ForgotPasswordResendOTP, a ResendOTP, a TwoFactorAuthResendOtpRequest and a
     * SelfUnlockResendOtpRequest are therefore not interchangeable.
     */
    fun resendForgotPasswordMobileOtp( forgotPasswordResendOTP: ForgotPasswordResendOTP): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.resendForgotPasswordOtp(forgotPasswordResendOTP) }
       
    
    fun resendNewUserMobileOtp( resendOTP: ResendOTP): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.resendRegistrationOtp(resendOTP) }
       
    
    fun resendOtpForAuthVerification( resendOtpRequest: TwoFactorAuthResendOtpRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.resendNewDeviceOtp(resendOtpRequest) }
       
    
    fun resendOtpToVerifyMobileAndEmail( resendOTP: SelfUnlockResendOtpRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.resendSelfUnlockOtp(resendOTP) }
       
    
    fun resetSelfUnlock(): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.resetSelfUnlock() }
       
    
    fun saveMandate( lcSaveMandateRequest: LcSaveMandateRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.saveMandate(lcSaveMandateRequest) }
       
    
    /**
     * Both arguments are Strings passed by position to sendNewDeviceOtp in the order method,
     * platform. Swapping them at a call site still compiles but sends each value in the other's
     * place.
     */
    fun sendOtpForAuthVerification( method: String, platform: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.sendNewDeviceOtp(method, platform) }
       
    
    fun sendOtpToVerifyMobileAndEmail( reqObj: SelfUnlockOtpRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.sendSelfUnlockOtp(reqObj) }
       
    
    fun submitOldCustomerPersonalInfoUpdate( oldCustomerUpdatePersonalInfo: OldCustomerUpdatePersonalInfo): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.updateCustomerInfo(oldCustomerUpdatePersonalInfo) }
       
    
    /**
     * This method sends a NewUserPersonalInfo to completeRegistration. completeRegistration
     * further down sends a RegistrationCompleteRequest to completeUserRegistration instead, so the
     * names cross over between the two.
     */
    fun submitPersonalInf( newUserPersonalInfo: NewUserPersonalInfo): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.completeRegistration(newUserPersonalInfo) }
       
    
    fun updateDeviceRegistry( registerDevice: RegisterDevice): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.updateDevice(registerDevice) }
       
    
    /**
     * The fixed string "bank_account" is supplied as the first argument. getCustomerIpayAccount
     * and getExpiaryTime pass the same literal to their endpoints, so changing it means changing
     * all three.
     */
    fun associateAccount( associateBankAccount: AssociateBankAccount): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.associateBankAccount("bank_account",associateBankAccount) }
       

    fun updatePassword( passwordReset: PasswordReset): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.updatePassword(passwordReset) }
       
    
    fun associateCard( associateCard: CardAssociationRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.associateIpayCard(associateCard) }
       
    
    fun verifyBankAccOtp( verifyBankAccountOTP: VerifyBankAccountOTP): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.verifyBankAccountOtp(verifyBankAccountOTP) }
       
    
    /**
     * The deviceId string is forwarded unchanged to checkNewDevice. The answer comes back as a
     * single object rather than a boolean, so callers read the result from the response.
     */
    fun checkIsNewDevice( deviceId: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.checkNewDevice(deviceId) }
       
    
    fun verifyNewUserMobile( verifyOtp: VerifyOtp): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.verifyRegistrationOtp(verifyOtp) }
       
    
    fun checkSelfUnlockEligibility( phone: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.checkSelfUnlockEligibility(phone) }
       
    
    fun verifyOtpForAuthVerification( verifyOtp: TwoFactorAuthVerifyOtpRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.verifyNewDeviceOtp(verifyOtp) }
       
    
    /**
     * fetchCustomerByAction receives the fixed action "status" ahead of the user name. Any other
     * action would need its own wrapper method, because callers cannot choose it here.
     */
    fun checkUserStatus( userName: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchCustomerByAction("status",userName) }
       

    fun verifySelfUnlockUserMobile( verifyOtp: SelfUnlockVerifyOtp): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.verifySelfUnlockOtp(verifyOtp) }
       
    
    /**
     * The face comparison request goes to compareFace unchanged. The result, like the other ekyc
     * calls, arrives as a single object.
     */
    fun compareImages( faceCompareRequest: FaceCompareRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.compareFace(faceCompareRequest) }
       
    
    fun completeRegistration( registrationCompleteRequest: RegistrationCompleteRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.completeUserRegistration(registrationCompleteRequest) }
       
    
    fun forgotPasswordVerifyOtp( forgotPasswordOtpVerify: ForgotPasswordOtpVerify): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.verifyForgotPasswordOtp(forgotPasswordOtpVerify) }
       
    
    fun getBankList(): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.fetchBanks() }
       
    
    /**
     * This method takes no arguments, so the whole request is built by
     * idsApi.getClientCredentialToken itself.
     */
    fun getClientCredentialToken(): Flow<ApiResult<NoLoginToken>> = toIdsResultFlow { idsApi.getClientCredentialToken() }
       
    
    fun getCustomer( userName: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchCustomerByUserName(userName) }
       
    
    /**
     * This list call passes the same "bank_account" literal as associateAccount and
     * getExpiaryTime.
     */
    fun getCustomerIpayAccount(): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.fetchIpayAccounts("bank_account") }
       
    
    /**
     * paymentType has a default, so callers may pass only balanceRequired, and the default is
     * forwarded as is. balanceRequired stays a String and is not converted here.
     */
    fun getCustomerPaymentSource( balanceRequired: String,  paymentType: String = ""): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchPaymentSources(balanceRequired, paymentType) }
       
    
    fun getDynamicIcon(): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchDynamicIcon() }
       
    
    /**
     * The literal "Y" is always sent to fetchKycDocumentTypes, so callers of this method cannot
     * request any other value.
     */
    fun getEkycDocument(): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.fetchKycDocumentTypes("Y") }
       
    
    fun getEkycRejectRemarks(): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchEkycRemarks() }
       
    
    /**
     * This method returns a single object but sends the same "bank_account" literal as the list
     * call in getCustomerIpayAccount.
     */
    fun getExpiaryTime(): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchAccountExpiryTime("bank_account") }
       
    
    fun getFundTransferFav( id: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchFundTransferFavourite(id) }
       
    
    /**
     * This method returns a list through the array helper. saveMandate, the other lc_challenge
     * method, returns a single object.
     */
    fun getLcChallenge( lcChallengeRequest: LcChallengeRequest): Flow<ApiResult<IpayResponseArray>> = toIpayArrayResultFlow { ipayApi.submitPaymentChallenge(lcChallengeRequest) }
       
    
    fun getMerchantFav( id: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchMerchantFavourite(id) }
       
    
    fun getNicAndEmailByMobileNo( mobileNo: String): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.fetchUserByMobile(mobileNo) }
       
    
    /**
     * Despite the get prefix, this method submits the OCRRequest body through submitEkycOcr rather
     * than fetching stored data.
     */
    fun getOCR( ocrRequest: OCRRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.submitEkycOcr(ocrRequest) }
       

    /**
     * The session request reaches createRetailMerchantSession unchanged, and the single response
     * object comes back through the object helper like most methods here.
     */
    fun getPartnerSession( sessionRequest: IpayRetailMerchantSessionRequest): Flow<ApiResult<IpayResponseObject>> = toIpayResultFlow { ipayApi.createRetailMerchantSession(sessionRequest) }
       
}
