/*
 * Describes one account by an Int id, a name, a type, and a primary flag.
 */
package com.dorbetor.mobile.models.v2

data class IpayAccount (
        var ipayAccountId : Int,
        var ipayAccountName : String,
        var ipayAccountType : String,
        var primaryAccount : Boolean
)
