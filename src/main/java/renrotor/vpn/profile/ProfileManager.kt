/*
 * Keeps a RecyclerView of VPN profiles in step with the view model and with the selected profile
 * id stored in Settings. setupProfiles must run first: it loads the list, builds the adapter over
 * that same ArrayList and attaches a ProfileTouchHelper. Later methods change the shared list in
 * place and notify the adapter by position. Row actions arrive through the ProfileClickListener
 * callbacks. Edit and create screens open through the result launcher, and the caller passes their
 * results back to onProfileActivityResult.
 */
package renrotor.vpn.profile

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import renrotor.vpn.Settings
import renrotor.vpn.activity.ManualProfileActivity
import renrotor.vpn.activity.ProfileActivity
import renrotor.vpn.adapter.ProfileAdapter
import renrotor.vpn.dto.ProfileList
import renrotor.vpn.helper.ProfileTouchHelper
import renrotor.vpn.viewmodel.ProfileViewModel

class ProfileManager(
    private val activity: AppCompatActivity,
    private val viewModel: ProfileViewModel,
    private val recyclerView: RecyclerView,
    private val profileLauncher: ActivityResultLauncher<Intent>,
    private val isVpnRunning: () -> Boolean,
    private val onSelectionChange: (Boolean) -> Unit
) : ProfileAdapter.ProfileClickListener {
    
    /**
     * The adapter keeps this same list instance, so other methods change it with clear, add and
     * remove; assigning a new list after setup would leave the adapter showing the old one.
     */
    private var profiles = ArrayList<ProfileList>()
    private var profileAdapter: ProfileAdapter? = null

    /**
     * Until this finishes, profileAdapter is null and the other methods' adapter notifications are
     * skipped.
     */
    suspend fun setupProfiles() {
        profiles = ArrayList(viewModel.all())
        profileAdapter = ProfileAdapter(activity.lifecycleScope, viewModel, profiles, this)
        recyclerView.adapter = profileAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)

        val touchHelper = ItemTouchHelper(ProfileTouchHelper(profileAdapter!!))
        touchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Reloads in a coroutine, then swaps the contents in place on the main thread; every position
     * may change, so the whole list is redrawn.
     */
    fun getProfiles() {
        activity.lifecycleScope.launch {
            val updatedProfiles = ArrayList(viewModel.all())
            withContext(Dispatchers.Main) {
                profiles.clear()
                profiles.addAll(updatedProfiles)
                profileAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun profileSelect(index: Int, profile: ProfileList) {
        // While the VPN runs, the selection cannot change at all.
        if (isVpnRunning()) return

        val oldProfile: Long = Settings.selectedProfile
        // Tapping the selected row clears the selection: with 5 selected, tapping 5 stores 0
        // (nothing selected), while tapping 7 stores 7.
        val profileId: Long = if (oldProfile == profile.id) 0L else profile.id

        Settings.selectedProfile = profileId
        Settings.save(activity.applicationContext)

        onSelectionChange(profileId != 0L)

        if (profileAdapter != null) {
            profileAdapter?.notifyItemChanged(index)
            // The previously selected row is found by id and repainted so it loses its selected
            // look; an id no longer in the list is ignored.
            if (oldProfile > 0 && oldProfile != profileId) {
                val oldIndex: Int = profiles.indexOfFirst { it.id == oldProfile }
                if (oldIndex != -1) profileAdapter?.notifyItemChanged(oldIndex)
            }
        }
    }

    override fun profileEdit(index: Int, profile: ProfileList) {
        // While the VPN runs, only the selected profile is locked; other profiles can still be
        // edited.
        if (isVpnRunning() && Settings.selectedProfile == profile.id) return
        profileLauncher.launch(profileIntent(index, profile.id))
    }

    override fun profileDelete(index: Int, profile: ProfileList) {
        if (isVpnRunning() && Settings.selectedProfile == profile.id) return

        MaterialAlertDialogBuilder(activity)
            .setTitle("Delete Profile#${profile.index + 1} ?")
            .setMessage("The profile ${profile.name} will be deleted. Are you sure?")
            .setNegativeButton("No", null)
            .setPositiveButton("Yes") { d, _ ->
                d?.dismiss()
                // The profile is fetched again by id before it is deleted, and fixDeleteIndex is
                // passed the removed position.
                activity.lifecycleScope.launch {
                    val oldProfile = viewModel.find(profile.id)
                    val oldProfileId = oldProfile.id
                    viewModel.delete(oldProfile)
                    viewModel.fixDeleteIndex(index)

                    withContext(Dispatchers.Main) {
                        // If the deleted profile was selected, the selection is cleared so
                        // Settings never keeps its id.
                        if (Settings.selectedProfile == oldProfileId) {
                            Settings.selectedProfile = 0L
                            Settings.save(activity.applicationContext)
                            onSelectionChange(false)
                        }
                        profiles.removeAt(index)
                        profileAdapter?.apply {
                            notifyItemRemoved(index)
                            // Rows after the removed one move up, so they are rebound: deleting
                            // index 1 from 5 rows leaves 4 and rebinds positions 1 through 3.
                            notifyItemRangeChanged(index, profiles.size - index)
                        }
                    }
                }
            }.show()
    }

    /**
     * An index of -1, the default in profileIntent, is treated as a new profile and placed at the
     * top; any other index replaces that row.
     */
    fun onProfileActivityResult(id: Long, index: Int) {
        if (index == -1) {
            activity.lifecycleScope.launch {
                val newProfile = viewModel.find(id)
                withContext(Dispatchers.Main) {
                    // The list reload that follows a save may already hold the new row.
                    if (profiles.any { it.id == id }) return@withContext
                    profiles.add(0, ProfileList.fromProfile(newProfile))
                    profileAdapter?.notifyItemInserted(0)
                    // Inserting at position 0 moves every row down by one, so the whole list is
                    // rebound.
                    profileAdapter?.notifyItemRangeChanged(0, profiles.size)
                }
            }
        } else {
            activity.lifecycleScope.launch {
                val updatedProfile = viewModel.find(id)
                withContext(Dispatchers.Main) {
                    profiles[index] = ProfileList.fromProfile(updatedProfile)
                    profileAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * New profiles open ManualProfileActivity with no index or id extras.
     */
    fun launchNewProfile() {
        val intent = Intent(activity.applicationContext, ManualProfileActivity::class.java)
        profileLauncher.launch(intent)
    }

    private fun profileIntent(index: Int = -1, id: Long = 0): Intent {
        val intent = Intent(activity.applicationContext, ProfileActivity::class.java)
        intent.putExtra("index", index)
        intent.putExtra("id", id)
        return intent
    }

    fun clearProfiles() {
        profiles.clear()
        profileAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike profileSelect, there is no VPN check and no toggling: the given id is stored
     * directly, and 0 clears the selection. The old row is found before Settings is overwritten.
     */
    fun updateSelection(profileId: Long) {
        val oldProfile = Settings.selectedProfile
        val oldIndex = profiles.indexOfFirst { it.id == oldProfile }
        Settings.selectedProfile = profileId
        Settings.save(activity.applicationContext)
        onSelectionChange(profileId != 0L)
        val profileIndex = profiles.indexOfFirst { it.id == profileId }
        if (profileAdapter != null) {
            if (profileIndex != -1) profileAdapter?.notifyItemChanged(profileIndex)
            // The old row is repainted only when it is still listed and is not the newly selected
            // row.
            if ((oldIndex != -1) && (oldIndex != profileIndex)) {
                profileAdapter?.notifyItemChanged(oldIndex)
            }
        }
    }
}
