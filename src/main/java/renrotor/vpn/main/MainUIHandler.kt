/*
 * Wires the main screen's buttons to the VPN, profile, QR, auth and smart-connect collaborators,
 * and keeps two pieces of local state: a running flag passed in from outside and a logo tap
 * counter. initializeUI is meant to run once. It shows the main content, attaches all click
 * listeners and sets up profiles and app routing. After that, control flows from view clicks into
 * the other managers. The chill mode button sends the user to login when there are no profiles;
 * otherwise it toggles or starts a smart connect, depending on the running flag.
 */
package renrotor.vpn.main

import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.databinding.ActivityMainBinding
import renrotor.vpn.manager.AppsRoutingManager
import renrotor.vpn.manager.UIManager
import renrotor.vpn.manager.VpnManager
import renrotor.vpn.profile.ProfileManager
import renrotor.vpn.profile.SmartConnectManager
import renrotor.vpn.repository.AuthRepository

class MainUIHandler(
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val uiManager: UIManager,
    private val vpnManager: VpnManager,
    private val profileManager: ProfileManager,
    private val appsRoutingManager: AppsRoutingManager,
    private val smartConnectManager: SmartConnectManager,
    private val mainProfileHandler: MainProfileHandler,
    private val mainQRHandler: MainQRHandler,
    private val mainAuthHandler: MainAuthHandler,
    private val authRepository: AuthRepository,
    private val menuProvider: MenuProvider
) {
    /**
     * Changed only through setRunningState. The chill mode button reads it to choose between
     * toggling and smart connecting, while smartConnect separately checks vpnManager.isRunning.
     */
    private var isRunning = false
    /**
     * Counts toolbar logo taps toward the settings unlock and is reset to 0 each time it reaches
     * 7.
     */
    private var logoTapCount = 0

    fun setRunningState(running: Boolean) {
        this.isRunning = running
    }

    suspend fun initializeUI() {
        uiManager.showMainContent()
        
        binding.toggleButton.setOnClickListener {
            vpnManager.onToggleButtonClick()
        }
        
        binding.chillModeButton.setOnClickListener {
            onChillModeButtonClick()
        }
        
        profileManager.setupProfiles()
        // The connect toggle stays disabled while Settings.selectedProfile is 0L and is enabled by
        // any other value.
        updateConnectButtonState(Settings.selectedProfile != 0L)
        
        appsRoutingManager.setup()
        
        setupListeners()
    }

    fun updateConnectButtonState(isSelected: Boolean) {
        binding.toggleButton.isEnabled = isSelected
    }

    private fun setupListeners() {
        binding.oneClickLoginButtonPro.setOnClickListener { mainAuthHandler.openDashboardOneClickLogin() }
        binding.oneClickLoginButtonChill.setOnClickListener { mainAuthHandler.openDashboardOneClickLogin() }
        
        // One lambda is shared by the four login and guest suggestion views, so they all start the
        // same auth flow.
        val launchAuth = { mainAuthHandler.launchAuth() }
        binding.loginButtonPro.setOnClickListener { launchAuth() }
        binding.loginButtonChill.setOnClickListener { launchAuth() }
        binding.guestSuggestionText.setOnClickListener { launchAuth() }
        binding.guestSuggestionTextChill.setOnClickListener { launchAuth() }

        binding.importProfileButtonPro.setOnClickListener { mainQRHandler.showAddProfileDialog() }
        binding.importProfileButtonChill.setOnClickListener { mainQRHandler.showAddProfileDialog() }
        
        // Seven taps on the toolbar logo unlock the hidden settings and logs menu items
        binding.toolbarLogo.setOnClickListener {
            logoTapCount++
            if (logoTapCount >= 7) {
                menuProvider.setSettingsEnabled(true)
                activity.invalidateOptionsMenu()
                Toast.makeText(activity.applicationContext, "Settings Enabled", Toast.LENGTH_SHORT)
                    .show()
                // Because the counter resets, every further run of seven taps shows the toast
                // again; nothing here sets the flag back to false.
                logoTapCount = 0
            }
        }
    }

    private fun onChillModeButtonClick() {
        binding.chillModeButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // Fades to half opacity over 25 ms, and repeatCount 1 with REVERSE plays it back, so the
        // button flashes for about 50 ms and ends fully opaque.
        val animation = AlphaAnimation(1.0f, 0.5f)
        animation.duration = 25
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = 1
        animation.repeatMode = Animation.REVERSE
        binding.chillModeButton.startAnimation(animation)

        // With no profiles, a logged-in user goes to the dashboard and anyone else goes to the
        // auth flow. With profiles, the running flag picks toggle versus smart connect.
        if (mainProfileHandler.hasProfiles.not()) {
            if (authRepository.isLoggedIn()) {
                mainAuthHandler.openDashboardOneClickLogin()
            } else {
                mainAuthHandler.launchAuth()
            }
        } else {
            if (isRunning) {
                vpnManager.onToggleButtonClick()
            } else {
                smartConnect()
            }
        }
    }

    private fun smartConnect() {
        // Refuses to start smart connect while the VPN manager already reports a running
        // connection; the user only gets a toast.
        if (vpnManager.isRunning) {
            Toast.makeText(activity, R.string.vpnIsRunning, Toast.LENGTH_SHORT).show()
            return
        }
        
        binding.chillModeProgress.visibility = View.VISIBLE
        smartConnectManager.start(mainProfileHandler.getSelectedChillModeServers())
            .invokeOnCompletion {
                activity.runOnUiThread {
                    binding.chillModeProgress.visibility = View.GONE
                }
            }
    }
}
