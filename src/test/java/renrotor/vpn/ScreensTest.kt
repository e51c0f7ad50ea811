/*
 * Robolectric tests for the profile editor, the settings screen with boot auto-start, and the logs
 * screen. The editor test reaches ProfileActivity the way a user would: it gets past sign-in,
 * selects the only profile, taps edit and builds the editor from the started intent. It then
 * returns the editor's result to MainActivity and checks both the refreshed row and the database.
 * The settings test sends BOOT_COMPLETED before and after turning auto-start on, and only the
 * second broadcast may start TProxyService.
 */
package renrotor.vpn

import android.app.Activity.RESULT_OK
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import renrotor.vpn.activity.LogsActivity
import renrotor.vpn.activity.MainActivity
import renrotor.vpn.activity.ProfileActivity
import renrotor.vpn.activity.SettingsActivity
import renrotor.vpn.database.Profile
import renrotor.vpn.service.TProxyService

/** Profile editing, settings with start-at-boot, and the logs screen. */
class ScreensTest : AppTest() {
    private fun View.text(id: Int) = findViewById<TextView>(id)

    /**
     * Polls until the adapter position has a view holder, re-measuring at 1080x1920 and laying out
     * on each pass, because rows appear only after the adapter is filled.
     */
    private fun RecyclerView.row(index: Int): View {
        waitUntil("row $index") {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(index) != null
        }
        return findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun editSelectedProfileSavesNameAndConfigAndRefusesInvalidJson() {
        // insert returns the new row's id, which later must match Settings.selectedProfile and is
        // used to load the stored profile.
        val id = runBlocking {
            app.database.profileDao().insert(Profile().apply { name = "Manual"; config = """{"protocol":"freedom"}""" })
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("sign-in started") { shadowOf(main).peekNextStartedActivityForResult() != null }
        // With no token, MainActivity starts sign-in first. Feeding that request back with result
        // code 101 and no data lets it go on to show the list.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, 101, null)
        val list = main.binding.profilesList
        waitUntil("list shown") { list.adapter?.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.profileCard).performClick()
        assertEquals(id, Settings.selectedProfile)
        list.row(0).findViewById<View>(R.id.profileEdit).performClick()
        // Tapping edit starts an activity for result, and that same intent is used to build the
        // editor so it loads this profile.
        val request = shadowOf(main).nextStartedActivityForResult.intent

        val edit = Robolectric.buildActivity(ProfileActivity::class.java, request).setup().get()
        val name = edit.findViewById<EditText>(R.id.profileName)
        val config = edit.findViewById<EditText>(R.id.profileConfig)
        waitUntil("profile loaded") { name.text.toString() == "Manual" }
        assertEquals("""{"protocol":"freedom"}""", config.text.toString())
        name.setText("Renamed")
        // A JSON array is not an object, so saving must be refused with the invalidProfile toast
        // and the editor must stay open.
        config.setText("""["not an object"]""")
        shadowOf(edit).clickMenuItem(R.id.saveProfile)
        assertEquals(edit.getString(R.string.invalidProfile), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        config.setText("""{"protocol":"blackhole"}""")
        shadowOf(edit).clickMenuItem(R.id.saveProfile)
        waitUntil("saved") { edit.isFinishing }
        assertEquals(RESULT_OK, shadowOf(edit).resultCode)

        // The editor's result is handed back to MainActivity, which must refresh the row to the
        // new name.
        shadowOf(main).receiveResult(request, RESULT_OK, shadowOf(edit).resultIntent)
        waitUntil("row renamed") { list.row(0).text(R.id.profileName).text.toString() == "Renamed" }
        val stored = runBlocking { app.database.profileDao().find(id)!! }
        assertEquals("Renamed", stored.name)
        assertEquals("""{"protocol":"blackhole"}""", stored.config)
    }

    @Test
    fun settingsTabsSaveFieldsAndBootStartsVpnOnlyWhenSwitchedOn() {
        // A null prepare result makes VpnService.prepare report that VPN consent is already
        // granted, so the boot path will not need a consent screen.
        ShadowVpnService.setPrepareResult(null)
        // A selected profile is saved, but boot auto-start is still off, so the first boot
        // broadcast must start no service.
        Settings.selectedProfile = 7
        Settings.save(app)
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        app.sendBroadcast(boot)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).peekNextStartedService())

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(2, settings.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        val port = settings.findViewById<EditText>(R.id.socksPort)
        val dns = settings.findViewById<EditText>(R.id.primaryDns)
        val mtu = settings.findViewById<EditText>(R.id.tunMtu)
        assertEquals(Settings.socksPort, port.text.toString())
        assertEquals(Settings.primaryDns, dns.text.toString())
        val oldMtu = Settings.tunMtu
        assertEquals(oldMtu.toString(), mtu.text.toString())
        port.setText("1090")
        dns.setText("9.9.9.9")
        // "big" is not a number, so after saving, tunMtu must keep its old value (checked below)
        // while the other fields are stored.
        mtu.setText("big")
        val bootSwitch = settings.findViewById<CompoundButton>(R.id.bootAutoStart)
        assertFalse(bootSwitch.isChecked)
        bootSwitch.performClick()
        shadowOf(settings).clickMenuItem(R.id.saveSettings)
        assertTrue(settings.isFinishing)

        // The in-memory values are cleared before sync, so the asserted values can only come from
        // storage.
        Settings.socksPort = ""
        Settings.primaryDns = ""
        Settings.bootAutoStart = false
        Settings.sync(app)
        assertEquals("1090", Settings.socksPort)
        assertEquals("9.9.9.9", Settings.primaryDns)
        assertEquals(oldMtu, Settings.tunMtu)
        assertTrue(Settings.bootAutoStart)
        // With bootAutoStart now stored as on, the same broadcast must start TProxyService with
        // the renrotor.vpn.StartVpn action.
        app.sendBroadcast(boot)
        waitUntil("service started") { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(TProxyService::class.java.name, started.component!!.className)
        assertEquals("renrotor.vpn.StartVpn", started.action)
    }

    @Test
    fun logsShowRunLinesCopyAndDelete() {
        // The nanoTime suffix makes the line unique, so finding it and later not finding it cannot
        // be caused by earlier output.
        val line = "logs-screen-check-${System.nanoTime()}"
        Log.i("ScreensTest", line)
        val logs = Robolectric.buildActivity(LogsActivity::class.java).setup().get()
        val text = logs.findViewById<TextView>(R.id.logsTextView)
        waitUntil("log shown") { text.text.contains(line) }
        shadowOf(logs).clickMenuItem(R.id.copyLogs)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        // Copying puts the whole shown log text into the clipboard's first item.
        assertEquals(text.text.toString(), clip.getItemAt(0).text.toString())
        shadowOf(logs).clickMenuItem(R.id.deleteLogs)
        waitUntil("log cleared") { !text.text.contains(line) }
    }
}
