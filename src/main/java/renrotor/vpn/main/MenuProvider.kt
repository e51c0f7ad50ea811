/*
 * Builds and handles the main activity's options menu, switching between two menu resources
 * according to PageController's current page. onCreateOptionsMenu inflates the page's menu.
 * onPrepareOptionsMenu then adjusts titles and visibility from Settings, the auth state and the
 * in-memory settings flag. optionsItemSelected dispatches clicks to the routing manager, page
 * controller, QR and auth handlers, or other activities. The settings flag is set by
 * MainUIHandler's logo taps and lasts only as long as this instance.
 */
package renrotor.vpn.main

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.activity.LogsActivity
import renrotor.vpn.activity.SettingsActivity
import renrotor.vpn.manager.AppsRoutingManager
import renrotor.vpn.profile.ProfileManager
import renrotor.vpn.repository.AuthRepository

class MenuProvider(
    private val activity: AppCompatActivity,
    private val pageController: PageController,
    private val appsRoutingManager: AppsRoutingManager,
    private val profileManager: ProfileManager,
    private val mainQRHandler: MainQRHandler,
    private val mainAuthHandler: MainAuthHandler,
    private val authRepository: AuthRepository,
    private val onSwitchMode: () -> Unit
) {
    /**
     * Starts false, so the settings and logs items stay hidden until setSettingsEnabled(true) is
     * called.
     */
    private var isSettingsEnabled = false

    fun isSettingsEnabled(): Boolean = isSettingsEnabled

    fun setSettingsEnabled(enabled: Boolean) {
        isSettingsEnabled = enabled
    }

    fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The page is read at inflate time, so PageController must update its page before calling
        // invalidateOptionsMenu for the right resource to be inflated.
        val menuResId = if (pageController.getCurrentPage() == PageController.Page.ROUTING)
            R.menu.menu_apps_routing else R.menu.menu_main
        activity.menuInflater.inflate(menuResId, menu)
        return true
    }

    fun onPrepareOptionsMenu(menu: Menu) {
        if (pageController.getCurrentPage() == PageController.Page.ROUTING) {
            appsRoutingManager.handleOptionsMenu(menu)
        } else {
            // Mode Switch logic
            val switchModeItem = menu.findItem(R.id.switch_mode)
            // The null check skips the title update if the inflated menu lacks this item. The
            // title names the mode the user would switch to: in chill mode it reads proMode,
            // otherwise chillMode.
            if (switchModeItem != null) {
                switchModeItem.title = activity.getString(
                    if (Settings.isChillMode) R.string.proMode else R.string.chillMode
                )
            }

            // Settings & Logs visibility
            menu.findItem(R.id.settings)?.isVisible = isSettingsEnabled
            menu.findItem(R.id.logs)?.isVisible = isSettingsEnabled

            // Dashboard / Login logic
            val isLoggedIn = authRepository.isLoggedIn()
            menu.findItem(R.id.dashboard)?.let {
                // The dashboard item doubles as a login entry when signed out, and the logout item
                // below is hidden in that case.
                it.title = activity.getString(if (isLoggedIn) R.string.dashboard else R.string.login)
            }
            menu.findItem(R.id.logout)?.isVisible = isLoggedIn
        }
    }

    fun optionsItemSelected(item: MenuItem): Boolean {
        // Dispatch uses the same page check as menu creation, so each item is read against the
        // menu currently shown.
        if (pageController.getCurrentPage() == PageController.Page.ROUTING) {
            when (item.itemId) {
                R.id.appsRoutingSave -> appsRoutingManager.save()
                R.id.appsRoutingExcludeMode -> appsRoutingManager.setMode(false)
                R.id.appsRoutingIncludeMode -> appsRoutingManager.setMode(true)
                // The up arrow is enabled only by showRoutingContent, and it leads back to the
                // main content.
                android.R.id.home -> pageController.showMainContent()
            }
        } else {
            when (item.itemId) {
                R.id.newProfile -> mainQRHandler.showAddProfileDialog()
                R.id.switch_mode -> onSwitchMode()
                R.id.dashboard -> {
                    // Login state is checked again at click time rather than relying on the title
                    // set in onPrepareOptionsMenu.
                    if (authRepository.isLoggedIn()) {
                        mainAuthHandler.openDashboardOneClickLogin()
                    } else {
                        mainAuthHandler.launchAuth()
                    }
                }
                R.id.apps_routing -> pageController.showRoutingContent()
                R.id.logout -> mainAuthHandler.signOut()
                R.id.logs -> activity.startActivity(Intent(activity.applicationContext, LogsActivity::class.java))
                R.id.settings -> activity.startActivity(Intent(activity.applicationContext, SettingsActivity::class.java))
            }
        }
        // Returns true for every item, including unmatched ones, so the activity treats all
        // selections as handled.
        return true
    }
}
