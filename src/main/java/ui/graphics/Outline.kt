package ui.graphics

/**
 * The outline a [Shape] gives for a size.
 */
sealed class Outline {
    class Rectangle(val rect: geometry.Rect) : Outline()
}
