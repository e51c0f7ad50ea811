/*
 * Keeps the auth token in private SharedPreferences and mirrors it in a StateFlow that observers
 * can collect. Each write goes to preferences first and then to the flow, while fetchAuthToken
 * reads preferences directly on every call.
 */
package renrotor.vpn.api

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SessionManager(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("renrotor_session", Context.MODE_PRIVATE)

    /**
     * Seeded from preferences, so a token saved in an earlier run is visible at once.
     */
    private val _tokenFlow = MutableStateFlow<String?>(
        sharedPreferences.getString(AUTH_TOKEN, null)
    )
    val tokenFlow: StateFlow<String?> = _tokenFlow.asStateFlow()

    fun saveAuthToken(token: String) {
        // edit writes to disk asynchronously, but SharedPreferences updates its in-memory values
        // at once, so fetchAuthToken sees the new token right away.
        sharedPreferences.edit {
            putString(AUTH_TOKEN, token)
        }
        _tokenFlow.value = token
    }

    fun fetchAuthToken(): String? {
        return sharedPreferences.getString(AUTH_TOKEN, null)
    }

    fun clearAuthToken() {
        sharedPreferences.edit {
            remove(AUTH_TOKEN)
        }
        _tokenFlow.value = null
    }

    companion object {
        private const val AUTH_TOKEN = "auth_token"
    }
}
