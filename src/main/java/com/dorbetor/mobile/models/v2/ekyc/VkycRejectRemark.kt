package com.dorbetor.mobile.models.v2.ekyc

/** Why the video KYC was rejected, as the backend reports it. */
data class VkycRejectRemark(
    val reason: String?
)
