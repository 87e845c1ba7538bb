/*
 * A single OTP box that reapplies its stored background and text colour on every draw, and its
 * title as hint while unfocused. onFocusChanged only swaps the stored background and clears the
 * hint, so the change appears when the box is next drawn.
 */
package com.dorbetor.mobile.ipay_ui_components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.pin.ColorRes
import app.pin.DrawableRes

class IpayOTPEditText : AppCompatEditText{
    var textcolor: Int = resources.getColor(ColorRes.textColor)
    /**
     * Shown as the hint while unfocused; it stays empty unless set.
     */
    var title: String = ""
    var bg: Drawable = resources.getDrawable(DrawableRes.otpEditTextBg)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        super.setBackground(bg)
        // On API 29 and above the text cursor drawable is also cleared on every draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textCursorDrawable = null
        }
        super.setTextColor(textcolor)
        // The hint is reset to title on every draw while unfocused, so the hint cleared on focus
        // stays cleared until blur.
        if (!isFocused) {
            super.setHint(this.title)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if(focused) {
            // Focus gives the focused background and an empty hint. Blur restores the normal
            // background, and onDraw puts title back as the hint.
            bg = resources.getDrawable(DrawableRes.otpEditTextBgFocused)
            hint = ""
        } else {
            bg = resources.getDrawable(DrawableRes.otpEditTextBg)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
