package com.dorbetor.mobile.models.v2.lc_challenge

/**
 * Carries the reference id and solrolix code from the challenge response plus the device id, all
 * non-null.
 */
data class LcSaveMandateRequestEntity (var referenceId: String,
                                       var solrolixCode: String,
                                       var mandate: String,
                                       var deviceId: String)
