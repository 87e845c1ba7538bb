package com.dorbetor.mobile.models.v2.ekyc

import java.io.Serializable

/**
 * The eKYC submission: the identity document's details, the uploaded image object names and the
 * face compare score. Every field starts empty and is filled step by step; Serializable so the
 * request travels between the eKYC screens.
 */
data class RegistrationCompleteRequest(
    var firstName: String?,
    var lastName: String?,
    var nic: String?,
    var passport: String?,
    var nationality: String?,
    var dateOfBirth: String?,
    var gender: String?,
    var address: String?,
    var email: String?,
    var mobileNo: String?,
    var occupation: String?,
    var ekycDocType: String?,
    var ekycFcScore: String?,
    var kycImagePath: String?,
    var nicImagePath: String?,
    var nicOtherImagePath: String?,
    var customerId: String?,
    var userName: String?
) : Serializable
