package ui.graphics

import geometry.toRect
import ui.graphics.Density
import unit.LayoutDirection

/**
 * Holder of the [Shape] used for rectangles.
 */
object RectangleShapes {
    /**
     * One shared instance; rectangleShape always returns this same object, so identity checks
     * against it hold.
     */
    private val RectangleShape: Shape = object : Shape {
        override fun createOutline(
            size: Long,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline.Rectangle {
            return Outline.Rectangle(size.toRect())
        }

        // Fixed name for logs and debugging.
        override fun toString(): String {
            return "RectangleShape"
        }
    }

    /**
     * A [Shape] that represents a rectangular area that fills its containing area.
     */
    val rectangleShape: Shape
        get() = RectangleShape
}
