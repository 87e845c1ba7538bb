/*
 * Holds the device id and platform for a challenge request, both non-null.
 */
package com.dorbetor.mobile.models.v2.lc_challenge

data class LcChallengeRequest(var deviceId: String, var platform: String)
