/*
 * Mutable retail merchant record, Serializable so Java object serialization can write it.
 */
package com.dorbetor.mobile.models.v2.partner

import java.io.Serializable

class IpayRetailMerchant(var id: Int, var name: String, var merchantIdentifier: String, var logoPath: String) :
    Serializable
