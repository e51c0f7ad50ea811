/*
 * Tests that MainActivity starts AuthActivity for result when there is no token, and otherwise
 * shows the pro-mode main screen filled by a sync.
 */
package renrotor.vpn

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import renrotor.vpn.activity.AuthActivity
import renrotor.vpn.activity.MainActivity

/** The launcher opens MainActivity; sign-in first without a token, else the main screen. */
class StartTest : AppTest() {
    @Test
    fun withoutTokenSignInScreenIsStartedForResult() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Sign-in is started for result after launch, so the test polls for it.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthActivity::class.java.name, started.intent.component!!.className)
    }

    @Test
    fun withTokenMainScreenShowsAndForcedSyncFillsProfiles() {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The profiles table fills first, then the list becomes visible, and no sign-in may have
        // been requested.
        waitUntil("synced profiles") { profiles().isNotEmpty() }
        waitUntil("profile list shown") { activity.binding.profilesList.visibility == View.VISIBLE }
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertEquals(View.VISIBLE, activity.binding.proModeContainer.visibility)
    }
}
