/*
 * Carries nic, email, passport and type strings together, all mutable and non-null.
 */
package com.dorbetor.mobile.models.v2

data class ForgotPasswordHint(

        var nic : String,
        var email : String,
        var passport : String,
        var type : String
)
