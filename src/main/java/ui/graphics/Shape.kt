package ui.graphics

import unit.LayoutDirection

/**
 * Outline of a layer, computed for its size (width and height packed in a Long, see [geometry.toRect]).
 */
interface Shape {
    fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline
}
