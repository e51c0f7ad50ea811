/*
 * Handles sign-in, sign-out and the dashboard web login for the main screen. launchAuth opens the
 * auth screen, and its result code chooses the success callback, guest mode, or closing the
 * activity when no profiles remain. signOut clears the session, the API profiles and the
 * selection, signs out of Google, then relaunches auth. openDashboardOneClickLogin fetches a login
 * URL on the IO dispatcher and opens it in a browser.
 */
package renrotor.vpn.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.activity.AuthActivity
import renrotor.vpn.api.DomainManager
import renrotor.vpn.api.RenrotorApi
import renrotor.vpn.repository.AuthRepository
import renrotor.vpn.viewmodel.ProfileViewModel

class MainAuthHandler(
    private val activity: AppCompatActivity,
    private val authRepository: AuthRepository,
    private val api: RenrotorApi,
    private val profileViewModel: ProfileViewModel,
    private val onAuthSuccess: () -> Unit,
    private val onGuestMode: () -> Unit,
    private val onLogoutComplete: () -> Unit
) {
    /**
     * Registered at construction, so this handler must be built before the activity reaches
     * STARTED, or registration throws.
     */
    private val authLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> onAuthSuccess()
                // Result code for continuing as guest
                101 -> onGuestMode()
                else -> {
                    // Auth was cancelled or failed: the activity closes only if there are no
                    // profiles to fall back on.
                    activity.lifecycleScope.launch {
                        val profiles = profileViewModel.all()
                        if (profiles.isEmpty()) activity.finish()
                    }
                }
            }
        }

    /**
     * Asks Google for a server auth code for the configured web client and for the user's email;
     * in this class the client is used only to sign out.
     */
    private val googleSignInClient: GoogleSignInClient = run {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(activity.getString(R.string.google_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(activity, gso)
    }

    fun launchAuth() {
        authLauncher.launch(Intent(activity, AuthActivity::class.java))
    }

    fun signOut() {
        activity.lifecycleScope.launch {
            authRepository.logout()

            // Delete API profiles and reset selection
            profileViewModel.deleteApiProfiles()
            // Selection reset to 0 because the selected profile may have just been deleted, and
            // saved right away so the reset persists.
            Settings.selectedProfile = 0L
            Settings.save(activity.applicationContext)

            // The toast, callback and relaunch wait until Google sign-out completes, whether it
            // succeeded or not.
            googleSignInClient.signOut().addOnCompleteListener {
                Toast.makeText(activity.applicationContext, "Logged out.", Toast.LENGTH_SHORT).show()
                onLogoutComplete()
                launchAuth()
            }
        }
    }

    fun openDashboardOneClickLogin() {
        // Without a session the call cannot authenticate, so the user is sent to sign in instead.
        if (!authRepository.isLoggedIn()) {
            launchAuth()
            return
        }

        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.oneClickWebLogin()

                // Switches back to Main for the toasts and for starting the browser.
                withContext(Dispatchers.Main) {
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.success) {
                        val url = body.data?.login?.url
                        if (url != null) {
                            // The target address is Base64-encoded without line breaks and
                            // replaces the placeholder in the returned URL, e.g. a target "ab"
                            // becomes "YWI=".
                            val encodedTarget = Base64.encodeToString(
                                DomainManager.oneClickLoginUrl.toByteArray(),
                                Base64.NO_WRAP
                            )
                            val loginUrl = url.replace("BASE64_ENCODED_URL", encodedTarget)
                            activity.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl))
                            )
                        } else {
                            Toast.makeText(activity, "Failed to get login URL.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(activity, "Failed to get login URL: ${response.message()}", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Network or parsing failures land here and are shown as a toast instead of
                // crashing.
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
