/*
 * Immutable holder for a single returnUrl string, with no other fields.
 */
package com.dorbetor.mobile.models.v2.partner

class IpayRetailMerchantSessionResponse(val returnUrl: String)
