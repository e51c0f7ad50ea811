/*
 * Switches the main screen between the mode containers and the routing app list with its search
 * field by setting view visibility. updateUIMode picks the chill or pro containers from
 * Settings.isChillMode.
 */
package renrotor.vpn.manager

import android.app.Activity
import android.view.View
import renrotor.vpn.Settings
import renrotor.vpn.databinding.ActivityMainBinding

class UIManager(private val activity: Activity, private val binding: ActivityMainBinding) {
    
    fun updateUIMode() {
        // While the routing list is shown, a mode change must not reveal the containers behind it.
        if (binding.appsList.visibility == View.VISIBLE) {
            return
        }
        
        if (Settings.isChillMode) {
            binding.chillModeContainer.visibility = View.VISIBLE
            binding.proModeContainer.visibility = View.GONE
            binding.proModeButtonsLayout.visibility = View.GONE
        } else {
            binding.chillModeContainer.visibility = View.GONE
            binding.proModeContainer.visibility = View.VISIBLE
            binding.proModeButtonsLayout.visibility = View.VISIBLE
        }
    }

    fun showMainContent() {
        // Hidden first because updateUIMode returns early while the list is visible.
        binding.appsList.visibility = View.GONE
        binding.toolbarLogo.visibility = View.VISIBLE
        binding.searchView.visibility = View.GONE
        updateUIMode()
    }

    fun showRoutingContent() {
        binding.chillModeContainer.visibility = View.GONE
        binding.proModeContainer.visibility = View.GONE
        binding.proModeButtonsLayout.visibility = View.GONE
        binding.appsList.visibility = View.VISIBLE
        binding.toolbarLogo.visibility = View.GONE
        binding.searchView.visibility = View.VISIBLE
    }
}
