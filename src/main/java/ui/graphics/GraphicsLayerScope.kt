package ui.graphics

/**
 * Properties of a drawing layer: scale, alpha, translation, elevation, rotation, camera distance,
 * pivot, outline shape and clipping, read in the [Density] of the layer.
 */
interface GraphicsLayerScope : Density {
    var scaleX: Float
    var scaleY: Float
    var alpha: Float
    var translationX: Float
    var translationY: Float
    var shadowElevation: Float
    var rotationX: Float
    var rotationY: Float
    var rotationZ: Float
    var cameraDistance: Float
    var transformOrigin: TransformOrigin
    var shape: Shape
    var clip: Boolean
}
