/*
 * Holds one recent transaction record as a plain data class with no behavior of its own; every
 * value, amounts and dates included, is kept as text, except the two integer identifiers.
 */
package com.dorbetor.mobile.models.v2.transactions

/**
 * Each property is a var with no default, so every constructor call must supply all of them; the
 * generated equals, hashCode and copy use all of them, so mutating one changes the hash.
 */
data class RecentTransaction(
	var transactionId: Int,
	var payer: String,
	var aggrigatorName: String,
	var aggrigatorAcc: String,
	var amount: String,
	var status: String,
	var createdDate: String,
	var modifiedDate: String,
	var transactionType: String,
	var ownerAcc: String,
	var otherAcc: String,
	var ownerBank: String,
	var otherUsername: String,
	var remark: String,
	var branchName: String,
	var merchantUserName: String,
	var transactionMethod: String,
	var utilityCustAccNo: String,
	var otherBank: String,
	var referenceTxnId: String,
	var ownerBankCode: String,
	var otherBankCode: String,
	var utilityServiceStatus: String,
	var utilityReference: String,
	var utilityResponseMsg: String,
	var refeId: Int,
	var isRepeatPaymentEnabled: String,
	var discount: String,
	var payerCommission: String,
	var sourceOfFund: String,
	var transactionAmount: String,
	var businessAccName: String,
	var paymentMethod: String,
	var cardScheme: String,
	var instrumentReference: String,
)
