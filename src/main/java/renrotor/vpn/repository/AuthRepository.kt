/*
 * Signs users in and out against the remote API and keeps the session token through
 * SessionManager. Email and social sign-in share one path: it saves the returned user's access
 * token only on a fully successful answer and turns every other outcome into a failed Result.
 * Login state comes from whether a token is stored, read once or as a flow that follows the token.
 */
package renrotor.vpn.repository

import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import renrotor.vpn.api.RenrotorApi
import renrotor.vpn.api.SessionManager
import renrotor.vpn.api.model.ApiResponse
import renrotor.vpn.api.model.AuthData
import renrotor.vpn.api.model.LoginRequest
import renrotor.vpn.api.model.SocialAuthRequest
import renrotor.vpn.api.model.User
import retrofit2.Response

class AuthRepository(private val api: RenrotorApi, private val sessionManager: SessionManager) {
    suspend fun login(email: String, password: String): Result<User> =
        authenticate { api.login(LoginRequest(email, password)) }

    suspend fun socialLogin(request: SocialAuthRequest): Result<User> =
        authenticate { api.socialLogin(request) }

    /**
     * Stores the user's access token on a 2xx answer whose body reports success; otherwise fails
     * with the service's message, or the HTTP message when there is none.
     */
    private suspend fun authenticate(call: suspend () -> Response<ApiResponse<AuthData>>): Result<User> {
        return try {
            val response = call()
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                sessionManager.saveAuthToken(body.data.user.accessToken)
                Result.success(body.data.user)
            } else {
                // The error body is read only when the success body is missing. If reading or
                // parsing it fails or yields no message, the HTTP status message is used.
                val errorMessage = body?.message ?: runCatching {
                    Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java)?.message
                }.getOrNull()
                Result.failure(Exception(errorMessage ?: response.message()))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops instead of receiving a
            // failed Result.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    fun saveToken(token: String) = sessionManager.saveAuthToken(token)

    /**
     * The token is cleared even when the service call fails.
     */
    suspend fun logout() {
        try {
            api.logout()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        } finally {
            sessionManager.clearAuthToken()
        }
    }

    fun isLoggedIn(): Boolean = sessionManager.fetchAuthToken() != null

    fun isLoggedInFlow(): Flow<Boolean> = sessionManager.tokenFlow.map { it != null }
}
