/*
 * Turns the labelled field into a password input with a show/hide eye and a three-bar strength
 * indicator. The base constructor inflates and configures the children first. This constructor
 * then masks input, shows the bars and eye, and lets the hideToggel attribute hide the eye again.
 * setStrengthIndicator colours the bars and reuses tvError for the strength message.
 */
package com.dorbetor.mobile.ipay_ui_components

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.graphics.Typeface
import android.view.View
import app.pin.ColorRes
import app.pin.DrawableRes
import app.pin.StyleableRes

class IpayNewPasswordField: IpayEditTextField {
    private val STRENGTH_WEAK = 1
    private val STRENGTH_MEDIUM = 2
    private val STRENGTH_STRONG = 3
    /**
     * False means the text is masked, and each eye click flips it. Setting it from outside
     * therefore changes what the next click does.
     */
    var toggle_pw: Boolean = false
    private var hideToggel: String = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.editText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        this.lytPwStrength.visibility = View.VISIBLE
        // The eye is shown here, then setHideToggel below decides its final state.
        this.eye.visibility = View.VISIBLE

        val attributes = context.obtainStyledAttributes(attrs, StyleableRes.IpayEditTextField)
        setHideToggel(attributes.getString(StyleableRes.hideToggel) ?: "")
        attributes.recycle()

        this.eye.setOnClickListener(OnClickListener { view ->
            onEyeClicked(view)
        })
    }

    private fun onEyeClicked(view: View) {
        // A click in the masked state shows the eyeShow icon and switches to plain text; the next
        // click restores masking.
        if (!toggle_pw) {
            eye.setImageDrawable(resources.getDrawable(DrawableRes.eyeShow))
            this.editText.inputType = InputType.TYPE_CLASS_TEXT
            toggle_pw = true
        } else {
            eye.setImageDrawable(resources.getDrawable(DrawableRes.eyeHide))
            this.editText.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
            // When masking again, the typeface and PasswordTransformationMethod are set as well as
            // the password input type.
            this.editText.typeface = Typeface.SANS_SERIF
            this.editText.transformationMethod = PasswordTransformationMethod.getInstance()
            toggle_pw = false
        }
    }


    /**
     * Example: strength 2 colours bars 1 and 2 medium and bar 3 inactive, and tints the message
     * medium. Any value other than 1, 2 or 3 leaves the bars and tint unchanged but still shows
     * msg. The tint stays on tvError for later setError messages, which only set text and
     * visibility.
     */
    fun setStrengthIndicator(strength: Int, msg: String) {
        if (strength == STRENGTH_WEAK) {
            lytStrength1.setBackgroundColor(resources.getColor(ColorRes.strengthWeak))
            lytStrength2.setBackgroundColor(resources.getColor(ColorRes.strengthInactive))
            lytStrength3.setBackgroundColor(resources.getColor(ColorRes.strengthInactive))
            tvError.setTextColor(resources.getColor(ColorRes.strengthWeak))
        } else if (strength == STRENGTH_MEDIUM) {
            lytStrength1.setBackgroundColor(resources.getColor(ColorRes.strengthMedium))
            lytStrength2.setBackgroundColor(resources.getColor(ColorRes.strengthMedium))
            lytStrength3.setBackgroundColor(resources.getColor(ColorRes.strengthInactive))
            tvError.setTextColor(resources.getColor(ColorRes.strengthMedium))
        } else if (strength == STRENGTH_STRONG) {
            lytStrength1.setBackgroundColor(resources.getColor(ColorRes.strengthStrong))
            lytStrength2.setBackgroundColor(resources.getColor(ColorRes.strengthStrong))
            lytStrength3.setBackgroundColor(resources.getColor(ColorRes.strengthStrong))
            tvError.setTextColor(resources.getColor(ColorRes.strengthStrong))
        }
        tvError.visibility = View.VISIBLE
        tvError.text = msg
    }

    fun setHideToggel(hide: String) {
        this.hideToggel = hide
        // Only the exact string "hide" hides the eye; any other value, empty included, shows it.
        if ( "hide" == this.hideToggel) {
            this.eye.visibility = View.GONE
        } else {
            this.eye.visibility = View.VISIBLE
        }
    }

    //Getters and Setters
    fun getHideToggel(): String {
        return hideToggel
    }

    fun getPW_STRENGTH_WEAK(): Int {
        return STRENGTH_WEAK
    }

    fun getPW_STRENGTH_STRONG(): Int {
        return STRENGTH_STRONG
    }

    fun getPW_STRENGTH_MEDIUM(): Int {
        return STRENGTH_MEDIUM
    }

}
