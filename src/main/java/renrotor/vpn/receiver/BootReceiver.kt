package renrotor.vpn.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import renrotor.vpn.Settings
import renrotor.vpn.service.TProxyService

/**
 * Starts the VPN with the selected profile after boot when the boot switch is on. Without VPN
 * consent already given (prepare returns an Intent) nothing is started. A boot receiver runs in
 * the background, so the service is started as a foreground service.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        Settings.sync(context)
        if (Settings.bootAutoStart && Settings.selectedProfile != 0L && VpnService.prepare(context) == null) {
            TProxyService.start(context, true)
        }
    }
}
