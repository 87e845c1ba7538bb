package com.dorbetor.mobile.models.v2.bank

import java.io.Serializable

/**
 * How long, in milliseconds, an association waits for its micro amount to be verified.
 */
data class BankAccountAssociateExpire(val expiaryTime: Long) : Serializable
