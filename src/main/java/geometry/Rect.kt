package geometry

/**
 * A rectangle given by its edges, in pixels.
 */
data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float)

/**
 * The rectangle from the origin to a size packed in a Long (the width's float bits high, the
 * height's low).
 */
fun Long.toRect(): Rect =
    Rect(0f, 0f, Float.fromBits((this ushr 32).toInt()), Float.fromBits(this.toInt()))
