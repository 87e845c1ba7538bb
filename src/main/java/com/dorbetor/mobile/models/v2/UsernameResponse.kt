/*
 * Holds one mutable username string, with equals, hashCode, copy and toString generated.
 */
package com.dorbetor.mobile.models.v2

data class UsernameResponse(var username: String)
