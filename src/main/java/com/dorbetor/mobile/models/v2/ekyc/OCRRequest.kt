package com.dorbetor.mobile.models.v2.ekyc

/**
 * Asks the server to read an uploaded identity document ("nid", "dl" or "pp").
 */
data class OCRRequest(val docType: String, val imagePath: String?, val reference: String?)
