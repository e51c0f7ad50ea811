/*
 * Edits the proxy, DNS, tun and probe settings in two tabs and writes them back to Settings. Both
 * tab layouts are inflated once and handed to a ViewPager through a small PagerAdapter that adds
 * and removes these same two views, so typed text survives switching tabs. load copies the current
 * static values into the fields. save copies them back trimmed, keeps the old number where a
 * numeric field does not parse, stores everything and closes. Settings not on these tabs, such as
 * appsRouting, keep their in-memory values and are written back unchanged.
 */
package renrotor.vpn.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.databinding.ActivitySettingsBinding
import renrotor.vpn.databinding.TabAdvancedSettingsBinding
import renrotor.vpn.databinding.TabBasicSettingsBinding

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var basic: TabBasicSettingsBinding
    private lateinit var advanced: TabAdvancedSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.settings)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        basic = TabBasicSettingsBinding.inflate(layoutInflater)
        advanced = TabAdvancedSettingsBinding.inflate(layoutInflater)
        // Titles and views in tab order: position 0 is Basic, 1 is Advanced.
        val tabs = listOf("Basic" to basic.root, "Advanced" to advanced.root)
        binding.viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = tabs.size
            // instantiateItem returns the page view itself as its key, so matching is by identity.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun getPageTitle(position: Int): CharSequence = tabs[position].first
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = tabs[position].second
                // The same view object is added each time; destroyItem removes it first, so it
                // never has two parents.
                container.addView(view)
                return view
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Tab titles come from getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // The bindings were inflated above, so filling them does not depend on the pager having
        // created its pages yet.
        load()
    }

    /**
     * Values come from the in-memory fields that Xray.onCreate loaded, not from storage.
     */
    private fun load() {
        basic.socksAddress.setText(Settings.socksAddress)
        basic.socksPort.setText(Settings.socksPort)
        basic.socksUsername.setText(Settings.socksUsername)
        basic.socksPassword.setText(Settings.socksPassword)
        basic.socksUdp.isChecked = Settings.socksUdp
        basic.enableIpV6.isChecked = Settings.enableIpV6
        basic.bypassLan.isChecked = Settings.bypassLan
        basic.bootAutoStart.isChecked = Settings.bootAutoStart
        basic.pingAddress.setText(Settings.pingAddress)
        // Numbers are shown as decimal text so save can parse them back.
        basic.pingTimeout.setText(Settings.pingTimeout.toString())
        basic.geoIpAddress.setText(Settings.geoIpAddress)
        basic.geoSiteAddress.setText(Settings.geoSiteAddress)

        advanced.primaryDns.setText(Settings.primaryDns)
        advanced.secondaryDns.setText(Settings.secondaryDns)
        advanced.primaryDnsV6.setText(Settings.primaryDnsV6)
        advanced.secondaryDnsV6.setText(Settings.secondaryDnsV6)
        advanced.tunName.setText(Settings.tunName)
        advanced.tunAddress.setText(Settings.tunAddress)
        advanced.tunPrefix.setText(Settings.tunPrefix.toString())
        advanced.tunAddressV6.setText(Settings.tunAddressV6)
        advanced.tunPrefixV6.setText(Settings.tunPrefixV6.toString())
        advanced.tunMtu.setText(Settings.tunMtu.toString())
    }

    /**
     * Every text setting is trimmed on save. An empty field is stored as an empty string, not as
     * the default.
     */
    private fun EditText.value() = text.toString().trim()

    // A number that does not parse keeps its old value.
    private fun EditText.intOr(old: Int) = value().toIntOrNull() ?: old

    /**
     * Each old value passed to intOr is read before its field is assigned, so it is the value from
     * before this save.
     */
    private fun save() {
        Settings.socksAddress = basic.socksAddress.value()
        Settings.socksPort = basic.socksPort.value()
        Settings.socksUsername = basic.socksUsername.value()
        Settings.socksPassword = basic.socksPassword.value()
        Settings.socksUdp = basic.socksUdp.isChecked
        Settings.enableIpV6 = basic.enableIpV6.isChecked
        Settings.bypassLan = basic.bypassLan.isChecked
        Settings.bootAutoStart = basic.bootAutoStart.isChecked
        Settings.pingAddress = basic.pingAddress.value()
        Settings.pingTimeout = basic.pingTimeout.intOr(Settings.pingTimeout)
        Settings.geoIpAddress = basic.geoIpAddress.value()
        Settings.geoSiteAddress = basic.geoSiteAddress.value()

        Settings.primaryDns = advanced.primaryDns.value()
        Settings.secondaryDns = advanced.secondaryDns.value()
        Settings.primaryDnsV6 = advanced.primaryDnsV6.value()
        Settings.secondaryDnsV6 = advanced.secondaryDnsV6.value()
        Settings.tunName = advanced.tunName.value()
        Settings.tunAddress = advanced.tunAddress.value()
        Settings.tunPrefix = advanced.tunPrefix.intOr(Settings.tunPrefix)
        Settings.tunAddressV6 = advanced.tunAddressV6.value()
        Settings.tunPrefixV6 = advanced.tunPrefixV6.intOr(Settings.tunPrefixV6)
        Settings.tunMtu = advanced.tunMtu.intOr(Settings.tunMtu)

        // The fields already hold the new values before this call, so other code in the process
        // sees them before apply reaches disk.
        Settings.save(applicationContext)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen without saving.
            android.R.id.home -> finish()
            R.id.saveSettings -> save()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
