/*
 * Drives the sign-in screen under Robolectric against the server AppTest starts. It checks what
 * each way in leaves behind: a stored session token, the activity result and what the main screen
 * then shows. The helpers type into fields, click views and build the sign-in screen either alone
 * or from the intent main started for a result, so that the result can be fed back into main.
 */
package renrotor.vpn

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.Status
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import renrotor.vpn.activity.AuthActivity
import renrotor.vpn.activity.MainActivity
import renrotor.vpn.database.Profile

/** Email, Google and browser sign-in, continue as guest and cancel. */
class AuthTest : AppTest() {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun auth(intent: Intent? = null) = Robolectric.buildActivity(AuthActivity::class.java, intent).setup()

    /**
     * Main asks for sign-in by itself at launch. The request is returned so the test can answer it
     * later through receiveResult.
     */
    private fun mainAskingSignIn(): Pair<MainActivity, Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("sign-in started") { shadowOf(main).peekNextStartedActivityForResult() != null }
        return main to shadowOf(main).nextStartedActivityForResult.intent
    }

    /**
     * The screen may close only after asynchronous work, so this waits for finishing before it
     * reads the code passed to setResult.
     */
    private fun assertResult(activity: Activity, code: Int) {
        waitUntil("screen closed") { activity.isFinishing }
        assertEquals(code, shadowOf(activity).resultCode)
    }

    @Test
    fun emailSignInFromMainStoresTokenAndSyncsProfiles() {
        val (main, request) = mainAskingSignIn()
        val auth = auth(request).get()
        auth.type(R.id.emailEditText, "alice@example.com")
        auth.type(R.id.passwordEditText, "alice-pass-1")
        auth.click(R.id.loginButton)
        assertResult(auth, RESULT_OK)
        assertNotNull(app.sessionManager.fetchAuthToken())
        shadowOf(main).receiveResult(request, RESULT_OK, null)
        // Six rows must appear in the list, and six stored profiles must carry the API source.
        waitUntil("synced profiles shown") { main.binding.profilesList.adapter?.itemCount == 6 }
        assertEquals(View.VISIBLE, main.binding.profilesList.visibility)
        assertEquals(6, profiles().count { it.sourceType == Profile.SOURCE_API })
    }

    @Test
    fun emailSignInRefusesEmptyFieldsAndShowsServiceError() {
        val auth = auth().get()
        auth.type(R.id.emailEditText, "alice@example.com")
        auth.click(R.id.loginButton)
        // A missing password is refused with a toast, and the button stays enabled for another
        // try.
        assertEquals("Please enter email and password", ShadowToast.getTextOfLatestToast())
        assertTrue(auth.findViewById<View>(R.id.loginButton).isEnabled)
        auth.type(R.id.passwordEditText, "wrong-pass")
        auth.click(R.id.loginButton)
        // With a wrong password, the service's own message reaches the toast through
        // AuthRepository's error-message path.
        waitUntil("service message") { ShadowToast.getTextOfLatestToast() == "Invalid email or password" }
        assertTrue(auth.findViewById<View>(R.id.loginButton).isEnabled)
        assertFalse(auth.isFinishing)
        // A failed sign-in stores no token and keeps the screen open.
        assertNull(app.sessionManager.fetchAuthToken())
    }

    @Test
    fun googleSignInExchangesServerAuthCode() {
        val auth = auth().get()
        auth.click(R.id.googleSignInButton)
        val picker = shadowOf(auth).nextStartedActivityForResult.intent
        assertEquals(SignInHubActivity::class.java.name, picker.component!!.className)
        // The account carries a server auth code and an expiry far in the future.
        val account = GoogleSignInAccount.zab(
            """{"id":"1","email":"alice@example.com","expirationTime":"${Long.MAX_VALUE / 2}",""" +
                """"obfuscatedIdentifier":"1","grantedScopes":["email"],"serverAuthCode":"4/alice-google-code"}"""
        )
        // The picker's result carries the account and a success status.
        val data = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(auth).receiveResult(picker, RESULT_OK, data)
        assertResult(auth, RESULT_OK)
        assertNotNull(app.sessionManager.fetchAuthToken())
    }

    @Test
    fun browserSignInStoresRedirectToken() {
        val controller = auth()
        controller.get().click(R.id.browserSignInButton)
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("/login/", opened.data!!.path)
        val page = opened.dataString!!.toHttpUrl()
        // Redirects are not followed, so the app-scheme Location of the login answer can be read
        // directly.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val html = http.newCall(Request.Builder().url(page).build()).execute().body!!.string()
        // Returns the first double-quoted value after the given text. With "name=redirect value",
        // it picks the value attribute that follows the redirect field's name.
        fun attr(name: String) = Regex("$name=\"([^\"]*)\"").find(html)!!.groupValues[1]
        val form = FormBody.Builder().add("redirect", attr("name=redirect value"))
            .add("email", "alice@example.com").add("password", "alice-pass-1").build()
        val location = http.newCall(Request.Builder().url(page.resolve(attr("action"))!!).post(form).build())
            .execute().header("Location")!!
        assertTrue(location, location.startsWith("renrotor://auth?token="))
        // newIntent hands the redirect to the already open screen, and the stored token must equal
        // the link's token parameter.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(location)))
        assertResult(controller.get(), RESULT_OK)
        assertEquals(Uri.parse(location).getQueryParameter("token"), app.sessionManager.fetchAuthToken())
    }

    @Test
    fun guestShowsGuestUiAndCancelWithoutProfilesClosesApp() {
        val (main, request) = mainAskingSignIn()
        val guest = auth(request).get()
        guest.click(R.id.continueAsGuestButton)
        // Continuing as guest finishes with result code 101, which is passed back to main
        // unchanged to bring up the guest UI.
        assertResult(guest, 101)
        shadowOf(main).receiveResult(request, 101, null)
        waitUntil("guest ui") { main.binding.noProfilesContainerPro.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, main.binding.loginButtonPro.visibility)
        assertEquals(main.getString(R.string.guestModeInfo), main.binding.noProfilesTextPro.text.toString())
        assertFalse(main.isFinishing)

        // A fresh main asks for sign-in again. Backing out gives RESULT_CANCELED, and with no
        // profiles stored, main then finishes.
        val (next, again) = mainAskingSignIn()
        val cancelled = auth(again).get()
        cancelled.onBackPressedDispatcher.onBackPressed()
        assertResult(cancelled, RESULT_CANCELED)
        shadowOf(next).receiveResult(again, RESULT_CANCELED, null)
        waitUntil("app closed") { next.isFinishing }
    }
}
