package com.dorbetor.mobile.models.v2.ekyc

/**
 * Asks the server to compare the document photo with the selfie, both given as uploaded object
 * names with their image formats.
 */
data class FaceCompareRequest(
    val sourceImage: String?,
    val sourceImageType: String,
    val targetImage: String?,
    val targetImageType: String,
    val reference: String?
)
