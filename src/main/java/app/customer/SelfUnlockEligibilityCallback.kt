/*
 * Completes checkSelfUnlockEligibility with the response text; the caller reads eligibility from
 * the body.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SelfUnlockEligibilityCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
