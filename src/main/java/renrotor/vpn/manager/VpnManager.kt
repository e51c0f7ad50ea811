/*
 * Starts or stops TProxyService from a toggle, first asking once for notification permission on
 * Android 13+ and then for VPN consent. isRunning changes only in onVpnStart and onVpnStop, which
 * VpnServiceEventReceiver calls on the service's broadcasts, so a toggle shows in state only once
 * the service reports back.
 */
package renrotor.vpn.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import renrotor.vpn.receiver.VpnServiceEventReceiver
import renrotor.vpn.service.TProxyService
import renrotor.vpn.ui.UIMessager

class VpnManager(
    private val activity: AppCompatActivity,
    private val uiMessager: UIMessager,
    private val onStateChange: (Boolean) -> Unit
) : VpnServiceEventReceiver.VpnStateListener {
    var isRunning = false
        private set

    private val vpnServiceEventReceiver = VpnServiceEventReceiver(this)

    /**
     * The Activity Result API requires launchers to be registered before the activity starts, so
     * this class must be built early, such as in onCreate.
     */
    private val vpnLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                toggleVpnService()
            }
        }

    private val vpnServiceNotificationPermission: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onToggleButtonClick()
        }

    fun onToggleButtonClick() {
        if (!hasPostNotification()) {
            return
        }

        // prepare returns null when consent was already given. Otherwise the system consent screen
        // opens, and the toggle runs only on RESULT_OK.
        val intent = VpnService.prepare(activity)
        if (intent == null) {
            toggleVpnService()
        } else {
            vpnLauncher.launch(intent)
        }
    }

    private fun toggleVpnService() {
        if (isRunning) {
            TProxyService.stop(activity.applicationContext)
        } else {
            TProxyService.start(activity.applicationContext, false)
        }
    }

    // The notification permission is requested only once
    private fun hasPostNotification(): Boolean {
        val prefs = activity.getSharedPreferences("app", AppCompatActivity.MODE_PRIVATE)
        if (prefs.getBoolean("request_notification_permission", false)) {
            return true
        }

        // On the first click on Android 13+, the flag is stored, the request is shown and false
        // stops this click. The launcher callback then retries the click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            prefs.edit().putBoolean("request_notification_permission", true).apply()
            vpnServiceNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            return false
        }
        return true
    }

    fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction("renrotor.vpn.VpnStart")
            addAction("renrotor.vpn.VpnStop")
            addAction("renrotor.vpn.VpnStatus")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(vpnServiceEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(vpnServiceEventReceiver, intentFilter)
        }

        // The status request is sent only after registering, so a broadcast the service sends in
        // reply is not missed.
        activity.startService(Intent(activity, TProxyService::class.java).apply {
            action = "renrotor.vpn.VpnStatus"
        })
    }

    fun unregisterReceiver() {
        activity.unregisterReceiver(vpnServiceEventReceiver)
    }

    override fun onVpnStart() {
        isRunning = true
        onStateChange(true)
        uiMessager.vpnStartStatus()
    }

    override fun onVpnStop() {
        isRunning = false
        onStateChange(false)
        uiMessager.vpnStopStatus()
    }
}
