/*
 * Has the same shape as UserBlockRequest: one mutable username, compared by value.
 */
package com.dorbetor.mobile.models.v2

data class UserLockRequest( var username:String)
