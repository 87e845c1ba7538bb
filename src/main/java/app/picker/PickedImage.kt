/*
 * Lists the image sources a pick can use: gallery, camera or both.
 */
package app.picker

enum class PickedImage { GALLERY, CAMERA, BOTH }
