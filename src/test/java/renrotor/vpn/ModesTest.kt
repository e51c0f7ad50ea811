/*
 * Robolectric tests for MainActivity's pro/chill mode switch, the apps routing page and the hidden
 * settings and logs menu items. Each test starts from main(), which signs in and waits for the
 * synced profile list, then drives the screen through menu clicks and row taps. The tests check
 * both what is visible and what the shared Settings object holds after Settings.sync reloads it
 * from storage, so persisted state is tested and not just the views.
 */
package renrotor.vpn

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import renrotor.vpn.activity.MainActivity

/** Pro/chill mode, the apps routing page and the hidden menu items. */
class ModesTest : MainScreenTest() {
    /**
     * Signs in, then blocks until the profile list has six rows, so later menu clicks act on a
     * fully synced screen rather than one still loading.
     */
    private fun main(): MainActivity {
        signIn()
        return launch().also { a -> waitUntil("profiles") { a.binding.profilesList.adapter?.itemCount == 6 } }
    }

    @Test
    fun switchModePersistsAndChillServersArePicked() {
        val m = main()
        // The mode is switched on the first activity, and a second launch() then has to come up in
        // chill mode, which shows the choice was stored and not only shown.
        shadowOf(m).clickMenuItem(R.id.switch_mode)
        assertEquals(View.VISIBLE, m.binding.chillModeContainer.visibility)
        val a = launch()
        assertTrue(Settings.isChillMode)
        assertEquals(View.VISIBLE, a.binding.chillModeContainer.visibility)
        assertEquals(View.GONE, a.binding.proModeContainer.visibility)
        val list = a.binding.chillModeServersList
        waitUntil("servers") { list.adapter?.itemCount == 2 }
        // A selected chill server's row text starts with "✓", so the check mark prefix is how
        // selection is read here.
        fun text(i: Int) = (rows(list)[i] as TextView).text.toString()
        assertFalse(text(0).startsWith("✓"))
        rows(list)[0].performClick()
        assertTrue(text(0).startsWith("✓"))
        assertFalse(text(1).startsWith("✓"))
        // A second tap on the same row clears the mark, so selection toggles rather than only
        // setting.
        rows(list)[0].performClick()
        assertFalse(text(0).startsWith("✓"))
    }

    @Test
    fun appsRoutingListsInternetAppsAndSavesTickedOnes() {
        // Installs three packages: two request INTERNET and calc requests nothing. The label is
        // pkg.substring(12), which drops "com.example." (12 characters), so "com.example.chat" is
        // listed as "chat".
        for ((pkg, perms) in listOf("com.example.chat" to arrayOf(Manifest.permission.INTERNET),
            "com.example.browser" to arrayOf(Manifest.permission.INTERNET), "com.example.calc" to null)) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                requestedPermissions = perms
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg.substring(12) }
            })
        }
        val a = main()
        val list = a.binding.appsList
        fun shown() = rows(list).map { it.findViewById<TextView>(R.id.appName).text.toString() }
        shadowOf(a).clickMenuItem(R.id.apps_routing)
        waitUntil("apps") { list.adapter != null }
        assertEquals(View.GONE, a.binding.proModeContainer.visibility)
        // Only packages that request INTERNET are listed, so calc has to be missing.
        assertTrue(shown().containsAll(listOf("chat", "browser")))
        assertFalse("calc" in shown())
        // The query "cha" narrows the list to the single chat row, which the next tap then ticks.
        a.binding.searchView.setQuery("cha", false)
        assertEquals(listOf("chat"), shown())
        rows(list)[0].performClick()
        shadowOf(a).clickMenuItem(R.id.appsRoutingIncludeMode)
        waitUntil { true }
        // The include and exclude menu items swap visibility, so after include mode is chosen only
        // the exclude option is offered.
        assertTrue(a.binding.toolbar.menu.findItem(R.id.appsRoutingExcludeMode).isVisible)
        assertFalse(a.binding.toolbar.menu.findItem(R.id.appsRoutingIncludeMode).isVisible)
        shadowOf(a).clickMenuItem(R.id.appsRoutingSave)
        Settings.sync(app)
        // appsRouting stores one package name per line, and blank lines are dropped before
        // comparing.
        assertEquals(listOf("com.example.chat"), Settings.appsRouting.lines().filter { it.isNotEmpty() })
        // appsRoutingMode reads true after include mode was chosen.
        assertTrue(Settings.appsRoutingMode)
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, a.binding.proModeContainer.visibility)
        // The routing page is left once through the toolbar home item and once through the back
        // dispatcher. Each way brings back the pro container, and back does not finish the
        // activity.
        shadowOf(a).clickMenuItem(R.id.apps_routing)
        shadowOf(a).clickMenuItem(android.R.id.home)
        assertEquals(View.VISIBLE, a.binding.proModeContainer.visibility)
        shadowOf(a).clickMenuItem(R.id.apps_routing)
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, a.binding.proModeContainer.visibility)
        assertFalse(a.isFinishing)
    }

    @Test
    fun sevenLogoTapsShowSettingsAndLogs() {
        val a = main()
        fun visible() = a.binding.toolbar.menu.let { it.findItem(R.id.settings).isVisible && it.findItem(R.id.logs).isVisible }
        // Six logo taps must not reveal the hidden items; the seventh does and shows the "Settings
        // Enabled" toast.
        repeat(6) { a.binding.toolbarLogo.performClick() }
        waitUntil { true }
        assertFalse(visible())
        a.binding.toolbarLogo.performClick()
        waitUntil { true }
        assertTrue(visible())
        assertEquals("Settings Enabled", ShadowToast.getTextOfLatestToast())
    }
}
