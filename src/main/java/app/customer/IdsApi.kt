package app.customer

import com.dorbetor.mobile.models.v2.LoginRequest

/**
 * The identity server: the tokens the backend calls need. Each call suspends and yields the
 * server's body as a String.
 */
interface IdsApi {

    suspend fun getClientCredentialToken(): String

    suspend fun loginUser(loginRequest: LoginRequest): String
}
