/*
 * Runs the splash screen's startup sequence: on creation it requests a client-credential token,
 * stores it, requests the app version record, and then either posts a release note or picks the
 * next screen. Progress goes out through stepLive as 1 after the token, 2 after a successful
 * version response and 3 once navigation is decided. Each outcome has its own LiveData for the
 * screen to observe: release notes, error messages, or one of several navigation signals. The
 * deep-link and notification flags are read only in decideNavigation, which runs after both
 * requests succeed and no newer version code is found.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.format.DateUtils
import app.repository.MainRepository
import app.ui.alert.SessionState
import account.AccountHelper
import api.ResponseCode
import com.google.gson.Gson
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.ids.ApplicationVersionResponse
import com.dorbetor.mobile.models.serverentity.IpayError
import com.dorbetor.mobile.util.entity.Settings
import network.ApiResult
import kotlinx.coroutines.launch
import ui.UiMessage
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

internal class SplashViewModel(
        private val mainRepository: MainRepository,
        private val settings: Settings,
        private val accountUtils: AccountHelper, application: Application) : AndroidViewModel(application)
{
    /**
     * Shared parser that turns responseObject's toString text into typed response or error
     * objects.
     */
    private val gson = Gson()
    private val step = MutableLiveData<Int>()
    val stepLive : LiveData<Int> = step


    private val navigateToWelcome = MutableLiveData<Boolean>()
    val navigateToWelcomeLive : LiveData<Boolean> = navigateToWelcome

    private val navigateToOnboarding = MutableLiveData<Boolean>()
    val onboardingLive : LiveData<Boolean> = navigateToOnboarding

    private val navigateToLogin = MutableLiveData<Boolean>()
    val loginLive : LiveData<Boolean> = navigateToLogin

    private val pinPrompt = MutableLiveData<String>()
    val pinPromptLive : LiveData<String> = pinPrompt

    private val userName = MutableLiveData<String>()
    val userNameLive : LiveData<String> = userName

    private val welcomeRequired = MutableLiveData<Boolean>()
    val welcomeRequiredLive : LiveData<Boolean> = welcomeRequired

    /**
     * Both start false and are read only by decideNavigation, where either one being true replaces
     * the welcome and onboarding path with the PIN prompt or login.
     */
    private var fromDeepLink = false
    private var fromNotification = false

    /**
     * With messageType 1, the text comes either from the server in message or from a string
     * resource in showMessageText; -1 is passed for resource fields not set here.
     */
    private val errorState = MutableLiveData<UiMessage>()
    val errorStateLive : LiveData<UiMessage> = errorState

    private val versionMessage = MutableLiveData<String>()
    val versionMessageLive : LiveData<String> = versionMessage

    /**
     * Gets the release note when the newer release is still optional (effective date in the
     * future); versionMessage gets it in the other newer-version cases.
     */
    private val updateMessage = MutableLiveData<String>()
    val updateMessageLive : LiveData<String> = updateMessage



    /**
     * The token request starts as soon as the ViewModel is built, and the version check and
     * navigation follow from its success.
     */
    init {
        fetchClientCredentialToken()
    }

    private fun fetchVersion() {
        val versionFlow = mainRepository.getVersion("google")
        viewModelScope.launch {
            // Loading results are ignored here. An error result shows a connectivity or server
            // message.
            versionFlow.collect { it ->
                if (it is ApiResult.Success) {
                    // Set for any Success result, even when responseCode then turns out not to be
                    // a success code.
                    step.value = 2
                    if (ResponseCode.success.matches(it.data.responseCode)) {
                        val response = gson.fromJson<ApplicationVersionResponse>(it.data.responseObject.toString(), ApplicationVersionResponse::class.java)
                        // Example with this build at 1965: a cloud code of 1970 with a minor
                        // release and lastMajorReleaseVersion 1960 falls through to the
                        // effective-date check, while lastMajorReleaseVersion 1970 posts
                        // versionMessage directly.
                        val cloudVersionCode = response.applicationVersion.toInt()
                        val cloudMajorRelease = response.lastMajorReleaseVersion.toInt()
                        val releaseNote = response.releaseNote
                        // 1965 is the version code of this build
                        if (cloudVersionCode > 1965)
                        {
                            val releaseType = response.releaseType

                            if (releaseType.equals("MAJOR_RELEASE", ignoreCase = true))
                            {
                                versionMessage.value = releaseNote
                            }
                            else if (1965 < cloudMajorRelease)
                            {
                                versionMessage.value = releaseNote
                            }
                            else
                            {
                                try
                                {
                                    // Before its effective date the release is optional, from then
                                    // on forced. A ParseException sets nothing, so the flow stops silently.
                                    val currentDate = Calendar.getInstance()
                                    // If the converted string carries a time after the date, parse
                                    // stops after the year, so effectiveDate is midnight of that
                                    // day in the default time zone.
                                    val sdf = SimpleDateFormat("dd-MM-yyyy")
                                    val effectiveDate = sdf.parse(DateUtils.convertUtcToLocal("dd-MM-yyyy HH:mm", response.effectiveDate))
                                    // Milliseconds until the effective date: with midnight
                                    // tomorrow and now at noon, diff is about +12 hours and the
                                    // note goes to updateMessage; with midnight today, about −12
                                    // hours, it goes to versionMessage.
                                    val diff = effectiveDate.time - currentDate.timeInMillis

                                    if (diff > 0)
                                    {
                                        updateMessage.value = releaseNote
                                    }
                                    else
                                    {
                                        versionMessage.value = releaseNote
                                    }
                                }
                                catch (e: ParseException)
                                {
                                    e.printStackTrace()
                                }

                            }

                        }
                        else
                        {
                            // Navigation is decided here only when no newer version code exists;
                            // when a release note is posted, this method does not navigate.
                            decideNavigation()
                        }
                    }
                    else
                    {
                        // A non-success response code means responseObject holds an error body; an
                        // errorCode of "504" (case-insensitive) posts no error at all.
                        val ipayError = gson.fromJson<IpayError>(it.data.responseObject.toString(), IpayError::class.java)
                        if(!ipayError.errorCode.equals("504",true))
                        {
                        if (ipayError.errorMessage != null)
                        {
                            errorState.value = UiMessage(messageType = 1, message = ipayError.errorMessage, showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                        }
                        else
                        {
                            errorState.value = UiMessage(messageType = 2, message = "IPAY_ERROR", showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                        }
                    }
                        }
                } else if (it is ApiResult.Error) {
                    // A case-insensitive substring match on the error text picks the no-internet
                    // string; any other error gets the generic server string.
                    val messageText = if (it.message.contains("No internet connection found", true)) R.string.no_internet else R.string.error_server
                    errorState.value = UiMessage(messageType = 1, message = "", showMessageText = messageText, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                } else if (it == ApiResult.Loading) {

                }
            }
        }
    }

    /**
     * Three outcomes: onboarding not yet shown, a saved user whose name is posted, or
     * welcomeRequired.
     */
    fun navigateNext(){
        if (settings.isOnboardingShown()) {
            if (settings.hasSavedUser()) {
                // The session state is stored as the enum's string form before the saved user name
                // is posted.
                settings.setSessionState(SessionState.Inactive.toString())
                userName.value = settings.getUserName()
            }else{
                welcomeRequired.value = true
            }
        } else {
            navigateToOnboarding.value = true
            // Marked shown after posting the signal, so later launches skip onboarding.
            settings.setOnboardingShown(true)
        }

    }



    /**
     * Public as well as called from init; each call collects a new flow and runs the whole chain
     * again.
     */
    fun fetchClientCredentialToken() {
        val clientCredentialFlow = mainRepository.getClientCredentialToken()
        viewModelScope.launch {
            clientCredentialFlow.collect { it ->
                if (it is ApiResult.Success) {
                    step.value = 1
                    // The token is stored before fetchVersion starts the next request.
                    settings.setClientToken(it.data.access_token)
                    fetchVersion()
                } else if (it is ApiResult.Error) {
                    Log.e("S2", it.message)
                    if (it.message.contains("No internet connection found",true))
                    {
                        errorState.value = UiMessage(messageType = 1, message = "", showMessageText = R.string.no_internet, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                    }
                    else
                    {
                        errorState.value = UiMessage(messageType = 1, message = "", showMessageText = R.string.error_server, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1)
                    }
                } else if (it == ApiResult.Loading) {
                    Log.e("TEMP_TOKEN", "failed")
                }
            }
        }

    }

    /**
     * Sets step 3 before any navigation signal is posted.
     */
    fun decideNavigation() {
        step.value = 3
        if (fromNotification || fromDeepLink) {
            if (settings.hasSavedUser())
            {
                // The PIN prompt receives the saved user name; without a saved user the screen
                // goes to login instead.
                pinPrompt.value = settings.getUserName()
            }else{
                navigateToLogin.value = true
            }
        }

        else
        {
            if (settings.isWelcomeShown())
                navigateNext()
            else
                navigateToWelcome.value = true

        }
    }

    fun setFromNotification(newState: Boolean)
    {
        fromNotification = newState
    }

    fun setFromDeepLink(newState: Boolean)
    {
        fromDeepLink = newState
    }

    /**
     * Only resets the stored remember flag and does not touch the startup sequence.
     */
    fun clearRememberFlag(){
        settings.setRememberFlag(false)
    }


}
