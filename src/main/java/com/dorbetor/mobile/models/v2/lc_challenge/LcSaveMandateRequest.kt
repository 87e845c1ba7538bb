/*
 * Wraps a list of LcSaveMandateRequestEntity items; the list itself may be null.
 */
package com.dorbetor.mobile.models.v2.lc_challenge

data class LcSaveMandateRequest(var solrolixMandates: ArrayList<LcSaveMandateRequestEntity>?)
