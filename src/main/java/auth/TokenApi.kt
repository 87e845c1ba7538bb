/*
 * Form-encoded POST that trades a refresh token plus client credentials for a LoginToken, returned
 * inside the raw Retrofit Response.
 */
package auth

import com.dorbetor.mobile.models.v2.LoginToken
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenApi {
    @FormUrlEncoded
    @POST("/apis/token")
    suspend fun requestToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refresh_token: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
    ): Response<LoginToken>
}
