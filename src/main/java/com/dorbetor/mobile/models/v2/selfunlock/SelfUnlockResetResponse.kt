/*
 * Immutable value holding only a status string and a message string.
 */
package com.dorbetor.mobile.models.v2.selfunlock

data class SelfUnlockResetResponse(val status: String,
                                   val message: String)
