package com.dorbetor.mobile.models.v2.ekyc

import java.io.Serializable

/**
 * Why an eKYC submission was rejected: one remark per part to resubmit, first one first.
 */
data class EkycRejectRemarkResponse(
    var customerEkycRemarks: ArrayList<CustomerEkycRemark>?
) : Serializable {

    /** "N" when the customer's eKYC went through the old process, so resubmission is not the dynamic flow. */
    var hasNewEkycProcessFollowed: String? = null

    data class CustomerEkycRemark(
        var remarkCode: String?,
        var remarkDescription: String?
    ) : Serializable
}
