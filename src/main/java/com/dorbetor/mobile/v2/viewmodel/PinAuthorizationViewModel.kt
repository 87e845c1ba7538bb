/*
 * Drives a four-digit PIN keypad in set, confirm and verify modes. enterDigit appends digits to
 * pinEntry and mirrors each one into one of four display LiveData slots. On the fourth digit it
 * dispatches by mode. In set mode the first PIN is kept in confirmPinEntry and the screen switches
 * to confirm mode. In confirm mode a matching second entry is saved to AccountManager and
 * settings. In verify mode the entry is compared with the stored code, and wrong attempts are
 * counted in settings until the limit logs the user out and resets settings.
 */
package com.dorbetor.mobile.v2.viewmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.AccountHelper
import app.repository.MainRepository
import app.ui.alert.SessionState
import com.dorbetor.mobile.R
import com.dorbetor.mobile.v2.view.PinMode
import ui.UiMessage

/**
 * ViewModel for PinAuthorization screen.
 * 
 * State:
 * - mode: PinMode value (set, confirm, verify)
 * - title / subtitle: Texts for the confirm step
 * - pinVerified: Whether PIN was verified
 * 
 * Actions:
 * - enterDigit(): Add digit to PIN
 * - deleteDigit(): Remove last digit
 * - verifyPin(): Check PIN against stored value
 * - saveAccountPin(): Save PIN to account
 * - handleWrongPin(): Handle wrong PIN attempts
 */
