package com.dorbetor.mobile.ipay_ui_components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.pin.ColorRes
import app.pin.DrawableRes

class IpayEditText : AppCompatEditText {
    var hint: String
        @JvmName("getHintText") get
    var title: String
    var bg: Drawable = resources.getDrawable(DrawableRes.editTextBg)

    var textcolor: Int = resources.getColor(ColorRes.textColor)

    /**
     * title and hint start empty; the wrapping field fills both from its title attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        title = ""
        hint = ""
    }

    //call this function to show error on the text field
    @SuppressLint("UseCompatLoadingForDrawables")
    fun showErrorStyle() {
        bg = resources.getDrawable(DrawableRes.editTextBgError)
        // The error colour is stored in textcolor, so onDraw keeps applying it on every draw.
        textcolor = resources.getColor(ColorRes.errorColor)
        super.setTextColor(textcolor)
    }

    /**
     * The background, text colour and hint are reapplied on every draw, so assigning bg or hint
     * only shows up on the next redraw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        super.setBackground(bg)
        super.setTextColor(textcolor)
        super.setHint(hint)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // The error colour, like the error background, lasts until focus moves.
        textcolor = resources.getColor(ColorRes.textColor)
        // While focused the hint is cleared; on blur it returns to the title.
        if(focused) {
            bg = resources.getDrawable(DrawableRes.editTextBgFocused)
            hint = ""
        } else {
            hint = this.title
            if(text == null || "" == text.toString()) {
                bg = resources.getDrawable(DrawableRes.editTextBg)
            } else {
                bg = resources.getDrawable(DrawableRes.editTextBgFocused) //Field has value therefore keep the focused background
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
