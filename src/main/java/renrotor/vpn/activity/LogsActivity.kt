/*
 * Shows the app's own logcat output and lets the user copy it or clear it. logcat runs the logcat
 * command as a child process and returns everything it printed. loadLogs calls it with -d, which
 * dumps the buffer and exits, off the main thread, then scrolls to the newest line. Clearing runs
 * logcat -c and then reloads.
 */
package renrotor.vpn.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renrotor.vpn.R
import renrotor.vpn.databinding.ActivityLogsBinding

class LogsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLogsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLogsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.logs)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        loadLogs()
    }

    // An app may read its own lines of the device log through logcat.
    private fun logcat(vararg args: String): String {
        // An argument array runs the command without a shell, so each argument is passed exactly
        // as given.
        val process = Runtime.getRuntime().exec(arrayOf("logcat", *args))
        // The output is read to the end before waitFor; waiting first could stall once the process
        // fills its pipe.
        val output = process.inputStream.bufferedReader().use { it.readText() }
        // The exit code is ignored, so a failing logcat just yields whatever it printed, possibly
        // nothing.
        process.waitFor()
        return output
    }

    private fun loadLogs() {
        lifecycleScope.launch {
            // withContext returns to the main dispatcher, so the text is set on the UI thread.
            binding.logsTextView.text = withContext(Dispatchers.IO) { logcat("-d") }
            // post waits until the new text is laid out; scrolling at once would use the old
            // height.
            binding.logsScrollView.post { binding.logsScrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_logs, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.copyLogs -> {
                val clipboard = getSystemService(ClipboardManager::class.java)
                clipboard.setPrimaryClip(ClipData.newPlainText("logs", binding.logsTextView.text))
                Toast.makeText(this, "Logs copied", Toast.LENGTH_SHORT).show()
            }
            R.id.deleteLogs -> lifecycleScope.launch {
                // withContext suspends until the clear finishes, so the reload shows only lines
                // logged after it.
                withContext(Dispatchers.IO) { logcat("-c") }
                loadLogs()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
