/*
 * Declares suspend calls for login and fetchIdsUrl, each yielding a raw response string.
 */
package app.customer

import com.dorbetor.mobile.models.v2.LoginRequest

interface AuthRepository {

    suspend fun login(loginRequest: LoginRequest): String

    suspend fun fetchIdsUrl(): String
}
