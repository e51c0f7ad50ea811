package renrotor.vpn

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import renrotor.host.ShadowTunBuilder
import renrotor.host.StubServer
import renrotor.vpn.api.ApiClient
import renrotor.vpn.repository.AuthRepository

/**
 * Base of the tests: the app under Robolectric with the service's stand-in running, a device tun
 * for the VPN builder, and the steps the tests share.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StubServer.start()
    }

    val app: Xray get() = ApplicationProvider.getApplicationContext()

    @Before
    fun freshHost() {
        StubServer.command("reset")
        // Android makes one Application per process; Robolectric makes one per test, while
        // lifecycle's AndroidViewModelFactory keeps the first one in a static.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds, while the app's IO and Room threads work. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in through the app's own repository, as AuthActivity's email sign-in does. */
    fun signIn(email: String = "alice@example.com", password: String = "alice-pass-1") {
        val session = app.sessionManager
        val result = runBlocking { AuthRepository(ApiClient.create(session), session).login(email, password) }
        assertTrue(result.toString(), result.isSuccess)
    }

    fun profiles() = runBlocking { app.database.profileDao().allFull() }
}
