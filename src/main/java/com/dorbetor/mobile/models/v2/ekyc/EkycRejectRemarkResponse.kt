package com.dorbetor.mobile.models.v2.ekyc

import java.io.Serializable

/**
 * Why an eKYC submission was rejected: one remark per part to resubmit, first one first.
 */
data class EkycRejectRemarkResponse(
    var customerEkycRemarks: ArrayList<CustomerEkycRemark>?
) : Serializable {

    data class CustomerEkycRemark(
        var remarkCode: String?,
        var remarkDescription: String?
    ) : Serializable
}
