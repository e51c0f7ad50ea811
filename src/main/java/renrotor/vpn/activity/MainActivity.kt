/*
 * Hosts the app's main screen. It builds every manager and handler by hand in onCreate, links them
 * through callbacks, and then either starts the login flow or shows the main UI, depending on
 * whether a session exists. Several callbacks point at fields that are assigned later in onCreate.
 * They only work because they run after construction, and two of them check isInitialized first.
 * The uiInitialized flag makes sure initializeUI runs once across the login-success, guest and
 * already-logged-in paths. Later resumes resync profiles, and the VPN receiver is registered only
 * between onStart and onStop.
 */
package renrotor.vpn.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import renrotor.vpn.Settings
import renrotor.vpn.Xray
import renrotor.vpn.api.ApiClient
import renrotor.vpn.databinding.ActivityMainBinding
import renrotor.vpn.main.BackPressedHandler
import renrotor.vpn.main.MainAuthHandler
import renrotor.vpn.main.MainProfileHandler
import renrotor.vpn.main.MainQRHandler
import renrotor.vpn.main.MainUIHandler
import renrotor.vpn.main.MenuProvider
import renrotor.vpn.main.PageController
import renrotor.vpn.manager.AppsRoutingManager
import renrotor.vpn.manager.UIManager
import renrotor.vpn.manager.VpnManager
import renrotor.vpn.profile.ImportManager
import renrotor.vpn.profile.ProfileManager
import renrotor.vpn.profile.ProfileSyncManager
import renrotor.vpn.profile.SmartConnectManager
import renrotor.vpn.repository.AuthRepository
import renrotor.vpn.ui.UIMessager
import renrotor.vpn.viewmodel.ProfileViewModel

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    private lateinit var mainUIHandler: MainUIHandler
    private lateinit var mainProfileHandler: MainProfileHandler
    private lateinit var pageController: PageController
    private lateinit var uiManager: UIManager
    /**
     * Set to true after initializeUI has run on any startup path. It prevents a second UI
     * initialization and gates the profile sync in onResume.
     */
    private var uiInitialized = false

    private lateinit var uiMessager: UIMessager
    private lateinit var vpnManager: VpnManager
    private lateinit var profileManager: ProfileManager
    private lateinit var profileSyncManager: ProfileSyncManager
    private lateinit var importManager: ImportManager
    private lateinit var appsRoutingManager: AppsRoutingManager
    private lateinit var authRepository: AuthRepository
    private lateinit var smartConnectManager: SmartConnectManager
    private lateinit var mainAuthHandler: MainAuthHandler
    private lateinit var menuProvider: MenuProvider
    private lateinit var mainQRHandler: MainQRHandler

    private val profileViewModel: ProfileViewModel by viewModels()

    /**
     * The first onResume follows onCreate directly, and onCreate's startup coroutine already
     * decides whether to sync. This flag lets that first resume skip its own sync.
     */
    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        title = ""

        Settings.sync(applicationContext)

        // Dependency Injection (Manual)
        val sessionManager = (application as Xray).sessionManager
        val apiService = ApiClient.create(sessionManager)
        authRepository = AuthRepository(apiService, sessionManager)
        uiManager = UIManager(this, binding)
        uiMessager = UIMessager(this, binding, lifecycleScope)

        // The lambda reads pageController, which is assigned on the next line. It works only if
        // AppsRoutingManager invokes it after construction; invoking it earlier would throw
        // UninitializedPropertyAccessException.
        appsRoutingManager = AppsRoutingManager(this, binding) {
            pageController.showMainContent()
        }
        pageController = PageController(this, uiManager, appsRoutingManager)

        // mainUIHandler is assigned near the end of onCreate. Any running-state change reported
        // before then is dropped by the isInitialized check instead of crashing.
        vpnManager =
            VpnManager(this, uiMessager) { isRunning ->
                if (this::mainUIHandler.isInitialized) {
                    mainUIHandler.setRunningState(isRunning)
                }
            }

        profileSyncManager =
            ProfileSyncManager(apiService, profileViewModel)

        mainProfileHandler =
            MainProfileHandler(this, binding, profileViewModel, profileSyncManager, authRepository, uiManager)

        // isVpnRunning reads vpnManager at each call rather than capturing a value, so
        // ProfileManager always sees the current state.
        profileManager =
            ProfileManager(
                this,
                profileViewModel,
                binding.profilesList,
                mainProfileHandler.profileLauncher,
                isVpnRunning = { vpnManager.isRunning },
                onSelectionChange = { isActive ->
                    if (this::mainUIHandler.isInitialized) {
                        mainUIHandler.updateConnectButtonState(isActive)
                    }
                },
            )

        // ProfileManager needs mainProfileHandler's profileLauncher, so the handler is built first
        // and receives the manager here, closing the two-way link.
        mainProfileHandler.setProfileManager(profileManager)
        importManager =
            ImportManager(
                activity = this,
                scope = lifecycleScope,
                profileViewModel = profileViewModel,
                onProfileAdded = { mainProfileHandler.updateUiForProfileState(true) },
            )

        mainQRHandler = MainQRHandler(this, importManager, profileManager)

        // Both onAuthSuccess and onGuestMode rebuild the menu and initialize the UI once. After a
        // login, profiles are synced from the server; in guest mode, only the locally stored
        // profiles decide what is shown.
        mainAuthHandler =
            MainAuthHandler(
                activity = this,
                authRepository = authRepository,
                api = apiService,
                profileViewModel = profileViewModel,
                onAuthSuccess = {
                    lifecycleScope.launch {
                        invalidateOptionsMenu()
                        if (!uiInitialized) {
                            mainUIHandler.initializeUI()
                            uiInitialized = true
                        }
                        mainProfileHandler.syncProfiles(isAfterLogin = true)
                    }
                },
                onGuestMode = {
                    lifecycleScope.launch {
                        invalidateOptionsMenu()
                        if (!uiInitialized) {
                            mainUIHandler.initializeUI()
                            uiInitialized = true
                        }
                        val hasProfiles = profileViewModel.all().isNotEmpty()
                        mainProfileHandler.updateUiForProfileState(hasProfiles)
                    }
                },
                onLogoutComplete = {
                    mainProfileHandler.updateUiForProfileState(false)
                    mainUIHandler.updateConnectButtonState(false)
                    invalidateOptionsMenu()
                },
            )
        // The best profile is selected in ProfileManager before the VPN toggle is invoked, so the
        // toggle runs with that profile already selected.
        smartConnectManager =
            SmartConnectManager(this, profileViewModel) { bestProfile ->
                profileManager.updateSelection(bestProfile.id)
                vpnManager.onToggleButtonClick()
            }

        // Switching mode flips and persists the flag, restyles the UI, and rebuilds the menu. Only
        // when entering chill mode is the profile UI refreshed again.
        menuProvider =
            MenuProvider(
                this,
                pageController,
                appsRoutingManager,
                profileManager,
                mainQRHandler,
                mainAuthHandler,
                authRepository,
                onSwitchMode = {
                    Settings.isChillMode = !Settings.isChillMode
                    Settings.save(applicationContext)
                    uiManager.updateUIMode()
                    invalidateOptionsMenu()
                    if (Settings.isChillMode) {
                        mainProfileHandler.updateUiForProfileState(mainProfileHandler.hasProfiles)
                    }
                },
            )

        // Built last because it needs almost every collaborator above. The guarded callbacks stay
        // inert until this assignment.
        mainUIHandler =
            MainUIHandler(
                this,
                binding,
                uiManager,
                vpnManager,
                profileManager,
                appsRoutingManager,
                smartConnectManager,
                mainProfileHandler,
                mainQRHandler,
                mainAuthHandler,
                authRepository,
                menuProvider,
            )

        // The collection lasts as long as the activity's lifecycleScope. Every login-state
        // emission rebuilds the menu and refreshes the profile UI from hasProfiles.
        lifecycleScope.launch {
            authRepository.isLoggedInFlow().collect { loggedIn ->
                invalidateOptionsMenu()
                mainProfileHandler.updateUiForProfileState(mainProfileHandler.hasProfiles)
            }
        }
        // On startup, a logged-out user goes to the auth flow. A logged-in user gets the UI
        // immediately, and profiles are fetched from the server only when none are stored locally.
        lifecycleScope.launch {
            if (!authRepository.isLoggedIn()) {
                mainAuthHandler.launchAuth()
            } else {
                mainUIHandler.initializeUI()
                uiInitialized = true
                val hasProfiles = profileViewModel.all().isNotEmpty()
                if (!hasProfiles) {
                    mainProfileHandler.syncProfiles(isAfterLogin = true)
                } else {
                    mainProfileHandler.updateUiForProfileState(true)
                }
            }
        }

        // Only the first path segment of a launching deep link is passed to the import manager.
        // For example, a path of /abc/def yields "abc"; a link with no path segments is ignored.
        intent?.data?.let { uri ->
            val path = uri.pathSegments
            if (path.isNotEmpty()) {
                importManager.processLink(path[0])
            }
        }

        // Tying the callback to this activity's lifecycle means it is active only while the
        // activity is.
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(this, pageController))
    }

    /**
     * Public so that code holding this activity can start one-click dashboard login without
     * reaching into mainAuthHandler.
     */
    fun openDashboardOneClickLogin() {
        mainAuthHandler.openDashboardOneClickLogin()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so VPN state updates are received only while
        // the activity is visible.
        vpnManager.registerReceiver()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }

        lifecycleScope.launch {
            // Syncing is skipped for users who are not logged in or are still in the auth flow,
            // since the UI may not exist yet.
            if (authRepository.isLoggedIn() && uiInitialized) {
                mainProfileHandler.syncProfiles()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        vpnManager.unregisterReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = menuProvider.onCreateOptionsMenu(menu)

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The provider adjusts the menu items first; the superclass still supplies the return
        // value.
        menuProvider.onPrepareOptionsMenu(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Selection is fully delegated, so the provider's result alone decides whether the event
     * counts as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = menuProvider.optionsItemSelected(item)
}
