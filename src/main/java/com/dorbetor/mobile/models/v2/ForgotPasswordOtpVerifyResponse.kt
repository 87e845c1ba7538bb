/*
 * Holds a message and a status; as a plain class, equality is by reference, not by field.
 */
package com.dorbetor.mobile.models.v2

class ForgotPasswordOtpVerifyResponse(
        var message: String,
        var status: String
)
