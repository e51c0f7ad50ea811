package renrotor.vpn.main

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.R
import renrotor.vpn.adapter.ChillModeServerAdapter
import renrotor.vpn.databinding.ActivityMainBinding
import renrotor.vpn.dto.ServerInfo
import renrotor.vpn.manager.UIManager
import renrotor.vpn.profile.ProfileManager
import renrotor.vpn.profile.ProfileSyncManager
import renrotor.vpn.repository.AuthRepository
import renrotor.vpn.viewmodel.ProfileViewModel

/**
 * Handles profile management logic for MainActivity
 */
class MainProfileHandler(
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val profileViewModel: ProfileViewModel,
    private val profileSyncManager: ProfileSyncManager,
    private val authRepository: AuthRepository,
    private val uiManager: UIManager
) {
    /**
     * Stays null until setProfileManager is called; every call made through it is skipped while it
     * is null.
     */
    private var profileManager: ProfileManager? = null

    var hasProfiles = false
        private set
    private var isSyncing = false

    // Chill Mode server management
    private val chillModeServers = mutableListOf<ServerInfo>()
    private val selectedChillModeServers = mutableSetOf<ServerInfo>()
    private var chillModeServerAdapter: ChillModeServerAdapter? = null

    /**
     * Sets the profile manager
     */
    fun setProfileManager(manager: ProfileManager) {
        this.profileManager = manager
    }

    /**
     * Gets the profile launcher for ActivityResult
     */
    val profileLauncher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // Only a RESULT_OK result that carries an Intent is acted on; cancelled or data-less
            // results are ignored.
            result.data?.let { data ->
                val idx = data.getIntExtra("index", -1)
                // A missing "id" arrives as 0L and a missing "index" as -1; both are passed on
                // unchecked.
                val id = data.getLongExtra("id", 0L)
                // If the manager has not been set yet, the result is dropped and the UI is left
                // unchanged.
                profileManager?.let { manager ->
                    manager.onProfileActivityResult(id, idx)
                    // Forces the has-profiles layout without re-querying, on the basis that a
                    // profile was just saved.
                    updateUiForProfileState(true)
                }
            }
        }
    }

    /**
     * Syncs profiles from the server
     */
    fun syncProfiles(isAfterLogin: Boolean = false, onComplete: () -> Unit = {}) {
        // A call made while a sync is running returns at once, and its onComplete is never
        // invoked.
        if (isSyncing) return

        // The job is tied to the activity lifecycle; if it is cancelled mid-sync, the reset below
        // is never reached.
        isSyncing = true
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val result = profileSyncManager.sync()
            
            withContext(Dispatchers.Main) {
                // Cleared before the UI update, so onComplete may start another sync.
                isSyncing = false
                
                if (result.isSuccess) {
                    // After sync completes successfully, update UI based on profile state
                    activity.lifecycleScope.launch {
                        // Profile presence is taken from the full list read after sync, not from
                        // the sync result, so an empty list shows the no-profiles cards.
                        updateUiForProfileState(profileViewModel.all().isNotEmpty())
                        // Runs only after the UI reflects the new state.
                        onComplete()
                    }
                } else {
                    // After failed sync, only report completion
                    onComplete()
                }
            }
        }
    }

    /**
     * Updates UI based on profile state
     */
    fun updateUiForProfileState(hasProfiles: Boolean) {
        // The setter is private, so this method is the only place that changes the flag.
        this.hasProfiles = hasProfiles
        // Read once so that both branches below use the same login state.
        val isLoggedIn = authRepository.isLoggedIn()

        // Update No Profiles Found card visibility and content
        if (hasProfiles) {
            // Show profiles list, hide no profiles container for both Pro and Chill modes
            binding.noProfilesContainerPro.visibility = android.view.View.GONE
            binding.profilesList.visibility = android.view.View.VISIBLE

            // Also handle Chill mode UI
            binding.noServersContainerChill.visibility = android.view.View.GONE
            binding.chillModeServersList.visibility = android.view.View.VISIBLE

            // Load and display profiles
            profileManager?.getProfiles()

            // Load server list for Chill Mode
            setupChillModeServerList()

            // Show guest suggestion for non-logged-in users
            if (!isLoggedIn) {
                // The guest hint appears only when profiles exist and nobody is logged in.
                binding.guestSuggestionText.visibility = android.view.View.VISIBLE
                binding.guestSuggestionTextChill.visibility = android.view.View.VISIBLE
            } else {
                binding.guestSuggestionText.visibility = android.view.View.GONE
                binding.guestSuggestionTextChill.visibility = android.view.View.GONE
            }
        } else {
            // Hide profiles list, show no profiles container for both Pro and Chill modes
            binding.noProfilesContainerPro.visibility = android.view.View.VISIBLE
            binding.profilesList.visibility = android.view.View.GONE

            // Also handle Chill mode UI
            binding.noServersContainerChill.visibility = android.view.View.VISIBLE
            binding.chillModeServersList.visibility = android.view.View.GONE

            // Clear loaded profiles
            profileManager?.clearProfiles()

            // Clear server list for Chill Mode
            clearChillModeServerList()

            // Hide guest suggestion when no profiles available
            binding.guestSuggestionText.visibility = android.view.View.GONE
            binding.guestSuggestionTextChill.visibility = android.view.View.GONE
        }

        // Update the text based on login status
        if (isLoggedIn) {
            // Both texts are set even when the cards are hidden, so they are already correct if
            // the cards reappear.
            binding.noProfilesTextPro.text = activity.getString(R.string.considerToSubscribe)
            binding.noProfilesTextChill.text = activity.getString(R.string.considerToSubscribe)
            // Logged-in users get the one-click login button in both Pro and Chill modes
            binding.loginButtonPro.visibility = android.view.View.GONE
            binding.loginButtonChill.visibility = android.view.View.GONE
            binding.oneClickLoginButtonPro.visibility = android.view.View.VISIBLE
            binding.oneClickLoginButtonChill.visibility = android.view.View.VISIBLE
        } else {
            binding.noProfilesTextPro.text = activity.getString(R.string.guestModeInfo)
            binding.noProfilesTextChill.text = activity.getString(R.string.guestModeInfo)
            // Guests get the login button in both Pro and Chill modes
            binding.loginButtonPro.visibility = android.view.View.VISIBLE
            binding.loginButtonChill.visibility = android.view.View.VISIBLE
            binding.oneClickLoginButtonPro.visibility = android.view.View.GONE
            binding.oneClickLoginButtonChill.visibility = android.view.View.GONE
        }

        // Update UI mode after profile state change
        uiManager.updateUIMode()
    }

    /**
     * Sets up the server list for Chill Mode
     */
    private fun setupChillModeServerList() {
        // Loads asynchronously; the list is made visible before its new contents arrive.
        activity.lifecycleScope.launch {
            // Load all distinct servers
            val servers = profileViewModel.getDistinctServers()
            // Refilled in place rather than replaced, because this same list object was handed to
            // the adapter. Selections are kept across reloads.
            chillModeServers.clear()
            chillModeServers.addAll(servers)

            // Initialize adapter first time, then update data
            if (chillModeServerAdapter == null) {
                // Created on the first load only; later loads just notify the existing adapter.
                chillModeServerAdapter = ChillModeServerAdapter(
                    chillModeServers,
                    selectedChillModeServers,
                    { server ->
                        onChillModeServerSelected(server)
                    }
                )

                binding.chillModeServersList.adapter = chillModeServerAdapter
                binding.chillModeServersList.layoutManager = LinearLayoutManager(activity)
            } else {
                // Just update data, don't recreate adapter
                chillModeServerAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Handles server selection in Chill Mode
     */
    private fun onChillModeServerSelected(server: ServerInfo) {
        // A tap toggles membership; the set keeps a server from being selected twice.
        if (selectedChillModeServers.contains(server)) {
            selectedChillModeServers.remove(server)
        } else {
            selectedChillModeServers.add(server)
        }
        chillModeServerAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the Chill Mode server list
     */
    private fun clearChillModeServerList() {
        chillModeServers.clear()
        // The selection is cleared too, so getSelectedChillModeServers returns an empty list when
        // there are no profiles.
        selectedChillModeServers.clear()
        chillModeServerAdapter?.notifyDataSetChanged()
    }

    /**
     * Gets the selected Chill Mode servers
     */
    fun getSelectedChillModeServers(): List<ServerInfo> = selectedChillModeServers.toList()
}
