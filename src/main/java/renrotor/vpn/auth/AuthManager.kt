/*
 * Signs the user out. Inside the activity's lifecycle scope it calls the repository logout,
 * deletes the profiles that came from the API, resets and saves the selected profile, and then
 * runs the callback on the main thread. The context must be an AppCompatActivity, or the cast
 * throws.
 */
package renrotor.vpn.auth

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.Settings
import renrotor.vpn.repository.AuthRepository
import renrotor.vpn.viewmodel.ProfileViewModel

/**
 * Handles logout operations.
 */
class AuthManager(
    private val context: Context,
    private val authRepository: AuthRepository,
    private val profileViewModel: ProfileViewModel,
    private val onLogoutCallback: () -> Unit
) {

    /**
     * Logout from account.
     */
    fun logout() {
        (context as AppCompatActivity).lifecycleScope.launch {
            authRepository.logout()

            // Delete API profiles
            profileViewModel.deleteApiProfiles()

            // Reset selected profile
            Settings.selectedProfile = 0L
            Settings.save(context.applicationContext)

            withContext(Dispatchers.Main) {
                onLogoutCallback()
            }
        }
    }
}
