/*
 * Wraps a single mutable username, and being a data class it compares by value.
 */
package com.dorbetor.mobile.models.v2

data class UserBlockRequest(var username: String)
