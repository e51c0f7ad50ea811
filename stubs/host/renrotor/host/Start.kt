/*
 * Starts the server process, runs the Launcher test through JUnit and exits with status 0 or 1.
 * Launcher opens the package's single launcher activity, follows one activity it starts for a
 * result, and prints the visible texts and hints.
 */
package renrotor.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.system.exitProcess

/**
 * The start: plays the Android host under Robolectric. It starts the service's stand-in, opens
 * the app's launcher activity as the launcher does (the real manifest and application), opens
 * the activity that one starts for a result, as Android would, and prints what the screen shows.
 */
fun main() {
    StubServer.start()
    val result = JUnitCore.runClasses(Launcher::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunBuilder::class])
class Launcher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        launch.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var screen: Activity = open(launch)
        val forResult = shadowOf(screen).nextStartedActivityForResult
        if (forResult != null) screen = open(forResult.intent)
        println("== ${screen.javaClass.simpleName}: ${(screen as? AppCompatActivity)?.supportActionBar?.title ?: screen.title}")
        show(screen.window.decorView, "")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return activity
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val hint = (view as? EditText)?.hint
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() && view !is EditText }
        listOfNotNull(text?.let { "[$it]" }, hint?.let { "<$it>" }).forEach { println("$indent$it") }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent ")
    }
}
