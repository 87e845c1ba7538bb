/*
 * Immutable request holding a retail merchant id, sourceOfFund and upId.
 */
package com.dorbetor.mobile.models.v2.partner

class IpayRetailMerchantSessionRequest(val retailMerchantId: Int, val sourceOfFund: String, val upId: String)
