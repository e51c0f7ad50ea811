/*
 * Drives sign-in through a single loginState flow. Each action launches in viewModelScope, sets
 * Loading first, then sets Success or Error from the repository's Result. Password login, Google
 * social login with a server auth code, and storing an already obtained token all share this flow.
 * Calls run independently, so when they overlap, the last one to finish sets the final state.
 */
package renrotor.vpn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import renrotor.vpn.api.model.SocialAuthRequest
import renrotor.vpn.repository.AuthRepository

class AuthViewModel(private val authRepository: AuthRepository, application: Application) : AndroidViewModel(application) {

    private val _loginState = MutableStateFlow<LoginState>(LoginState.Idle)
    /**
     * Read-only view for observers. Assigning the same object, such as Success twice, does not
     * emit again.
     */
    val loginState: StateFlow<LoginState> = _loginState

    fun login(email: String, password: String) {
        viewModelScope.launch {
            _loginState.value = LoginState.Loading
            // A failure whose exception has no message still yields an Error with the generic
            // text.
            authRepository.login(email, password).fold(
                onSuccess = {
                    _loginState.value = LoginState.Success
                },
                onFailure = {
                    _loginState.value = LoginState.Error(it.message ?: "An error occurred")
                }
            )
        }
    }

    /**
     * The return of saveToken is not inspected here, so Success follows as soon as the call
     * returns.
     */
    fun saveTokenAndFinish(token: String) {
        viewModelScope.launch {
            _loginState.value = LoginState.Loading
            authRepository.saveToken(token)
            _loginState.value = LoginState.Success
        }
    }

    fun socialLogin(code: String) {
        viewModelScope.launch {
            _loginState.value = LoginState.Loading
            // The provider is always "google"; only the server auth code varies.
            val request = SocialAuthRequest(
                "google",
                code
            )
            authRepository.socialLogin(request).fold(
                onSuccess = {
                    _loginState.value = LoginState.Success
                },
                onFailure = {
                    _loginState.value = LoginState.Error(it.message ?: "An error occurred")
                }
            )
        }
    }

    /**
     * Idle is only the initial value. Error carries the text that is shown for a failure.
     */
    sealed class LoginState {
        object Idle : LoginState()
        object Loading : LoginState()
        object Success : LoginState()
        data class Error(val message: String) : LoginState()
    }
}
