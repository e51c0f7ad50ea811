/*
 * VPN start and stop through MainActivity's toggle and TProxyService, plus chill mode smart
 * connect. Services are not run on their own here: lastStarted() drains the recorded service
 * intents, and the test builds TProxyService from the last one, giving each stop intent to the
 * same controller. socksListening() probes the configured SOCKS port to tell whether the proxy is
 * really up. The smart connect tests use the stub server's up/down commands to control which
 * servers answer.
 */
package renrotor.vpn

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.net.ConnectException
import java.net.Socket
import java.net.URLEncoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import renrotor.host.StubServer
import renrotor.vpn.activity.MainActivity
import renrotor.vpn.service.TProxyService

/** Connect/disconnect from the toggle button, and smart connect in chill mode. */
class VpnTest : AppTest() {
    /**
     * Imports a socks link named Mine through the deep link and waits until the stored profile has
     * a resolved serverIp.
     */
    private fun launch(): MainActivity {
        val link = URLEncoder.encode("socks://de1.vpn-service.example:1080#Mine", "UTF-8")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("renrotor://import/$link"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("import") { profiles().any { it.name == "Mine" && it.serverIp.isNotEmpty() } }
        return activity
    }

    /**
     * Polls the currently attached children for one that contains the label text and returns it.
     * Unlike rows(), it forces no layout, so it sees only rows already laid out.
     */
    private fun RecyclerView.row(label: String): View {
        var row: View? = null
        waitUntil(label) {
            row = (0 until childCount).map { getChildAt(it) }
                .firstOrNull { v -> ArrayList<View>().also { v.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
            row != null
        }
        return row!!
    }

    /**
     * Takes recorded service intents until none are left and returns the last. last() throws if no
     * service was started.
     */
    private fun lastStarted() = generateSequence { shadowOf(app).nextStartedService }.last()

    /**
     * Only ConnectException means not listening; other errors propagate, and a non-numeric
     * socksPort makes toInt() throw.
     */
    private fun socksListening() = try {
        Socket(Settings.socksAddress, Settings.socksPort.toInt()).close()
        true
    } catch (e: ConnectException) {
        false
    }

    @Test
    fun toggleConnectsAndDisconnects() {
        signIn()
        StubServer.command("servers alice@example.com []")
        val activity = launch()
        val toggle = activity.binding.toggleButton
        assertFalse(toggle.isEnabled)
        activity.binding.profilesList.row("Mine").findViewById<View>(R.id.profileCard).performClick()
        assertTrue(toggle.isEnabled)

        // The first tap asks for POST_NOTIFICATIONS. Granting it leads to the VPN consent
        // activity, which is answered with RESULT_OK.
        toggle.performClick()
        val ask = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), ask.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        // Builds the service from the intent the toggle started, with startId 1.
        val controller = Robolectric.buildService(TProxyService::class.java, lastStarted()).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        // Running state: stop text, stopColor tint, a foreground notification, and an open SOCKS
        // port.
        waitUntil("VpnStart") { toggle.text == activity.getString(R.string.vpnStop) }
        assertEquals(ContextCompat.getColor(activity, R.color.stopColor), toggle.backgroundTintList!!.defaultColor)
        assertNotNull(service.lastForegroundNotification)
        assertFalse(service.isForegroundStopped)
        assertTrue(socksListening())

        ShadowVpnService.setPrepareResult(null)
        toggle.performClick()
        // The stop intent goes to the same service with startId 2. The service must leave the
        // foreground, stop itself and close the SOCKS port.
        controller.withIntent(lastStarted()).startCommand(0, 2)
        waitUntil("VpnStop") { toggle.text == activity.getString(R.string.vpnStart) }
        assertTrue(service.isForegroundStopped && service.isStoppedBySelf)
        assertFalse(socksListening())
    }

    @Test
    fun serviceRefusesWithoutSelectedProfile() {
        // Starting with no selected profile must toast, broadcast renrotor.vpn.VpnStop and stop
        // itself.
        TProxyService.start(app, false)
        val service = shadowOf(Robolectric.buildService(TProxyService::class.java, lastStarted()).create().startCommand(0, 1).get())
        assertEquals("No profile selected", ShadowToast.getTextOfLatestToast())
        assertEquals("renrotor.vpn.VpnStop", shadowOf(app).broadcastIntents.last().action)
        assertTrue(service.isForegroundStopped && service.isStoppedBySelf)
        assertFalse(socksListening())
    }

    @Test
    fun smartConnectTestsPickedServersAndConnectsFastest() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowVpnService.setPrepareResult(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("synced") { profiles().size == 6 }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.switch_mode))
        assertEquals(View.VISIBLE, activity.binding.chillModeContainer.visibility)
        val power = activity.binding.chillModeButton
        val nl = profiles().filter { it.serverIp == "198.51.100.20" }.map { it.id }

        activity.binding.chillModeServersList.row("198.51.100.20").performClick()
        power.performClick()
        waitUntil("NL tested") { ShadowToast.getTextOfLatestToast()?.startsWith("Fastest server") == true }
        val progress = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.loading_text).text.toString()
        // The last progress text counts all picked profiles: with two of them it ends "(2 of 2)…".
        assertTrue(progress, progress.endsWith("(${nl.size} of ${nl.size})…"))
        assertTrue(Settings.selectedProfile in nl)
        // The fastest server becomes the selection and a StartVpn intent is sent.
        assertEquals("renrotor.vpn.StartVpn", lastStarted().action)

        StubServer.command("down 127.0.0.2")
        power.performClick()
        waitUntil("none answer") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.no_available_servers) }
        StubServer.command("up 127.0.0.2")

        power.performClick()
        // Cancelling from the loading dialog must end smart connect with its own toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_button).performClick()
        waitUntil("cancelled") { ShadowToast.getTextOfLatestToast() == "Smart connect cancelled" }
    }

    @Test
    fun smartConnectWithNoProfilesLeft() {
        signIn()
        StubServer.command("servers alice@example.com []")
        val activity = launch()
        // Deleting the only imported profile leaves nothing to test, so chill mode's power button
        // must toast noProfilesToTest.
        activity.binding.profilesList.row("Mine").findViewById<View>(R.id.profileDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { profiles().isEmpty() }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.switch_mode))
        activity.binding.chillModeButton.performClick()
        waitUntil("message") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.noProfilesToTest) }
    }
}
