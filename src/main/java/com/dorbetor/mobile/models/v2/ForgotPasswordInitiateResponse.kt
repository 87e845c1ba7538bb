/*
 * Pairs a message with a status string; both are mutable and non-null.
 */
package com.dorbetor.mobile.models.v2

data class ForgotPasswordInitiateResponse(

        var message: String,
        var status : String
)
