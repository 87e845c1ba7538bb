/*
 * Immutable pairing of a response code string with a Gson JSON object payload.
 */
package com.dorbetor.mobile.models.v2

import com.google.gson.JsonObject

class IpayResponseObject(
    val responseCode : String,
    val responseObject: JsonObject
) {
}
