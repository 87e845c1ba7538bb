/*
 * Holds four non-null strings: reference id, solrolix code, platform and challenge.
 */
package com.dorbetor.mobile.models.v2.lc_challenge

data class LcChallengeResponse(var referenceId: String,
                               var solrolixCode: String,
                               var platform: String,
                               var challenge: String)
