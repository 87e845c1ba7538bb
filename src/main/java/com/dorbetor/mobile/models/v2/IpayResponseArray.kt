/*
 * Pairs a response code string with a Gson JsonArray whose elements remain untyped JSON.
 */
package com.dorbetor.mobile.models.v2

import com.google.gson.JsonArray

class IpayResponseArray(
        val responseCode: String,
        val responseObject: JsonArray
)
