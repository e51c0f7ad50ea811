/*
 * Builds a proxy profile from a hand-filled form and stores it. The protocol, network and security
 * spinners drive updateVisibility, updateNetworkFields and updateSecurityFields, which show or
 * hide input containers. Container visibility is the state that save later reads to decide which
 * inputs count and which fall back to defaults. save checks the required inputs and passes them to
 * UriHelper.buildUri, then checks the result through LinkHelper. It then inserts a Profile whose
 * config is the LinkHelper JSON and returns the new id as the activity result.
 */
package renrotor.vpn.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.R
import renrotor.vpn.database.Profile
import renrotor.vpn.databinding.ActivityManualProfileBinding
import renrotor.vpn.helper.LinkHelper
import renrotor.vpn.helper.UriHelper
import renrotor.vpn.viewmodel.ProfileViewModel

class ManualProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityManualProfileBinding
    /**
     * Scoped to this activity by the viewModels delegate, so the same instance outlives
     * configuration changes.
     */
    private val profileViewModel: ProfileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityManualProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.newProfile)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupListeners()
        // Gives the form a vless layout before the protocol spinner reports its first selection.
        updateVisibility("vless")
    }

    private fun setupListeners() {
        binding.protocolSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateVisibility(binding.protocolSpinner.selectedItem.toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.networkSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateNetworkFields(binding.networkSpinner.selectedItem.toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.securitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateSecurityFields(binding.securitySpinner.selectedItem.toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.saveButton.setOnClickListener {
            save()
        }
    }

    /**
     * Hides every optional container first, so switching protocol never leaves fields from the
     * previous one showing. An unmatched protocol keeps this reset state: only the password field,
     * hinted "Password".
     */
    private fun updateVisibility(protocol: String) {
        // Reset common
        binding.usernameContainer.visibility = View.GONE
        binding.passwordContainer.visibility = View.VISIBLE
        binding.methodContainer.visibility = View.GONE
        binding.flowContainer.visibility = View.GONE
        binding.networkContainer.visibility = View.GONE
        binding.securityContainer.visibility = View.GONE
        binding.sniContainer.visibility = View.GONE
        binding.pathContainer.visibility = View.GONE
        // Default hint
        binding.passwordContainer.hint = "Password"

        when (protocol) {
            "vless", "vmess" -> {
                binding.passwordContainer.hint = "UUID"
                binding.networkContainer.visibility = View.VISIBLE
                binding.securityContainer.visibility = View.VISIBLE
                if (protocol == "vless") {
                    binding.flowContainer.visibility = View.VISIBLE
                }
                // The reset above hid path and SNI, so the current network and security choices
                // are applied again. For example, going back from shadowsocks to vless with "ws"
                // still selected shows the path field again.
                updateNetworkFields(binding.networkSpinner.selectedItem.toString())
                updateSecurityFields(binding.securitySpinner.selectedItem.toString())
            }
            "trojan" -> {
                binding.passwordContainer.hint = "Password"
                binding.networkContainer.visibility = View.VISIBLE
                binding.securityContainer.visibility = View.VISIBLE
                // For trojan, SNI is shown whatever security is chosen, because
                // updateSecurityFields returns early for trojan and never hides it.
                binding.sniContainer.visibility = View.VISIBLE
                updateNetworkFields(binding.networkSpinner.selectedItem.toString())
            }
            "shadowsocks" -> {
                binding.methodContainer.visibility = View.VISIBLE
            }
            "socks", "http" -> {
                binding.usernameContainer.visibility = View.VISIBLE
                binding.passwordContainer.hint = "Password"
            }
        }
    }

    private fun updateNetworkFields(network: String) {
        val protocol = binding.protocolSpinner.selectedItem.toString()
        // Stops network spinner events from showing the path field while a protocol without
        // network options, such as shadowsocks, is selected.
        if (protocol !in listOf("vless", "vmess", "trojan")) return

        if (network == "ws" || network == "grpc") {
            binding.pathContainer.visibility = View.VISIBLE
            // "grpc" shows the field as "Service Name" and "ws" shows it as "Path". Any other
            // network hides it.
            binding.pathContainer.hint = if (network == "grpc") "Service Name" else "Path"
        } else {
            binding.pathContainer.visibility = View.GONE
        }
    }

    private fun updateSecurityFields(security: String) {
        val protocol = binding.protocolSpinner.selectedItem.toString()
        // Only vless and vmess link SNI visibility to security. Trojan keeps the SNI state set by
        // updateVisibility.
        if (protocol !in listOf("vless", "vmess")) return

        if (security == "tls" || security == "reality") {
            binding.sniContainer.visibility = View.VISIBLE
        } else {
            binding.sniContainer.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow enabled in onCreate closes the screen without setting a result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        val protocol = binding.protocolSpinner.selectedItem.toString()
        val name = binding.nameEditText.text.toString().trim()
        val host = binding.hostEditText.text.toString().trim()
        val portStr = binding.portEditText.text.toString().trim()
        val user = binding.usernameEditText.text.toString().trim()
        val pass = binding.passwordEditText.text.toString().trim()
        // Values in hidden containers are ignored in favour of fixed defaults. For shadowsocks
        // this gives network "tcp", security "none" and empty path, sni and flow, while method
        // comes from its spinner.
        val method = if (binding.methodContainer.visibility == View.VISIBLE) binding.methodSpinner.selectedItem.toString() else ""
        val network = if (binding.networkContainer.visibility == View.VISIBLE) binding.networkSpinner.selectedItem.toString() else "tcp"
        val security = if (binding.securityContainer.visibility == View.VISIBLE) binding.securitySpinner.selectedItem.toString() else "none"
        val path = if (binding.pathContainer.visibility == View.VISIBLE) binding.pathEditText.text.toString().trim() else ""
        val sni = if (binding.sniContainer.visibility == View.VISIBLE) binding.sniEditText.text.toString().trim() else ""
        val flow = if (binding.flowContainer.visibility == View.VISIBLE) binding.flowEditText.text.toString().trim() else ""

        if (name.isEmpty() || host.isEmpty() || portStr.isEmpty()) {
            Toast.makeText(this, "Please fill Name, Host and Port", Toast.LENGTH_SHORT).show()
            return
        }

        // socks and http may have an empty password. Every other protocol needs a password or
        // UUID.
        if (pass.isEmpty() && protocol !in listOf("socks", "http")) {
            Toast.makeText(this, "Password/UUID is required", Toast.LENGTH_SHORT).show()
            return
        }

        // "abc" gives null and "70000" parses but falls outside 1..65535, so both show "Invalid
        // Port" and nothing is saved.
        val port = portStr.toIntOrNull()
        if (port == null || port !in 1..65535) {
            Toast.makeText(this, "Invalid Port", Toast.LENGTH_SHORT).show()
            return
        }

        val uri = UriHelper.buildUri(
            protocol, name, host, port, user, pass, method, network, security, path, sni, flow
        )

        // The built URI goes through LinkHelper. If isValid fails, the method stops before any
        // database work.
        val link = LinkHelper(uri)
        if (!link.isValid()) {
            Toast.makeText(this, "Failed to generate valid config", Toast.LENGTH_SHORT).show()
            return
        }

        // Runs in the activity's lifecycle scope. Order matters: insert supplies the id that
        // enrichProfile uses, and fixInsertIndex runs between them.
        lifecycleScope.launch {
            val profile = Profile().apply {
                this.name = name
                this.config = link.json()
                this.sourceType = Profile.SOURCE_MANUAL
            }
            val profileId = profileViewModel.insert(profile)
            profileViewModel.fixInsertIndex()
            profileViewModel.enrichProfile(profileId)
            withContext(Dispatchers.Main) {
                // Returns the new profile id to the caller, with index set to -1, and then closes
                // the activity.
                setResult(RESULT_OK, Intent().putExtra("id", profileId).putExtra("index", -1))
                finish()
            }
        }
    }
}
