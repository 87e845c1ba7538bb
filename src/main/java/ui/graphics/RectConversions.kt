package ui.graphics

import android.graphics.Rect
import android.graphics.RectF

/**
 * @return This [geometry.Rect] as an [android.graphics.Rect].
 */
fun geometry.Rect.toRect(): Rect {
    // toInt truncates toward zero, so 2.7f becomes 2 and -2.7f becomes -2.
    return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
}

/**
 * @return This [geometry.Rect] as an [android.graphics.RectF].
 */
fun geometry.Rect.toRectF(): RectF {
    return RectF(left, top, right, bottom)
}
