/*
 * Carries a mobile number, confirmation code and new password as three required, mutable strings.
 */
package com.dorbetor.mobile.models.v2

data class PasswordReset(var mobileNo: String,
                              var confirmationCode:String,
                              var newPassword: String
)
