/*
 * Runs the VPN by bringing up, in order, the proxy core from the selected profile's config, a tun
 * interface and the tun-to-socks engine that reads the tun's descriptor. Any failing step shows a
 * toast and goes through stopVpn, which stops the engine, the tun and the core, drops the
 * notification and broadcasts the stop. tun is the only running flag: it is set after a successful
 * establish and cleared in stopVpn, and start, status and destroy all decide by it. Callers use
 * the companion's start and stop and listen for the start and stop broadcasts.
 */
package renrotor.vpn.service

import XrayCore.XrayCore
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.widget.Toast
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.Xray
import renrotor.vpn.helper.FileHelper
import tun2socks.Tun2Socks

/**
 * Runs the VPN: the core with the selected profile's config, a tun interface built from Settings,
 * and the tun-to-socks engine between the two. State is reported by broadcast only.
 */
class TProxyService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> startVpn()
            ACTION_STOP -> stopVpn()
            "renrotor.vpn.VpnStatus" -> {
                broadcast(tun != null)
                // A status query answers from tun alone. When nothing runs, the service stops
                // again, and stopSelf(startId) leaves it running if a newer start command has
                // arrived meanwhile.
                if (tun == null) stopSelf(startId)
            }
        }
        // After the process is killed the system does not recreate the service, so a new start has
        // to come from a caller.
        return START_NOT_STICKY
    }

    override fun onRevoke() = stopVpn()

    override fun onDestroy() {
        // Without this guard a service that never got a tun would broadcast a stop and stop the
        // engines again.
        if (tun != null) stopVpn()
        super.onDestroy()
    }

    private fun startVpn() {
        // A repeated start while running changes nothing and only broadcasts the running state
        // again.
        if (tun != null) return broadcast(true)
        // Foreground first, as startForegroundService requires even when the start fails.
        startForeground()
        Settings.sync(this)
        // onStartCommand runs on the main thread, so the profile is read on the IO dispatcher, and
        // the start blocks until the read returns.
        val profile = runBlocking(Dispatchers.IO) {
            (application as Xray).database.profileDao().find(Settings.selectedProfile)
        } ?: return fail("No profile selected")

        val config = Settings.xrayConfig(this)
        FileHelper().createOrUpdate(config, profile.config)
        // A non-empty return from the core is its error text, which is shown in the toast.
        val error = XrayCore.start(filesDir.absolutePath, config.absolutePath, 64L * 1024 * 1024)
        if (error.isNotEmpty()) return fail(error)

        // establish returns null when the app lacks VPN consent, and building can throw on a bad
        // address or route from Settings. Both cases end in the same failure.
        tun = runCatching { buildTun().establish() }.getOrNull() ?: return fail("Failed to establish the VPN")

        val engineConfig = File(filesDir, "tun2socks.yml")
        FileHelper().createOrUpdate(engineConfig, engineConfig())
        val engineError = Tun2Socks.start(engineConfig.absolutePath, tun!!.fd)
        if (engineError.isNotEmpty()) return fail(engineError)
        broadcast(true)
    }

    private fun buildTun(): Builder {
        val builder = Builder()
            .setSession(Settings.tunName)
            .setMtu(Settings.tunMtu)
            .addAddress(InetAddress.getByName(Settings.tunAddress), Settings.tunPrefix)
            .addDnsServer(InetAddress.getByName(Settings.primaryDns))
            .addDnsServer(InetAddress.getByName(Settings.secondaryDns))
        // With bypassLan the routes cover all IPv4 but 10/8, 172.16/12 and 192.168/16.
        val routes = if (Settings.bypassLan) LAN_BYPASS_ROUTES.split(" ") else listOf("0.0.0.0/0")
        if (Settings.enableIpV6) {
            builder.addAddress(InetAddress.getByName(Settings.tunAddressV6), Settings.tunPrefixV6)
                .addDnsServer(InetAddress.getByName(Settings.primaryDnsV6))
                .addDnsServer(InetAddress.getByName(Settings.secondaryDnsV6))
        }
        // 2000::/3 is all global unicast, which leaves out fc00::/7 and fe80::/10.
        val routesV6 = if (!Settings.enableIpV6) emptyList() else listOf(if (Settings.bypassLan) "2000::/3" else "::/0")
        for (route in routes + routesV6) {
            builder.addRoute(InetAddress.getByName(route.substringBefore('/')), route.substringAfter('/').toInt())
        }

        // Blank lines and this app's own package are dropped. As a result, include mode never
        // allows this package and exclude mode always adds it, so the core's own connections stay
        // outside the tun.
        val apps = Settings.appsRouting.lines().map { it.trim() }.filter { it.isNotEmpty() && it != packageName }
        // Include mode with no apps listed falls back to routing every app but this one.
        val include = Settings.appsRoutingMode && apps.isNotEmpty()
        // For example, appsRouting "a.b", "", " c.d " in exclude mode disallows a.b, c.d and this
        // package. In include mode only a.b and c.d are allowed.
        for (app in if (include) apps else apps + packageName) {
            try {
                if (include) builder.addAllowedApplication(app) else builder.addDisallowedApplication(app)
            } catch (_: PackageManager.NameNotFoundException) {
                // An app uninstalled since it was listed is skipped.
            }
        }
        return builder
    }

    /**
     * The tunnel MTU matches the tun's. With socksUdp off, the udp line reads 'tcp'. Credentials
     * are written only when both username and password are non-blank.
     */
    private fun engineConfig(): String = buildString {
        append("tunnel:\n  mtu: ${Settings.tunMtu}\n")
        append("socks5:\n  address: '${Settings.socksAddress}'\n  port: ${Settings.socksPort}\n")
        append("  udp: '${if (Settings.socksUdp) "udp" else "tcp"}'\n")
        if (Settings.socksUsername.isNotBlank() && Settings.socksPassword.isNotBlank()) {
            append("  username: '${Settings.socksUsername}'\n  password: '${Settings.socksPassword}'\n")
        }
    }

    private fun startForeground() {
        val manager = NotificationManagerCompat.from(this)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("VPN")
                .build()
        )
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_xray)
            .setContentTitle("VPN is running")
            .setOngoing(true)
            .build()
        // From Android 14 a foreground service type must be passed, while older versions take the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * The toast comes before the full teardown, so a partial start does not leave the core or the
     * notification behind.
     */
    private fun fail(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        stopVpn()
    }

    /**
     * The engine stops before the tun it reads is closed, and the core stops after that. Every
     * step runs unconditionally, which lets the failure path share this method.
     */
    private fun stopVpn() {
        Tun2Socks.stop()
        tun?.close()
        tun = null
        XrayCore.stop()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf()
        broadcast(false)
    }

    private fun broadcast(running: Boolean) {
        // The package keeps the broadcast inside the app, where the not-exported receiver is.
        sendBroadcast(Intent(if (running) "renrotor.vpn.VpnStart" else "renrotor.vpn.VpnStop").setPackage(packageName))
    }

    companion object {
        private const val ACTION_START = "renrotor.vpn.StartVpn"
        private const val ACTION_STOP = "renrotor.vpn.StopVpn"
        private const val CHANNEL_ID = "vpn"
        private const val NOTIFICATION_ID = 1
        private const val LAN_BYPASS_ROUTES =
            "0.0.0.0/5 8.0.0.0/7 11.0.0.0/8 12.0.0.0/6 16.0.0.0/4 32.0.0.0/3 64.0.0.0/2 128.0.0.0/3 " +
                "160.0.0.0/5 168.0.0.0/6 172.0.0.0/12 172.32.0.0/11 172.64.0.0/10 172.128.0.0/9 " +
                "173.0.0.0/8 174.0.0.0/7 176.0.0.0/4 192.0.0.0/9 192.128.0.0/11 192.160.0.0/13 " +
                "192.169.0.0/16 192.170.0.0/15 192.172.0.0/14 192.176.0.0/12 192.192.0.0/10 " +
                "193.0.0.0/8 194.0.0.0/7 196.0.0.0/6 200.0.0.0/5 208.0.0.0/4 224.0.0.0/3"

        /** foreground: the caller is not in the foreground, so the service is started as a foreground service. */
        fun start(context: Context, foreground: Boolean) {
            val intent = Intent(context, TProxyService::class.java).setAction(ACTION_START)
            // startForegroundService requires the service to call startForeground soon after,
            // which startVpn does before anything else.
            if (foreground) ContextCompat.startForegroundService(context, intent) else context.startService(intent)
        }

        fun stop(context: Context) {
            // Stop arrives as a start command, so a service that is not running is created only to
            // tear down and broadcast the stop.
            context.startService(Intent(context, TProxyService::class.java).setAction(ACTION_STOP))
        }
    }
}
