package unit

import ui.graphics.Density

/**
 * A [Density] holding the given values.
 */
fun createDensity(density: Float, fontScale: Float = 1f): Density = DensityImpl(density, fontScale)

private data class DensityImpl(override val density: Float, override val fontScale: Float) : Density
