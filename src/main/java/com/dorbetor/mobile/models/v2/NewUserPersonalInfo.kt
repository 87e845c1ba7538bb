/*
 * Mutable sign-up record with contact, device, identity document, name, referrer, location and
 * credential fields.
 */
package com.dorbetor.mobile.models.v2

/**
 * Every field, latitude and longitude included, is a non-null String, and data class equality
 * compares all fifteen.
 */
data class NewUserPersonalInfo(
    var mobileNo : String,
    var email : String,
    var platform : String,
    var deviceId : String,
    var preferredLanguage : String,
    var nic : String,
    var firstName : String,
    var lastName : String,
    var referrerId : String,
    var latitude : String,
    var longitude : String,
    var username : String,
    var password : String,
    var nationality : String,
    var passport : String

)
