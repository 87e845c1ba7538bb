package ui.graphics

/**
 * Pixel density and font scale of the surface that a layer draws on.
 */
interface Density {
    val density: Float
    val fontScale: Float
}
