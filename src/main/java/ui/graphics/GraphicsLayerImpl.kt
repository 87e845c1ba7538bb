/*
 * Holds mutable layer transform and drawing properties for GraphicsLayerScope, starting from
 * identity values. It answers density and fontScale from a replaceable Density that defaults to
 * createDensity(1f). reset lets one instance be reused between layers.
 */
package ui.graphics

import ui.graphics.Density
import unit.createDensity

internal class GraphicsLayerImpl : GraphicsLayerScope {
    override var scaleX = 1f
    override var scaleY = 1f
    override var alpha = 1f
    override var translationX = 0f
    override var translationY = 0f
    override var shadowElevation = 0f
    override var rotationX = 0f
    override var rotationY = 0f
    override var rotationZ = 0f
    override var cameraDistance = 8f
    override var transformOrigin = TransformOrigin.center
    override var shape: Shape = RectangleShapes.rectangleShape
    override var clip: Boolean = false

    /**
     * The values here must stay in step with the initializers above, or a reused instance keeps
     * stale state. graphicsDensity is not reset and keeps whatever setDensity last set.
     */
    fun reset() {
        scaleX = 1f
        scaleY = 1f
        alpha = 1f
        translationX = 0f
        translationY = 0f
        shadowElevation = 0f
        rotationX = 0f
        rotationY = 0f
        rotationZ = 0f
        cameraDistance = 8f
        transformOrigin = TransformOrigin.center
        shape = RectangleShapes.rectangleShape
        clip = false
    }

    private var graphicsDensity: Density = createDensity(1f)

    fun setDensity(value: Density) {
        graphicsDensity = value
    }

    override val density: Float
        get() = graphicsDensity.density

    override val fontScale: Float
        get() = graphicsDensity.fontScale
}
