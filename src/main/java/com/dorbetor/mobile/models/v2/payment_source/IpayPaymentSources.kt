/*
 * Holds associated payment sources, split by kind into four lists.
 */
package com.dorbetor.mobile.models.v2.payment_source

/**
 * Any list may be null rather than empty.
 */
data class IpayPaymentSources(
        var bankAccounts: ArrayList<AssociatedBankAccount>?,
        var renreZoAccounts: ArrayList<AssociatedRenreZo>?,
        var cards: ArrayList<AssociatedCard>?,
        var oyesAccounts: ArrayList<AssociatedOyesAccount>?)
