package com.dorbetor.mobile.models.v2.bank

import java.io.Serializable

/**
 * A bank that accounts can be linked from. Serializable so the chosen bank goes to the add-account
 * screen as an extra; accountRegexPattern checks the account number typed there.
 */
data class Bank(
    val id: Int,
    val name: String,
    val accountRegexPattern: String,
    val logoImagePath: String?
) : Serializable
