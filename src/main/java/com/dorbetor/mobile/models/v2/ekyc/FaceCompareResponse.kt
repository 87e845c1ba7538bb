package com.dorbetor.mobile.models.v2.ekyc

/**
 * How alike the document photo and the selfie are.
 */
data class FaceCompareResponse(val similarityScore: String?)
