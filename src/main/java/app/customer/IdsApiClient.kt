/*
 * Turns the two identity-server requests into suspend functions: each call posts through the
 * shared ApiClient with a null token and suspends until that request's listener answers. The token
 * request posts no body; the login request posts the LoginRequest to the login URL.
 */
package app.customer

import api.RequestPriority
import app.network.ApiClient
import app.network.ResponseListener
import com.dorbetor.mobile.models.v2.LoginRequest
import com.dorbetor.mobile.util.entity.Settings
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Asks the identity server's token endpoint for tokens through the request client, which sends
 * token requests form-encoded with the client's credentials.
 */
class IdsApiClient(private val settings: Settings, private val sslCommunicationManager: ApiClient) : IdsApi {

    override suspend fun getClientCredentialToken(): String =
            suspendCoroutine {
                sslCommunicationManager.post(null, settings.tokenUrl, null, TokenCallback(it), RequestPriority.NO_TOKEN)
            }

    override suspend fun loginUser(loginRequest: LoginRequest): String =
            suspendCoroutine {
                sslCommunicationManager.post(loginRequest, settings.loginUrl, null, TokenCallback(it), RequestPriority.LOGIN_REQUEST)
            }

    /**
     * Resumes with the body whatever the status code, so callers tell success from error by the
     * body; a continuation may be resumed only once, so each request's listener must answer once.
     */
    private class TokenCallback(private val continuation: Continuation<String>) : ResponseListener {
        override fun onResponse(response: String, statusCode: Int) {
            continuation.resume(response)
        }
    }
}
