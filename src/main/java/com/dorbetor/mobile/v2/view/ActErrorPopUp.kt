/*
 * Shows a full-screen message described by a UiMessage passed in the "error" extra. messageType
 * chooses the icon, title and message; each text helper takes a string resource when its id is not
 * -1 and the literal text otherwise. After that, the presence of action texts decides whether the
 * action area and its two buttons appear. The first action finishes with RESULT_OK and the second
 * with RESULT_CANCELED. Close finishes without setting a result, and back does nothing.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.databinding.ErrorPopUpBinding
import com.dorbetor.mobile.R
import com.dorbetor.mobile.v2.ActBase
import ui.UiMessage

class ActErrorPopUp : ActBase() {
    lateinit var binding: ErrorPopUpBinding

    /**
     * An id of -1 selects the literal, with null becoming "". Any other value is treated as a
     * string resource. For example, positiveButtonText -1 with action1Text null yields "".
     */
    private fun action1Text(e: UiMessage): String {
        return if (e.positiveButtonText == -1) e.action1Text.orEmpty()
        else getString(e.positiveButtonText)
    }

    private fun action2Text(e: UiMessage): String {
        return if (e.negativeButtonText == -1) e.action2Text.orEmpty()
        else getString(e.negativeButtonText)
    }
    private fun messageText(e: UiMessage): String {
        return if (e.showMessageText == -1) e.message.orEmpty()
        else getString(e.showMessageText)
    }
    private fun titleText(e: UiMessage): String {
        return if (e.showTitleText == -1) e.titleText.orEmpty()
        else getString(e.showTitleText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ErrorPopUpBinding.inflate(layoutInflater);
        setContentView(binding.root)

        // A missing extra, or one that is not a UiMessage, throws NullPointerException here.
        val e = (intent.getSerializableExtra("error") as? UiMessage)!!
        // Types 4 and above 6 match no branch and keep the layout's default icon and texts.
        when (e.messageType) {
            0 -> {
                binding.ivLogo.setImageDrawable(getDrawable(R.drawable.ic_success))
                binding.tvTitle.text=titleText(e)
                binding.tvMessage.text=messageText(e)
                binding.lytAction.visibility = View.GONE
            }
            1 -> {
                binding.ivLogo.setImageDrawable(getDrawable(R.drawable.ic_error))
                binding.tvTitle.text = getString(R.string.error)
                binding.tvMessage.text = messageText(e)
                binding.lytAction.visibility = View.GONE
            }
            // Type 2 ignores every message field and always shows the generic server error.
            2 -> {
                binding.ivLogo.setImageDrawable(getDrawable(R.drawable.ic_error))
                binding.tvTitle.text = getString(R.string.error)
                binding.tvMessage.text = getString(R.string.error_server)
                binding.lytAction.visibility = View.GONE
            }
            3 -> {
                binding.ivLogo.setImageDrawable(getDrawable(R.drawable.ic_info))
                binding.tvTitle.text = getString(R.string.contact_ipay)
                binding.tvMessage.text = messageText(e)
                binding.lytAction.visibility = View.GONE
            }
            5 -> {
                binding.ivLogo.setImageDrawable(getDrawable(R.drawable.ic_self_unlock_info))
                binding.tvTitle.text = titleText(e)
                binding.tvMessage.text = messageText(e)
                binding.lytAction.visibility = View.VISIBLE
            }
            6 -> {
                binding.ivLogo.setImageDrawable(getDrawable(R.drawable.ic_error))
                binding.tvTitle.text = titleText(e)
                binding.tvMessage.text = "Please select the Identification Document Type."
                binding.lytAction.visibility = View.VISIBLE
            }
        }

        // Action texts override the per-type visibility above: with no action text the action area is
        // hidden even for types 5 and 6.
        if (e.action1Text.orEmpty().isNotEmpty() || e.action2Text.orEmpty().isNotEmpty()) {
            binding.lytAction.visibility = View.VISIBLE
            // For type 5 with actions, close is hidden, so the only ways out are the action
            // buttons.
            if (e.messageType == 5) {
                binding.btnClose.visibility = View.GONE
            }
            // Visibility depends on the literal action1Text, but the label comes from
            // action1Text(e), which prefers the resource. For example, a non-empty action1Text
            // with positiveButtonText set shows the resource string. A resource id with an empty
            // action1Text hides the button.
            if (e.action1Text.orEmpty().isNotEmpty()) {
                binding.tvAction.visibility = View.VISIBLE
                binding.tvAction.text = action1Text(e)
                binding.tvAction.setOnClickListener{
                    // RESULT_OK lets the caller tell the first action apart from the second.
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
            else {
                binding.tvAction.visibility = View.GONE
            }
            if (e.action2Text.orEmpty().isNotEmpty()) {
                binding.tvAction2.visibility = View.VISIBLE
                binding.tvAction2.text = action2Text(e)
                binding.tvAction2.setOnClickListener{
                    setResult(RESULT_CANCELED, Intent())
                    finish()
                }
            }
            else {
                binding.tvAction2.visibility = View.GONE
            }

        }
        else {
            binding.lytAction.visibility = View.GONE
        }

        // No result is set, so the caller receives the default RESULT_CANCELED with no data.
        binding.btnClose.setOnClickListener {
            finish()
        }
    }

    override fun onAuthResult(success: Boolean) {
        // Nothing to do on this screen.
    }

    override fun onBackPressed() {
        // Do nothing - prevent back navigation on error popup
    }
}
