package com.dorbetor.mobile.models.v2.ekyc

/**
 * What the server read from an identity document.
 */
data class OCRResponse(
    val idNumber: String?,
    val adminNo: String?,
    val fullName: String?,
    val nationality: String?
)
