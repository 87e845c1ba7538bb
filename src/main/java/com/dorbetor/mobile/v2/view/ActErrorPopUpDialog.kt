/*
 * Shows a modal message screen built from the UiMessage passed under the "error" extra, choosing
 * icon, title, message and button text from its messageType. The text helpers prefer a string
 * resource id and fall back to the literal text when the id is -1. A single action button finishes
 * the screen, setting RESULT_OK for types 0 and 1, or calling performLogout for type 1 with
 * requestCode 11956. Type 4 instead shows two buttons: the left one returns RESULT_CANCELED and
 * the right one returns RESULT_OK. Back presses are ignored, so the user can leave only through a
 * button.
 */
package com.dorbetor.mobile.v2.view

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import com.dorbetor.mobile.v2.ActBase
import app.databinding.ErrorPopUpDialogBinding
import ui.UiMessage

class ActErrorPopUpDialog : ActBase() {
    /**
     * Assigned in onCreate before any listener or helper touches the views.
     */
    lateinit var binding: ErrorPopUpDialogBinding

    override fun onAuthResult(authenticated: Boolean) {
    }

    override fun onBackPressed() {
        //Do not allow pressing back on error popups !!!
    }

    /**
     * A resource id of -1 means "use the literal"; e.g. positiveButtonText = -1 with action1Text
     * null yields "".
     */
    private fun getAction1Text(
        uiMessage: UiMessage,
    ): String = (if (uiMessage.positiveButtonText != -1) getString(uiMessage.positiveButtonText) else uiMessage.action1Text.orEmpty())

    /**
     * Reads the same text as getMessageText, so a resource id of -1 falls back to the literal
     * message.
     */
    private fun getMessageHtml(
        uiMessage: UiMessage,
    ): Spanned {
        var html: Spanned
        val message = getMessageText(uiMessage);
        // API 24+ needs the flag overload; older devices only have the single-argument fromHtml.
        html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(message)
        };
        return html
    }

    private fun getMessageText(
        uiMessage: UiMessage,
    ): String = (if (uiMessage.showMessageText != -1) getString(uiMessage.showMessageText) else uiMessage.message.orEmpty())

    /**
     * Same -1 fallback rule as the message and action helpers, applied to the title.
     */
    private fun getTitleText(
        uiMessage: UiMessage,
    ): String = (if (uiMessage.showTitleText != -1) getString(uiMessage.showTitleText) else uiMessage.titleText.orEmpty())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ErrorPopUpDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra, or one of another type, makes the safe cast null and `!!` then throws,
        // so callers must always put a UiMessage under "error".
        val error = (intent.getSerializableExtra("error") as? UiMessage)!!

        // A messageType outside 0..5 matches no branch and leaves the layout's default views
        // untouched.
        when (error.messageType) {
            // success
            0 -> {
                binding.ivLogo.setImageDrawable(
                    getDrawable(com.dorbetor.mobile.R.drawable.ic_self_unlock_success))
                binding.tvTitle.text = getTitleText(error)
                // Type 0 parses HTML only when isHtml is set, while type 1 decides by comparing
                // showMessageText with one specific resource id.
                if (error.isHtml) {
                    binding.tvMessage.text = getMessageHtml(error)
                } else {
                    binding.tvMessage.text = getMessageText(error)
                }
                binding.tvAction.text = resources.getString(com.dorbetor.mobile.R.string.close)
            }
            // info
            1 -> {
                binding.ivLogo.setImageDrawable(
                    getDrawable(com.dorbetor.mobile.R.drawable.ic_self_unlock_info))
                binding.tvTitle.text = getTitleText(error)
                if (error.showMessageText == com.dorbetor.mobile.R.string.logout_device_message) {
                    binding.tvMessage.text = getMessageHtml(error)
                } else {
                    binding.tvMessage.text = getMessageText(error)
                }
                binding.tvAction.text = this.getAction1Text(error)
            }
            // unlock warning
            2 -> {
                binding.ivLogo.setImageDrawable(
                    getDrawable(com.dorbetor.mobile.R.drawable.ic_error))
                // Types 2 and 3 ignore the message's title fields and show fixed strings.
                binding.tvTitle.setText(getString(com.dorbetor.mobile.R.string.unlock_warn))
                binding.tvMessage.text = getMessageText(error)
                binding.tvAction.text = resources.getString(com.dorbetor.mobile.R.string.self_unlock_try_again)
            }
            // error
            3 -> {
                binding.ivLogo.setImageDrawable(
                    getDrawable(com.dorbetor.mobile.R.drawable.ic_error))
                binding.tvTitle.setText(getString(com.dorbetor.mobile.R.string.error))
                binding.tvMessage.text = getMessageText(error)
                binding.tvAction.text = resources.getString(com.dorbetor.mobile.R.string.close)
            }
            // two-option dialog
            4 -> {
                binding.ivLogo.visibility = View.GONE
                // Unlike the other types, this uses titleText directly and never consults
                // showTitleText.
                binding.tvTitle.text = error.titleText.orEmpty()
                binding.tvMessage.text = getMessageText(error)
                binding.tvAction.visibility = View.GONE
                // This visibility is checked again below to decide whether the two buttons get
                // wired.
                binding.lytBtnTwoOption.visibility = View.VISIBLE
                binding.viewOldLine.visibility = View.GONE
                binding.viewNewLine.visibility = View.VISIBLE
            }
            // blue info
            5 -> {
                binding.ivLogo.setImageDrawable(
                    getDrawable(com.dorbetor.mobile.R.drawable.ic_blue_info))
                binding.tvTitle.text = getTitleText(error)
                binding.tvMessage.text = getMessageText(error)
                binding.tvAction.text = resources.getString(com.dorbetor.mobile.R.string.close)
            }
        }

        binding.tvAction.setOnClickListener {
            // Types 2, 3 and 5 finish without setResult, so the caller receives the Activity
            // default RESULT_CANCELED.
            if (error.messageType == 0) {
                setResult(Activity.RESULT_OK, android.content.Intent())
            } else if (error.messageType == 1 && error.requestCode == 11956) {
                performLogout()
            } else if (error.messageType == 1){
                setResult(Activity.RESULT_OK, android.content.Intent())
            }
            finish()
        }

        // Only the type 4 branch sets this layout visible here, so the other types skip the
        // two-button setup.
        if (binding.lytBtnTwoOption.visibility == View.VISIBLE) {

            // A null or empty action text hides that button, so a type 4 message may end up
            // showing only one button or none.
            if (error.action1Text.orEmpty().isNotEmpty()) {
                binding.btnLeft.visibility = View.VISIBLE
                binding.btnLeft.text = error.action1Text.orEmpty()
                binding.btnLeft.setOnClickListener {
                    this.setResult(Activity.RESULT_CANCELED, android.content.Intent());
                    finish()
                }
            } else{
                binding.btnLeft.visibility = View.GONE
            }

            if (error.action2Text.orEmpty().isNotEmpty()) {
                binding.btnRight.visibility = View.VISIBLE
                binding.btnRight.text = error.action2Text.orEmpty()
                binding.btnRight.setOnClickListener {
                    this.setResult(Activity.RESULT_OK, android.content.Intent());
                    finish()
                }
            } else{
                binding.btnRight.visibility = View.GONE
            }

        }
    }
}
