/*
 * Mutable login request with grant type, client credentials, user credentials and device id.
 */
package com.dorbetor.mobile.models.v2

data class LoginRequest (

    var grant_type : String,
    var client_id : String,
    var client_secret : String,
    var username : String,
    var password : String,
    var deviceId : String
)