class PinAuthorizationViewModel(
    private val mainRepository: MainRepository,
    private val settings: com.dorbetor.mobile.util.entity.Settings,
    private val accountManager: AccountManager,
    application: Application
): AndroidViewModel(application) {
    /**
     * This is the wrong-PIN limit. The attempt counter lives in settings, not in this object, and
     * handleWrongPin compares it against this value.
     */
    private val maxAttempts = 5
    /**
     * pinEntry holds the digits typed so far, at most four. confirmPinEntry keeps the first PIN
     * entered in set mode.
     */
    private var pinEntry: String = ""
    private var confirmPinEntry: String = ""
    /**
     * The mode is -1 until the caller assigns a PinMode value. enterDigit only acts on the fourth
     * digit when mode equals one of those values.
     */
    var mode: Int=-1

    /**
     * Each slot shows one typed digit, and an empty string means the slot is blank.
     */
    private val firstDigitData = MutableLiveData<String>()
    val firstDigit: LiveData<String> get() = firstDigitData

    private val secondDigitData = MutableLiveData<String>()
    val secondDigit: LiveData<String> get() = secondDigitData

    private val thirdDigitData = MutableLiveData<String>()
    val thirdDigit: LiveData<String> get() = thirdDigitData

    private val fourthDigitData = MutableLiveData<String>()
    val fourthDigit: LiveData<String> get() = fourthDigitData

    private val titleData = MutableLiveData<String>()
    val title: LiveData<String> get() = titleData

    private val subtitleData = MutableLiveData<String>()
    val subtitle: LiveData<String> get() = subtitleData

    private val dialogData = MutableLiveData<UiMessage>()
    val dialogMessage: LiveData<UiMessage> get() = dialogData

    private val pinConfirmedData = MutableLiveData<Boolean>()
    val pinConfirmed: LiveData<Boolean> get() = pinConfirmedData

    private val pinVerifiedData = MutableLiveData<Boolean>()
    val pinVerified: LiveData<Boolean> get() = pinVerifiedData

    private val pinLockedData = MutableLiveData<Boolean>()
    val pinLocked: LiveData<Boolean> get() = pinLockedData

    /**
     * Compares the entry with the code from AccountHelper.getPiCode. A match resets the attempt
     * counter, marks the session Active and sets pinVerified.
     */
    private fun verifyPin() {
        val pin = AccountHelper.getPiCode(getApplication<Application>())
        if (pinEntry == pin) {
            settings.setPinAttempts(0)
            settings.setSessionState(SessionState.Active.name)
            pinVerifiedData.value = true
        } else {
            handleWrongPin()
        }
    }


    /**
     * Compares the second entry with the first one saved in set mode. On a mismatch, pinEntry and
     * the slots are left as they are, so more digits are ignored until deleteDigit shortens the
     * entry.
     */
    fun confirmPin() {
        if (pinEntry == confirmPinEntry) {
            saveAccountPin(pinEntry)
            pinConfirmedData.value = true
        } else {
            showPinMismatch()
        }
    }

    /**
     * Clears the slots and pinEntry so the second entry starts empty. confirmPinEntry is kept for
     * the comparison in confirmPin.
     */
    fun switchToConfirmMode() {
        mode = PinMode.confirm()
        titleData.value = getApplication<Application>().getString(R.string.confirm_pin_code)
        subtitleData.value = getApplication<Application>().getString(R.string.confirm_pin_code_to_verify)
        clearDigits()
        pinEntry = ""
    }

    fun enterDigit(digit: Int) {
        if (pinEntry.length < 4) {
            when (pinEntry.length) {
                0 -> firstDigitData.value = digit.toString()
                1 -> secondDigitData.value = digit.toString()
                2 -> thirdDigitData.value = digit.toString()
                3 -> fourthDigitData.value = digit.toString()
            }
            // The slot is chosen from the length before appending. For example, with pinEntry "73"
            // (length 2) the digit goes to the third slot.
            pinEntry += digit

            if (pinEntry.length == 4) {
                if (mode == PinMode.set()) {
                    confirmPinEntry = pinEntry
                    switchToConfirmMode()
                } else if (mode == PinMode.confirm()) {
                    // Confirm pin logic
                    confirmPin()
                } else if (mode == PinMode.verify()) {
                    verifyPin()
                }
            }
        }
    }

    fun showPinMismatch() {
        val error = getApplication<Application>().getString(R.string.pin_mismatch)
        dialogData.value = UiMessage(
            1, error,
            showMessageText = R.string.pin_mismatch, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
        )
    }

    /**
     * For example, with 3 earlier failures the counter becomes 4, and the message reads
     * "<pin_mismatch> 1 <attempts_pending>". On exactly the fifth failure the counter resets, the
     * user is logged out, the session and settings are cleared and pinLocked is set.
     */
    fun handleWrongPin() {
        settings.incrementPinAttempts()
        val message: String
        if (settings.getPinAttempts() ==  maxAttempts) {
            message = getApplication<Application>().getString(R.string.pin_error_log_again)
            settings.setPinAttempts(0)
            settings.logoutUser()
            settings.clearSession()
            settings.resetSettings()
            clearDigits()
            pinLockedData.value = true
        } else {
            val remaining = maxAttempts - settings.getPinAttempts()
            val pendingText = getApplication<Application>().getString(R.string.attempts_pending)
            message = getApplication<Application>().getString(R.string.pin_mismatch) + " " + remaining + " " + pendingText
        }
        dialogData.value = UiMessage(
            1, message,
            showMessageText = -1, showTitleText = -1, positiveButtonText = -1, negativeButtonText = -1
        )
    }

    fun clearDigits() {
        firstDigitData.value = ""
        secondDigitData.value = ""
        thirdDigitData.value = ""
        fourthDigitData.value = ""
    }

    /**
     * The regex ".$" removes the final character, so "483" becomes "48". A null input returns
     * null.
     */
    fun removeLastChar(s: String?): String? {
        return s?.replace(".$".toRegex(), "")
    }

    /**
     * The slot is cleared using the length before trimming. For example, at length 3 the third
     * slot is cleared and "483" becomes "48".
     */
    fun deleteDigit() {
        if (pinEntry.isNotEmpty()) {
            when (pinEntry.length) {
                1 -> firstDigitData.value = ""
                2 -> secondDigitData.value = ""
                3 -> thirdDigitData.value = ""
                4 -> fourthDigitData.value = ""
            }
            pinEntry = removeLastChar(pinEntry).toString()
        }
    }

    /**
     * Adds an account named by settings.getAccountName() with no password, stores the current
     * entry under the "picode" user-data key, and also records the PIN and its setup flag in
     * settings.
     */
    fun saveAccountPin(pin: String) {
        val account = Account(settings.getAccountName(), "com.loits")
        accountManager.addAccountExplicitly(account, null, null)
        accountManager.setUserData(account, "picode", pinEntry)
        settings.markPinSetup()
        settings.setPinCode(pinEntry)
    }

}
