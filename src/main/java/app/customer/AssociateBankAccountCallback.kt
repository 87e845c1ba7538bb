/*
 * Resumes associateBankAccount's coroutine with the body, whatever the status code, so the body
 * must carry any error.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AssociateBankAccountCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
