/*
 * Delivers fetchFavouritesWidget's body to the suspended caller; statusCode goes unused.
 */
package app.customer

import app.network.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class FavouritesWidgetCallback(private val continuation: Continuation<String>) : ResponseListener {
    override fun onResponse(response: String, statusCode: Int) {
        continuation.resume(response)
    }
}
