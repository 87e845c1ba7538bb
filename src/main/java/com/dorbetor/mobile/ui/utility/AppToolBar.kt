/*
 * A custom ConstraintLayout toolbar that inflates its own layout into itself when built and sends
 * back-button clicks to a listener the caller can set later. The caller can place one extra button
 * in a container, either with text or with an image. Adding a button first removes whatever the
 * container held, so only the latest button stays. The show methods reveal the left and right
 * frames, and setTitle changes the title text. A null click callback makes clicks do nothing.
 */
package com.dorbetor.mobile.ui.utility

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorbetor.mobile.R
import app.databinding.AppToolBarBinding

class AppToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class ButtonStyle { BUTTON_WITH_TEXT, BUTTON_WITH_IMAGE }

    var binding: AppToolBarBinding
    /**
     * This is read each time the back button is clicked, so it can be set or changed after
     * construction. While it is null, back clicks are ignored.
     */
    var backButtonListener: ((View) -> Unit)? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated views as children of this layout, so the binding's
        // views become the toolbar's content.
        binding = AppToolBarBinding.inflate(inflater, this, true)

        with(binding.btnBack) {
            setOnClickListener { view -> onBackButtonClick(view) }
        }
    }

    private fun addTextButton(text: Int?): View {
        with(binding.toolBarContainer) {
            // Clearing first means a second addButton call replaces the earlier button instead of
            // adding a second one beside it.
            removeAllViews()

            val button = Button(this@AppToolBar.context).apply {
                background = null
                setTextColor(ContextCompat.getColor(context, R.color.white))
                textSize = 12f
                // The text is a string resource id. With null, the button has no label.
                text?.let { this.text = context.getString(it) }
            }
            addView(button)

            return button
        }
    }

    private fun addImageButton(id: Int?): View {
        with(binding.toolBarContainer) {
            removeAllViews()

            val button = ImageButton(this@AppToolBar.context).apply {
                background = null
                id?.let { resId ->
                    ContextCompat.getDrawable(context, resId)?.let {
                        setImageDrawable(it)
                    }
                }
            }
            addView(button)

            return button
        }
    }

    fun addButton(type: ButtonStyle, text: Int?, image: Int?, callback: ((View) -> Unit)?) {
        when (type) {
            ButtonStyle.BUTTON_WITH_TEXT -> this.addTextButton(text)
            ButtonStyle.BUTTON_WITH_IMAGE -> this.addImageButton(image)
        }.setOnClickListener { view -> dispatchClick(callback, view) }
    }

    fun showBackButton() {
        binding.frameLeft.visibility = View.VISIBLE
    }

    fun showActionButton() {
        binding.frameRight.visibility = View.VISIBLE
    }

    fun setTitle(title: String) {
        binding.titleText.text = title
    }

    private fun onBackButtonClick(view: View) {
        backButtonListener?.invoke(view)
    }

    companion object {
        /**
         * A null callback makes the click a no-op.
         */
        private fun dispatchClick(callback: ((View) -> Unit)?, view: View) {
            callback?.invoke(view)
        }
    }
}
