/*
 * Intercepts back presses: the routing page returns to the main page, and the main page passes the
 * press to the system.
 */
package renrotor.vpn.main

import androidx.activity.OnBackPressedCallback

import renrotor.vpn.activity.MainActivity

class BackPressedHandler(
    private val activity: MainActivity,
    private val pageController: PageController
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when (pageController.getCurrentPage()) {
            PageController.Page.ROUTING -> {
                // Go back to main page
                pageController.showMainContent()
            }
            PageController.Page.MAIN -> {
                // Let the system handle it
                if (isEnabled) {
                    // Disabled first, so the re-dispatched press skips this callback instead of
                    // looping back into it.
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }
}
