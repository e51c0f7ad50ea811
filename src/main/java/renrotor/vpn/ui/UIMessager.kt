/*
 * Switches the main screen's VPN toggle button and chill-mode button between a running look and a
 * stopped look, using string and color resources from the given Context. Both methods set the same
 * five view properties: the label, the background tint, the text color, and the chill-mode
 * button's activated flag and color filter. Whichever method ran last therefore decides what the
 * user sees, and callers pick one on each VPN state change.
 */
package renrotor.vpn.ui

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import renrotor.vpn.R
import renrotor.vpn.databinding.ActivityMainBinding

/**
 * Updates the main screen's VPN toggle controls to reflect the VPN state.
 */
class UIMessager(
    private val context: Context,
    private val binding: ActivityMainBinding,
    private val scope: LifecycleCoroutineScope
) {

    /**
     * Updates the toggle button appearance for a running VPN state.
     */
    fun vpnStartStatus() {
        binding.toggleButton.text = context.getString(R.string.vpnStop)
        binding.toggleButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.stopColor)
        )
        binding.toggleButton.setTextColor(ContextCompat.getColor(context, R.color.white))
        // Activated and the white filter are set here and reset together in vpnStopStatus, so both
        // methods must keep changing the same properties.
        binding.chillModeButton.isActivated = true
        binding.chillModeButton.setColorFilter(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Updates the toggle button appearance for a stopped VPN state.
     */
    fun vpnStopStatus() {
        binding.toggleButton.text = context.getString(R.string.vpnStart)
        binding.toggleButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.cardBackgroundColor)
        )
        // The first matching state set wins: the negated state_enabled entry matches a disabled
        // button, which gets the secondary color, and the empty set matches everything else, which
        // gets the primary color.
        binding.toggleButton.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.secondaryTextColor), // disabled
                    ContextCompat.getColor(context, R.color.primaryTextColor)   // default
                )
            )
        )
        binding.chillModeButton.isActivated = false
        binding.chillModeButton.setColorFilter(ContextCompat.getColor(context, R.color.primaryTextColor))
    }
}
