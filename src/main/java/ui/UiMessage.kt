package ui

import java.io.Serializable

/**
 * A message a view model hands its screen to show in a popup or dialog. Texts may come as
 * strings or as string resource ids (-1 when unset); requestCode (-1 when none) is the code the
 * popup's result comes back with.
 */
data class UiMessage(
    val messageType: Int,
    val message: String?,
    val requestCode: Int = -1,
    val titleText: String? = "",
    val action1Text: String? = "",
    val action2Text: String? = "",
    val showMessageText: Int = -1,
    val showTitleText: Int = -1,
    val positiveButtonText: Int = -1,
    val negativeButtonText: Int = -1,
    val isHtml: Boolean = false
) : Serializable
