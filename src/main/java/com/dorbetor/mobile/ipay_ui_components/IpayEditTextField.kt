/*
 * Builds a labelled input by inflating a layout into this RelativeLayout and keeping references to
 * its children. The constructor finds every child first, then reads the XML attributes and applies
 * them through the private setters. Max length and allowed digits become InputFilters collected in
 * inputFilters. Focus changes on the edit text drive updateTitleVisibility, which also hides any
 * message shown by setError.
 */
package com.dorbetor.mobile.ipay_ui_components

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.pin.DigitsInputFilter
import app.pin.IdRes
import app.pin.LayoutRes
import app.pin.StyleableRes

open class IpayEditTextField : RelativeLayout {
    private var digits: String = ""
    private var info: String = ""
    private var maxLength: String = ""
    private var title: String = ""
    private var leftDrawable: Drawable? = null
    lateinit var tvTitle: TextView
    lateinit var editText: IpayEditText
    lateinit var tvError: TextView
    lateinit var tvInfo: TextView
    lateinit var eye: ImageView
    lateinit var left_icon: ImageView
    lateinit var lytPwStrength: RelativeLayout
    lateinit var  lytStrength1: RelativeLayout
    lateinit var  lytStrength2: RelativeLayout
    lateinit var  lytStrength3: RelativeLayout
    /**
     * Holds the filters added through appendFilter. It starts empty and grows by one for each
     * filter added.
     */
    var inputFilters = arrayOfNulls<InputFilter>(0)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Inflation must come first, because each findViewById below throws through !! if the
        // layout lacks that id.
        inflate(context, LayoutRes.layoutPrimary, this)

        this.editText = findViewById(IdRes.et)!!
        this.tvError = findViewById(IdRes.tvError)!!
        this.tvTitle = findViewById(IdRes.tvTitle)!!
        this.tvInfo = findViewById(IdRes.tvInfo)!!

        this.lytPwStrength = findViewById(IdRes.lytPwStrength)!!
        this.lytStrength1 = findViewById(IdRes.lytStrength1)!!
        this.lytStrength2 = findViewById(IdRes.lytStrength2)!!
        this.lytStrength3 = findViewById(IdRes.lytStrength3)!!

        this.eye = findViewById(IdRes.eye)!!
        this.left_icon = findViewById(IdRes.left_icon)!!

        // IpayEditText's own onFocusChanged still handles background, colour and hint. This
        // listener only changes the title and error views.
        this.editText.onFocusChangeListener = OnFocusChangeListener { view, focused ->
            onEditTextFocusChange(view, focused)
        }

        // The attributes are applied after every child is found, since the setters write to those
        // children. Max length is appended before digits, so with both set the filters are
        // [LengthFilter, digits filter].
        val attributes = context.obtainStyledAttributes(attrs, StyleableRes.IpayEditTextField)
        setTitle(attributes.getString(StyleableRes.title) ?: "")
        setInfo(attributes.getString(StyleableRes.info) ?: "")
        setMaxLength(attributes.getString(StyleableRes.maxLength) ?: "")
        setDigits(attributes.getString(StyleableRes.digits) ?: "")
        this.setLeftDrawable(attributes.getDrawable(StyleableRes.leftDrawable))
        attributes.recycle()
    }

    // Returns the current filters with the new one appended and stores the result
    private fun appendFilter(newFilter: InputFilter) : Array<InputFilter?> {
        // For example, with one stored filter a two-slot array gets it at index 0 and newFilter at
        // index 1. Callers assign the result to editText.filters, which replaces the edit text's
        // filters with exactly this list.
        val updatedLength = inputFilters.size + 1
        val updatedInputFilters = arrayOfNulls<InputFilter>(updatedLength)
        for (i in 0 until updatedLength) {
            updatedInputFilters[i] = if(i < inputFilters.size) inputFilters[i] else newFilter
        }
        this.inputFilters = updatedInputFilters
        return updatedInputFilters
    }

    private fun setTitle(title: String) {
        this.title = title
        this.editText.title = this.title
        // The title also serves as the first hint, and IpayEditText puts its title back as the
        // hint whenever it loses focus.
        this.editText.hint = this.title
        this.tvTitle.text = this.title
    }

    private fun setInfo(info: String) {
        this.info = info
        this.tvInfo.text = this.info
        // tvInfo becomes visible even when info is empty.
        this.tvInfo.visibility = View.VISIBLE
    }

    private fun setDigits(digits: String) {
        this.digits = digits
        if (this.digits.isNotEmpty()) {
            val digitFilter = DigitsInputFilter(this.digits)
            this.editText.filters = appendFilter(digitFilter)
        }
    }

    private fun setLeftDrawable(drawable: Drawable?) {
        this.leftDrawable = drawable
        if ( this.leftDrawable != null) {
            this.left_icon.setImageDrawable(this.leftDrawable)
        }
    }

    private fun setMaxLength(maxLength: String) {
        this.maxLength = maxLength
        if ( "" != this.maxLength) {
            // The value must be a decimal integer string. For example "16" gives a 16-character
            // limit, while a non-numeric value makes toInt throw during construction.
            val maxLengthFilter = InputFilter.LengthFilter(this.maxLength.toInt())
            this.editText.filters = appendFilter(maxLengthFilter)
        }
    }

    fun updateTitleVisibility(focused: Boolean) {
        if (focused) {
            this.tvError.visibility = View.GONE
            this.tvTitle.visibility = View.VISIBLE
        } else {
            if (this.editText.text == null || "" == this.editText.text.toString()) {
                this.tvTitle.visibility = View.GONE
            } else {
                this.tvTitle.visibility = View.VISIBLE
            }
        }
        // This runs on both gain and loss of focus, so a message from setError lasts only until
        // the next focus change.
        this.tvError.visibility = View.GONE
    }

    fun setError(msg: String) {
        // The error background and colour are held in IpayEditText, and its onFocusChanged resets
        // them.
        this.editText.showErrorStyle()
        this.tvError.visibility = View.VISIBLE
        this.tvError.text = msg
    }

    private fun onEditTextFocusChange(view: View, focused: Boolean) {
        updateTitleVisibility(focused)
    }

    fun setHint(hint: String) {
        // IpayEditText rewrites its hint on each focus change, so this hint lasts only until then.
        this.editText.hint = hint
    }
    fun setTittle(title: String) {
        setTitle(title)
    }
}
