/*
 * Tests connection profiles one at a time to find the one with the lowest measured delay, then
 * passes it to a callback on the main thread. start shows a modal progress dialog and launches a
 * coroutine on the IO dispatcher. For each profile, that coroutine writes the profile's config to
 * the shared Xray config path, starts the core, measures a delay and stops the core.
 * smartConnectJob links the dialog's cancel button to that coroutine. The finally block stops the
 * core and closes the dialog on success, on early return and on cancellation.
 */
package renrotor.vpn.profile

import XrayCore.XrayCore
import android.widget.Button
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.dto.ProfileList
import renrotor.vpn.dto.ServerInfo
import renrotor.vpn.helper.FileHelper
import renrotor.vpn.helper.HttpHelper
import renrotor.vpn.viewmodel.ProfileViewModel

class SmartConnectManager(
    private val activity: AppCompatActivity,
    private val viewModel: ProfileViewModel,
    private val onBestProfileFound: (ProfileList) -> Unit,
) {
    /**
     * Holds the job from the most recent start call, so the cancel button can cancel it.
     */
    private var smartConnectJob: Job? = null

    /**
     * An empty list means every stored profile is tested; otherwise only profiles whose server IP
     * is in the list are tested.
     */
    fun start(selectedServers: List<ServerInfo> = emptyList()): Job {
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.loading_dialog, LinearLayout(activity), false)

        val loadingText: TextView = dialogView.findViewById(R.id.loading_text)
        val cancelButton: Button = dialogView.findViewById(R.id.cancel_button)

        // The dialog is not cancelable, so back presses and outside taps cannot close it; only the
        // cancel button or the finally block can.
        val loadingDialog =
            MaterialAlertDialogBuilder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .create()

        cancelButton.setOnClickListener {
            // Cancelling makes the next suspension point, such as a withContext switch, throw
            // CancellationException, which the catch below turns into a toast.
            smartConnectJob?.cancel()
            loadingDialog.dismiss()
        }

        loadingDialog.show()

        smartConnectJob =
            activity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Filter profiles by selected servers if any are selected
                    val profilesToTest = if (selectedServers.isEmpty()) {
                        viewModel.all()
                    } else {
                        // Each key is a serverIp, as the query matches server_ip alone.
                        viewModel.getProfilesForServers(selectedServers.map { it.serverIp })
                    }

                    if (profilesToTest.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                activity,
                                R.string.noProfilesToTest,
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                        // Returning from launch still runs the finally block, which closes the
                        // dialog.
                        return@launch
                    }

                    val results = mutableListOf<Pair<ProfileList, Long>>()
                    val httpHelper = HttpHelper(activity.lifecycleScope)

                    val filesDir = activity.applicationContext.filesDir.absolutePath
                    val configPath = Settings.xrayConfig(activity.applicationContext).absolutePath
                    // 64 × 1024 × 1024 = 67,108,864 bytes, passed to XrayCore.start as its memory
                    // size argument.
                    val memorySize = 64L * 1024 * 1024

                    // Profiles are tested in sequence because they share one config path and one
                    // running core.
                    for ((index, profile) in profilesToTest.withIndex()) {
                        withContext(Dispatchers.Main) {
                            loadingText.text =
                                activity.getString(
                                    R.string.smartConnecting,
                                    profile.name,
                                    index + 1,
                                    profilesToTest.size,
                                )
                        }

                        // Get the full profile with config
                        val fullProfile = viewModel.find(profile.id)
                        // The config must be written before the core starts, because
                        // XrayCore.start reads it from configPath.
                        FileHelper().createOrUpdate(
                            Settings.xrayConfig(activity.applicationContext),
                            fullProfile.config,
                        )

                        // An empty error string is treated as a successful start; profiles that
                        // fail to start get no result.
                        val error = XrayCore.start(filesDir, configPath, memorySize)
                        if (error.isEmpty()) {
                            val delay = httpHelper.getDelay(3000)
                            // Long.MAX_VALUE counts as a failed probe, so that profile is left out
                            // of the results.
                            if (delay < Long.MAX_VALUE) {
                                results.add(Pair(profile, delay))
                            }
                            XrayCore.stop()
                        }
                    }

                    // minByOrNull returns the pair with the smallest delay and keeps the earlier
                    // one on ties. For example, (A,120), (B,80), (C,80) gives B. It returns null
                    // when no profile produced a delay.
                    val bestProfile = results.minByOrNull { it.second }

                    withContext(Dispatchers.Main) {
                        if (bestProfile == null) {
                            Toast.makeText(
                                activity,
                                R.string.no_available_servers,
                                Toast.LENGTH_SHORT,
                            ).show()
                        } else {
                            Toast
                                .makeText(
                                    activity,
                                    activity.getString(R.string.fastestServer, bestProfile.first.name, bestProfile.second),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            // The callback runs on the main thread, after the toast is shown.
                            onBestProfileFound(bestProfile.first)
                        }
                    }
                } catch (_: CancellationException) {
                    // The job is already cancelled here, so switch context without checking cancellation
                    withContext(NonCancellable + Dispatchers.Main) {
                        Toast
                            .makeText(activity, "Smart connect cancelled", Toast.LENGTH_SHORT)
                            .show()
                    }
                } finally {
                    // This also stops a core that was started when cancellation hit before the
                    // in-loop stop ran.
                    XrayCore.stop()
                    withContext(Dispatchers.Main) {
                        // The cancel button may already have dismissed the dialog, so it is
                        // checked first.
                        if (loadingDialog.isShowing) {
                            loadingDialog.dismiss()
                        }
                    }
                }
            }
        return smartConnectJob!!
    }
}
