/*
 * Token fields identical to LoginToken's, but a separate type, so the two are not interchangeable.
 */
package com.dorbetor.mobile.models.v2

data class NoLoginToken(
    val access_token : String,
    val refresh_token : String,
    val scope : String,
    val token_type : String,
    val expires_in : Long
)
