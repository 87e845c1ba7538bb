/*
 * Immutable token data: access and refresh tokens, scope, type and Long expiry.
 */
package com.dorbetor.mobile.models.v2

data class LoginToken(
    val access_token : String,
    val refresh_token : String,
    val scope : String,
    val token_type : String,
    val expires_in : Long
)
