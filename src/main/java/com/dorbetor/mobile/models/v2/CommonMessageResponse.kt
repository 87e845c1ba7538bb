/*
 * Holds one mutable message string; as a data class it compares by value.
 */
package com.dorbetor.mobile.models.v2

data class CommonMessageResponse(

        var message: String
)
