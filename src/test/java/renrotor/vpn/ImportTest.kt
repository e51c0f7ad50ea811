/*
 * Tests importing profiles on the main screen as a guest: pasted links of several schemes plus an
 * https config, a QR scan behind the camera permission, and a link carried in the launch intent.
 * guestMain opens main, answers its sign-in request with code 101 and waits for the list adapter.
 * addProfile opens the new-profile menu and clicks a dialog row by position. The checks read the
 * stored profiles for the generated config text and for the server ip, country and flag filled in
 * after import.
 */
package renrotor.vpn

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import com.google.zxing.client.android.Intents
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import renrotor.vpn.activity.MainActivity
import renrotor.vpn.database.Profile

fun AppTest.guestMain(intent: Intent? = null): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    waitUntil("sign-in request") { shadowOf(main).peekNextStartedActivityForResult() != null }
    shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, 101, null)
    // The adapter is set only once the guest result has been handled, so its presence marks main
    // as ready.
    waitUntil("main UI") { main.binding.profilesList.adapter != null }
    return main
}

fun MainActivity.addProfile(item: Int) {
    // Clearing the toasts here means a later check sees only the toasts from this action.
    ShadowToast.reset()
    // As these tests use it, row 0 starts a QR scan, row 1 pastes from the clipboard and row 2
    // opens the manual form.
    shadowOf(this).clickMenuItem(R.id.newProfile)
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
}

/** Import from the clipboard, a QR scan and a launch link; geo-ip enrichment. */
class ImportTest : AppTest() {
    private val imported = "Profile Imported"

    /**
     * Import toasts come after background work, so this waits for a toast first.
     */
    private fun toast(): String? {
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun MainActivity.paste(text: String): String? {
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", text))
        addProfile(1)
        return toast()
    }

    /**
     * NO_WRAP keeps the encoding on one line inside the link.
     */
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)

    @Test
    fun clipboardImportsLinksAndHttpsConfigAndRefusesTheRest() {
        val main = guestMain()
        val links = mapOf(
            "DE" to "vless://0b3e7a52-7f0c-4d4e-9a39-2f1c7d0e8a11@de1.vpn-service.example:443?security=tls&type=ws#DE",
            "FI" to "trojan://tr-secret@fi1.vpn-service.example:443?security=tls#FI",
            "SS" to "ss://${b64("aes-256-gcm:ss-secret")}@10.9.8.7:8388#SS",
            "VM" to "vmess://" + b64("""{"ps":"VM","add":"us1.vpn-service.example","port":443,"id":"5d6c","net":"grpc"}"""),
            "Remote" to "https://vpn-service.example/api/tools/geo-ip/?address=198.51.100.20#Remote",
        )
        // Each link must import on its own paste, and the profile takes the name after # as its
        // map key.
        links.values.forEach { assertEquals(it, imported, main.paste(it)) }
        val rows = profiles().associateBy { it.name }
        assertEquals(links.keys, rows.keys)
        // For each profile this lists two texts its config must contain, then the expected server
        // ip, country and flag. The shadowsocks link at a literal IP and the remote https config
        // keep those three fields empty.
        mapOf(
            "DE" to listOf("\"vless\"", "\"network\": \"ws\"", "203.0.113.10", "DE", "\uD83C\uDDE9\uD83C\uDDEA"),
            "FI" to listOf("\"trojan\"", "\"password\": \"tr-secret\"", "192.0.2.30", "FI", "\uD83C\uDDEB\uD83C\uDDEE"),
            "SS" to listOf("\"shadowsocks\"", "\"method\": \"aes-256-gcm\"", "", "", ""),
            "VM" to listOf("\"vmess\"", "\"network\": \"grpc\"", "192.0.2.40", "US", "\uD83C\uDDFA\uD83C\uDDF8"),
            "Remote" to listOf("\"success\": true", "\"country\": \"NL\"", "", "", ""),
        ).forEach { (name, want) ->
            val p = rows.getValue(name)
            // Every row here must be manual-source, unlike the API rows that sign-in syncs.
            assertTrue(p.config, p.config.contains(want[0]) && p.config.contains(want[1]) && p.sourceType == Profile.SOURCE_MANUAL)
            assertEquals(name, want.drop(2), listOf(p.serverIp, p.serverCountry, p.serverCountryFlag))
        }
        // Plain http, text that is not a link and a blank clipboard each get their own message.
        // None of them adds a row, so the count stays five.
        assertEquals(main.getString(R.string.forbiddenHttp), main.paste("http://vpn-service.example/config.json"))
        listOf("not a link", "hello").forEach { assertEquals(main.getString(R.string.invalidLink), main.paste(it)) }
        assertEquals("Clipboard is empty", main.paste(" \n"))
        assertEquals(5, profiles().size)
    }

    @Test
    fun qrScanAsksForCameraAndImportsTheScannedLink() {
        val main = guestMain()
        main.addProfile(0)
        // The first try, without the permission, asks for the camera only. On denial a toast
        // explains, and the permission request is the only activity started.
        val ask = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera permission is required for QR scan", toast())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivityForResult.intent.action)
        assertEquals(null, shadowOf(main).peekNextStartedActivityForResult())
        // Once granted, the same row starts the scanner directly, and the scanned link is stored
        // with the country NL.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        main.addProfile(0)
        val scan = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intents.Scan.ACTION, scan.action)
        val result = Intent().putExtra(Intents.Scan.RESULT, "socks://u:p@198.51.100.20:1080#QR")
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result)
        assertEquals(imported, toast())
        assertEquals(listOf("QR" to "NL"), profiles().map { it.name to it.serverCountry })
    }

    @Test
    fun launchLinkImportsItsFirstPathSegment() {
        // A trojan link with no security runs over TLS, with the link's sni.
        val link = "trojan://pw@fi1.vpn-service.example:443?sni=cdn.example#Launched"
        // The link is URL-encoded into the first path segment of the launch URI, and main imports
        // it while starting.
        guestMain(Intent(Intent.ACTION_VIEW, Uri.parse("renrotor://import/" + URLEncoder.encode(link, "UTF-8"))))
        waitUntil("import") { ShadowToast.getTextOfLatestToast() == imported }
        assertEquals(listOf("Launched"), profiles().map { it.name })
        listOf("\"security\": \"tls\"", "\"serverName\": \"cdn.example\"").forEach { assertTrue(it, profiles()[0].config.contains(it)) }
    }
}
