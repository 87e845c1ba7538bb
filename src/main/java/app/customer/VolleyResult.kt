/*
 * Turns a suspending call that returns a raw response string into a cold Flow that first emits
 * Loading, then either Success with the Gson-parsed model or Error with a message. The token
 * variant screens the body for error text before parsing, while the two payment variants parse
 * directly. Each collection invokes the call again.
 */
package app.customer

import android.util.Log
import com.google.gson.Gson
import com.dorbetor.mobile.models.v2.IpayResponseArray
import com.dorbetor.mobile.models.v2.IpayResponseObject
import com.dorbetor.mobile.models.v2.NoLoginToken
import network.ApiResult
import network.ApiResult.Error
import network.ApiResult.Loading
import network.ApiResult.Success
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Bodies that mention one of the known error markers are emitted as errors instead of being parsed.
fun toIdsResultFlow(call: suspend () -> String): Flow<ApiResult<NoLoginToken>> = flow {
    emit(Loading)
    try {
        val value = call.invoke()
        // Branches are tested in order and ignore case, so a body containing both "Authentication"
        // and "errorCode" is reported under S1.
        when {
            value.contains("Authentication", true) -> {
                emit(Error(value))

                Log.e("S1", value)
            }
            value.contains("invalid_grant", true) -> {
                emit(Error(value))

                Log.e("S2", value)
            }
            value.contains("No internet connection found", true) -> {
                emit(Error(value))

                Log.e("S3", value)
            }
            value.contains("errorCode", true) -> {
                emit(Error(value))
                Log.e("S4", value)
            }
            else -> {
                val response = Gson().fromJson(value, NoLoginToken::class.java)
                emit(Success(response))
                Log.e("S5", "token received")
            }
        }

    } catch (e: Exception) {
        // Exceptions from the call or from parsing become an Error; a null message becomes the
        // text "null".
        emit(Error(e.message.toString()))
        Log.e("X", e.message.toString())

    }
}

fun toIpayArrayResultFlow(call: suspend () -> String): Flow<ApiResult<IpayResponseArray>> = flow {
    emit(Loading)
    try {
        val value = call.invoke()
        // A malformed body throws here and is turned into an Error by the catch.
        val response = Gson().fromJson(value, IpayResponseArray::class.java)
        emit(Success(response))
    } catch (e: Exception) {
        emit(Error(e.message.toString()))
    }
}

fun toIpayResultFlow(call: suspend () -> String): Flow<ApiResult<IpayResponseObject>> = flow {
    emit(Loading)
    try {
        val value = call.invoke()
        val response = Gson().fromJson(value, IpayResponseObject::class.java)
        emit(Success(response))
    } catch (e: Exception) {
        emit(Error(e.message.toString()))
    }
}
