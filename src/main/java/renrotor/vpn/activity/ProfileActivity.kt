/*
 * Edits one stored profile's name and JSON config, chosen by the "id" extra. The profile loads
 * asynchronously through ProfileViewModel, and save does nothing until it has loaded. Save rejects
 * an empty name or text that is not a JSON object and writes both fields back. It then finishes
 * with RESULT_OK, returning the id and the "index" extra it was given (-1 if none).
 */
package renrotor.vpn.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import renrotor.vpn.R
import renrotor.vpn.database.Profile
import renrotor.vpn.databinding.ActivityProfileBinding
import renrotor.vpn.viewmodel.ProfileViewModel

class ProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProfileBinding
    private val profileViewModel: ProfileViewModel by viewModels()
    private var profile: Profile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.editProfile)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        lifecycleScope.launch {
            // An intent without "id" asks for id 0.
            val loaded = profileViewModel.find(intent.getLongExtra("id", 0L))
            profile = loaded
            binding.profileName.setText(loaded.name)
            binding.profileConfig.setTextContent(loaded.config)
        }
    }

    private fun save() {
        // Nothing is saved before the profile has loaded.
        val current = profile ?: return
        val name = binding.profileName.text.toString().trim()
        val config = binding.profileConfig.text.toString()
        // JSONObject throws JSONException unless the text is a JSON object; for example, "[]" or
        // "" fails and "{}" passes.
        val isJsonObject = try {
            JSONObject(config)
            true
        } catch (e: JSONException) {
            false
        }
        if (name.isEmpty() || !isJsonObject) {
            Toast.makeText(this, getString(R.string.invalidProfile), Toast.LENGTH_SHORT).show()
            return
        }
        // The loaded object is changed in place and passed to update, so only name and config
        // differ from what was read.
        current.name = name
        current.config = config
        lifecycleScope.launch {
            profileViewModel.update(current)
            // setResult and finish run only after update returns, so the caller never gets
            // RESULT_OK before the write.
            setResult(
                RESULT_OK,
                Intent().putExtra("id", current.id).putExtra("index", intent.getIntExtra("index", -1))
            )
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen without saving.
            android.R.id.home -> finish()
            R.id.saveProfile -> save()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
