package ui.graphics

/**
 * Pivot of a layer's scale and rotation, as fractions of its width and height.
 */
data class TransformOrigin(val pivotFractionX: Float, val pivotFractionY: Float) {
    companion object {
        val center = TransformOrigin(0.5f, 0.5f)
    }
}
