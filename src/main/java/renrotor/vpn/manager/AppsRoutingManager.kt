/*
 * Lists installed apps that request the INTERNET permission, filters them by search text, and
 * holds the chosen package names and the include/exclude mode until save() writes both to
 * Settings. initializeIfNeeded() starts a one-time background scan, and the scan puts its results
 * into views on the main thread. The adapter shows filtered while apps keeps the full list. The
 * same appsRouting set is handed to the adapter and later joined by save().
 */
package renrotor.vpn.manager

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.view.Menu
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.adapter.AppsRoutingAdapter
import renrotor.vpn.databinding.ActivityMainBinding
import renrotor.vpn.dto.AppList

class AppsRoutingManager(
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val onSave: () -> Unit
) {
    lateinit var appsRoutingAdapter: AppsRoutingAdapter
    /**
     * Set as soon as the scan is launched, not when it ends, so a second call while loading does
     * not start another scan.
     */
    private var isAppsListInitialized = false
    var apps = ArrayList<AppList>()
    /**
     * Null until the scan finishes, and search() returns early while it is null.
     */
    var filtered: MutableList<AppList>? = null
    lateinit var appsRouting: MutableSet<String>
    /**
     * Read from Settings once at construction; setMode() changes only this copy until save().
     */
    private var appsRoutingMode: Boolean = Settings.appsRoutingMode

    fun setup() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                binding.searchView.clearFocus()
                search(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                search(newText)
                return false
            }
        })
        // setQuery with an empty string triggers onQueryTextChange, so clearing the field also
        // restores the full list through search().
        binding.searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)?.setOnClickListener {
            binding.searchView.setQuery("", false)
            binding.searchView.clearFocus()
        }
    }

    fun initializeIfNeeded() {
        if (!isAppsListInitialized) {
            getApps()
            isAppsListInitialized = true
        }
    }

    private fun search(query: String?) {
        val appsFiltered = filtered ?: return
        val request = query?.trim()?.lowercase() ?: ""
        // An empty query refills filtered only when it holds fewer items than apps. For example, 3
        // shown of 40 become 40 again, while 40 of 40 causes no redraw.
        if (request.isNotEmpty()) {
            val filteredList = apps.filter { app ->
                app.appName.lowercase().contains(request) || app.packageName.contains(request)
            }
            // filtered is the adapter's own list, so it is refilled in place before the redraw.
            appsFiltered.clear()
            appsFiltered.addAll(filteredList)
            appsRoutingAdapter.notifyDataSetChanged()
        } else if (apps.size > appsFiltered.size) {
            appsFiltered.clear()
            appsFiltered.addAll(apps)
            appsRoutingAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun getApps() {
        // Settings.appsRouting holds one package name per line; save() joins with the same
        // separator. Read before the scan, so a save during the scan keeps the stored list.
        appsRouting = Settings.appsRouting.split("\n").toMutableSet()
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val bypass = ArrayList<AppList>()
            val proxy = ArrayList<AppList>()
            // GET_PERMISSIONS fills requestedPermissions, which the check below needs. The scan
            // and icon and label loading run on the IO dispatcher.
            val packages = activity.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            for (app in packages) {
                val requestedPermissions = app.requestedPermissions
                if (requestedPermissions != null && requestedPermissions.contains(android.Manifest.permission.INTERNET)) {
                    val icon = app.applicationInfo!!.loadIcon(activity.packageManager)
                    val label = app.applicationInfo!!.loadLabel(activity.packageManager).toString()
                    val item = AppList(icon, label, app.packageName)
                    // Apps already in the routing list are shown first
                    if (appsRouting.contains(app.packageName)) bypass.add(item) else proxy.add(item)
                }
            }
            // Views may only be touched on the main thread, so results are assigned and the
            // adapter attached here.
            withContext(Dispatchers.Main) {
                // With stored set {a.b} and installed c.d then a.b, the order becomes a.b, c.d.
                apps = ArrayList(bypass + proxy)
                // A separate copy, so search() can clear it without losing the full list.
                filtered = apps.toMutableList()
                appsRoutingAdapter = AppsRoutingAdapter(activity, filtered!!, appsRouting)
                binding.appsList.adapter = appsRoutingAdapter
                binding.appsList.layoutManager = LinearLayoutManager(activity.applicationContext)
            }
        }
    }

    /**
     * Requires getApps to have been called, since appsRouting is lateinit until then.
     */
    fun save() {
        binding.searchView.clearFocus()
        Settings.appsRoutingMode = appsRoutingMode
        Settings.appsRouting = appsRouting.joinToString("\n")
        Settings.save(activity.applicationContext)
        Toast.makeText(activity, "Apps routing saved", Toast.LENGTH_SHORT).show()
        onSave()
    }

    fun setMode(mode: Boolean) {
        appsRoutingMode = mode
        // invalidateOptionsMenu makes the activity prepare its menu again, so the item for the
        // other mode can be shown.
        activity.invalidateOptionsMenu()
        val text = if (mode) {
            activity.getString(R.string.appsRoutingIncludeMode)
        } else {
            activity.getString(R.string.appsRoutingExcludeMode)
        }
        Toast.makeText(activity.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    fun handleOptionsMenu(menu: Menu) {
        val excludeItem = menu.findItem(R.id.appsRoutingExcludeMode)
        val includeItem = menu.findItem(R.id.appsRoutingIncludeMode)
        
        // Shows only the item that switches to the opposite mode: in include mode (true) the
        // exclude item is visible.
        if (appsRoutingMode) {
            excludeItem.isVisible = true
            includeItem.isVisible = false
        } else {
            excludeItem.isVisible = false
            includeItem.isVisible = true
        }
    }
}
