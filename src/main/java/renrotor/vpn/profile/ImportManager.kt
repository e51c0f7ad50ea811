/*
 * Turns a user-supplied link into a stored profile. processLink parses the link, then either saves
 * it at once, fetches its config over https, or rejects it with a toast. getConfig shows a
 * blocking loading dialog while the body is fetched, then hands the pretty-printed JSON to
 * saveProfile. saveProfile inserts the profile and, once the database steps are done, confirms on
 * the main thread and calls onProfileAdded.
 */
package renrotor.vpn.profile

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.R
import renrotor.vpn.database.Profile
import renrotor.vpn.helper.HttpHelper
import renrotor.vpn.helper.LinkHelper
import renrotor.vpn.viewmodel.ProfileViewModel
import org.json.JSONException
import org.json.JSONObject

/**
 * Manages profile import operations from various sources.
 */
class ImportManager(
    private val activity: AppCompatActivity,
    private val scope: LifecycleCoroutineScope,
    private val profileViewModel: ProfileViewModel,
    private val onProfileAdded: () -> Unit = {}
) {

    /**
     * Process a config link and save it as a profile; https links are fetched remotely.
     */
    fun processLink(link: String) {
        var uri: URI?
        try {
            // Any parse failure leaves uri null, so malformed text gets the invalid-link toast
            // before LinkHelper ever sees it.
            uri = URI(link)
        } catch (_: Throwable) {
            uri = null
        }
        val invalidLink = activity.getString(R.string.invalidLink)
        val forbiddenLink = activity.getString(R.string.forbiddenHttp)
        
        if (uri == null) {
            Toast.makeText(activity, invalidLink, Toast.LENGTH_SHORT).show()
            return
        }
        val helper = LinkHelper(link)

        // LinkHelper is checked before the scheme, so a link it accepts is saved directly even
        // when its scheme is https.
        when {
            helper.isValid() -> {
                val config = helper.json()
                val name = helper.remark()
                saveProfile(name, config)
            }
            
            uri.scheme == "https" -> {
                getConfig(uri)
            }
            
            // Plain http is refused with its own message instead of being fetched.
            uri.scheme == "http" -> {
                Toast.makeText(activity, forbiddenLink, Toast.LENGTH_SHORT).show()
            }
            
            else -> {
                Toast.makeText(activity, invalidLink, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Fetch config from a remote URL.
     */
    private fun getConfig(uri: URI) {
        val dialog = LayoutInflater.from(activity)
            .inflate(R.layout.loading_dialog, LinearLayout(activity), false)
        // Not cancelable, so the dialog stays until the coroutine dismisses it on either the
        // success or the error path.
        val alertDialog = MaterialAlertDialogBuilder(activity)
            .setView(dialog)
            .setCancelable(false)
            .create()
        alertDialog.show()
        
        scope.launch {
            try {
                val response = HttpHelper.get(uri.toString())
                
                withContext(Dispatchers.Main) {
                    alertDialog.dismiss()
                    
                    try {
                        val name = LinkHelper.remark(uri)
                        // Indents by two spaces, so a body like {"a":1} is stored as multi-line
                        // JSON; a body that is not a JSON object throws JSONException, shown as a
                        // toast.
                        val config = JSONObject(response).toString(2)
                        saveProfile(name, config)
                    } catch (error: JSONException) {
                        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (error: Exception) {
                withContext(Dispatchers.Main) {
                    alertDialog.dismiss()
                    Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Save a parsed profile to the database.
     */
    private fun saveProfile(name: String, config: String) {
        scope.launch {
            val newProfile = Profile().apply {
                this.name = name
                this.config = config
                sourceType = Profile.SOURCE_MANUAL
            }
            // The returned id is what enrichProfile later works on, so insert must finish first.
            val id = profileViewModel.insert(newProfile)
            profileViewModel.fixInsertIndex()
            profileViewModel.enrichProfile(id)

            // The toast and onProfileAdded run only after the insert and both follow-up steps have
            // completed.
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, "Profile Imported", Toast.LENGTH_SHORT).show()
                onProfileAdded()
            }
        }
    }
}
