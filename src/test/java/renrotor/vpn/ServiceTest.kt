/*
 * Tests for syncing profiles with the stub service, the dashboard one-click login, logout and
 * failover to a mirror domain. signedInMain() signs in and waits for the first sync's six rows,
 * then returns the controller so a test can pause and resume the activity to trigger another sync.
 * The stub server's data is changed through StubServer.command, and the tests check the profiles
 * table rather than only the list. A manual profile added with addManual must survive every sync
 * and logout.
 */
package renrotor.vpn

import android.content.Intent
import android.util.Base64
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import renrotor.host.StubServer
import renrotor.vpn.activity.AuthActivity
import renrotor.vpn.activity.MainActivity
import renrotor.vpn.api.DomainManager
import renrotor.vpn.database.Profile

/** Profile sync, one-click login, logout and domain failover against the service. */
class ServiceTest : AppTest() {
    /**
     * Returns the controller rather than the activity so callers can drive pause/resume.
     */
    private fun signedInMain(): ActivityController<MainActivity> {
        signIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("first sync") { controller.get().binding.profilesList.adapter?.itemCount == 6 }
        return controller
    }

    /**
     * Returns the inserted id, which later checks compare against.
     */
    private fun addManual() = runBlocking {
        app.database.profileDao().insert(Profile().apply { name = "Manual"; config = """{"protocol":"freedom"}""" })
    }

    private fun assertSignInStarted(main: MainActivity) {
        waitUntil("sign-in started") { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun resumeSyncUpdatesAndDeletesRemoteProfilesKeepingManual() {
        val controller = signedInMain()
        val manual = addManual()
        // Profiles are keyed by the text after '#'. A name without '#', such as "Manual", stays
        // whole, because substringAfter returns the full string when the delimiter is missing.
        val before = profiles().associateBy { it.name.substringAfter('#') }
        // Loads the stub's data file and edits the first user's servers: the first server's vless
        // key tag becomes proxy-changed, and the second server's socks5 key is set to JSON null.
        // The command must answer "ok".
        val servers = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject["users"]
            .asJsonArray[0].asJsonObject["servers"].asJsonArray
        val vless = servers[0].asJsonObject["keys"].asJsonObject["vless"].asJsonObject["app_config"].asJsonObject
        vless["key"].asJsonObject.addProperty("tag", "proxy-changed")
        servers[1].asJsonObject["keys"].asJsonObject.add("socks5", JsonNull.INSTANCE)
        assertEquals("ok", StubServer.command("servers alice@example.com $servers"))

        // Pausing and resuming triggers a sync that picks up the changed server list.
        controller.pause().resume()
        waitUntil("resume sync") { profiles().size == 6 && controller.get().binding.profilesList.adapter?.itemCount == 6 }
        val after = profiles().associateBy { it.name.substringAfter('#') }
        // Profile 501 keeps its id but takes the new config. Profile 503 is unchanged, the 512
        // entry is gone after the socks5 key was nulled, and the manual profile keeps its id.
        assertEquals(before["501"]!!.id, after["501"]!!.id)
        assertTrue(after["501"]!!.config, after["501"]!!.config.contains("proxy-changed"))
        assertEquals(before["503"]!!.config, after["503"]!!.config)
        assertNull(after["512"])
        assertEquals(manual, after["Manual"]!!.id)
    }

    @Test
    fun dashboardOpensOneClickUrlWhenSignedInAndSignInWhenSignedOut() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("sign-in started") { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Result code 101 with no data returns from sign-in without a token, leaving the guest UI.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, 101, null)
        waitUntil("guest ui") { main.binding.loginButtonPro.isShown }
        // While signed out, the dashboard menu item is titled with the login string and opens
        // sign-in.
        assertEquals(main.getString(R.string.login), main.binding.toolbar.menu.findItem(R.id.dashboard).title)
        shadowOf(main).clickMenuItem(R.id.dashboard)
        assertSignInStarted(main)

        signIn()
        // Clears the earlier sign-in request so the next check sees only the browser intent.
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).clickMenuItem(R.id.dashboard)
        waitUntil("browser opened") { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("/auth/one-click/", opened.data!!.path)
        // The next parameter carries oneClickLoginUrl as Base64 with NO_WRAP, so the encoded text
        // holds no line breaks.
        val target = Base64.encodeToString(DomainManager.oneClickLoginUrl.toByteArray(), Base64.NO_WRAP)
        assertEquals(target, opened.data!!.getQueryParameter("next"))
    }

    @Test
    fun logoutEndsTokenDeletesServiceProfilesResetsSelectionAndSignsInAgain() {
        val main = signedInMain().get()
        val manual = addManual()
        val token = app.sessionManager.fetchAuthToken()!!
        // An API-sourced profile is selected so that resetting the selection on logout can be
        // seen.
        Settings.selectedProfile = profiles().first { it.sourceType == Profile.SOURCE_API }.id
        Settings.save(app)

        shadowOf(main).clickMenuItem(R.id.logout)
        assertSignInStarted(main)
        assertEquals("Logged out.", ShadowToast.getTextOfLatestToast())
        assertNull(app.sessionManager.fetchAuthToken())
        // Only service profiles are deleted, so the manual profile is the sole one left.
        assertEquals(listOf(manual), profiles().map { it.id })
        Settings.sync(app)
        assertEquals(0L, Settings.selectedProfile)
        val call = Request.Builder().url(DomainManager.baseUrl + "service-cloud/list").header("Authorization", "Bearer $token")
        // The old token now gets 401 from the service, which shows logout ended the session on the
        // server and not only locally.
        assertEquals(401, OkHttpClient().newCall(call.build()).execute().code)
    }

    @Test
    fun mainDomainDownSyncSucceedsThroughMirror() {
        assertEquals("ok", StubServer.command("down 127.0.0.1"))
        try {
            signedInMain()
            assertEquals("mirror1.vpn-service.example", DomainManager.currentDomain)
            assertEquals(6, profiles().size)
        } finally {
            StubServer.command("up 127.0.0.1")
        }
    }
}
