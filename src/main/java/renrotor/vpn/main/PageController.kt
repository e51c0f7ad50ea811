/*
 * Tracks which of two pages, main or app routing, is showing and switches between them. Each
 * switch updates the up arrow, the visible content via UIManager and the options menu. Both switch
 * methods return early when already on the target page, so repeated calls do nothing.
 */
package renrotor.vpn.main

import renrotor.vpn.activity.MainActivity
import renrotor.vpn.manager.AppsRoutingManager
import renrotor.vpn.manager.UIManager

class PageController(
    private val activity: MainActivity,
    private val uiManager: UIManager,
    private val appsRoutingManager: AppsRoutingManager
) {
    enum class Page {
        MAIN,
        ROUTING
    }

    private var currentPage: Page = Page.MAIN

    fun getCurrentPage(): Page = currentPage

    fun showMainContent() {
        if (currentPage == Page.MAIN) return
        
        currentPage = Page.MAIN
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        uiManager.showMainContent()
        // Invalidating after currentPage is set lets MenuProvider rebuild the menu for the new
        // page.
        activity.invalidateOptionsMenu()
    }

    fun showRoutingContent() {
        if (currentPage == Page.ROUTING) return
        
        currentPage = Page.ROUTING
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        uiManager.showRoutingContent()
        
        // Ensure routing manager is initialized
        appsRoutingManager.initializeIfNeeded()
        activity.invalidateOptionsMenu()
    }
}
