/*
 * Turns the service's start and stop broadcasts into listener calls, so whoever registers it
 * learns when the VPN comes up or goes down.
 */
package renrotor.vpn.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Passes TProxyService's state broadcasts to the listener.
 */
class VpnServiceEventReceiver(private val listener: VpnStateListener) : BroadcastReceiver() {
    interface VpnStateListener {
        fun onVpnStart()

        fun onVpnStop()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        when (intent.action) {
            "renrotor.vpn.VpnStart" -> listener.onVpnStart()
            "renrotor.vpn.VpnStop" -> listener.onVpnStop()
        }
    }
}
