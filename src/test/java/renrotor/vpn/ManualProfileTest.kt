/*
 * Fills ManualProfileActivity's form for four protocols, checks its refusals and verifies the
 * saved configs and the main list. save opens the form from main's menu, runs any extra steps,
 * expects a save without a toast, and passes the form's RESULT_OK and new id back to main. enter
 * picks a protocol and idles the looper so the form can react. It then fills name, host, port and
 * password in that order and returns the latest toast.
 */
package renrotor.vpn

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import renrotor.vpn.activity.ManualProfileActivity

/** Manual entry in ManualProfileActivity, its field rules, the new profile back on the main list once. */
class ManualProfileTest : MainScreenTest() {
    private lateinit var form: ManualProfileActivity

    private fun enter(protocol: Int, vararg values: String): String? {
        form.findViewById<Spinner>(R.id.protocolSpinner).setSelection(protocol)
        shadowOf(Looper.getMainLooper()).idle()
        listOf(R.id.nameEditText, R.id.hostEditText, R.id.portEditText, R.id.passwordEditText)
            .zip(values).forEach { (id, v) -> form.findViewById<EditText>(id).setText(v) }
        ShadowToast.reset()
        form.findViewById<View>(R.id.saveButton).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun manualEntrySavesEachFormAndRefusesBadFields() {
        val main = guestMain()
        val saved = mutableListOf<Long>()
        fun save(protocol: Int, fields: Array<String>, refusals: () -> Unit = {}) {
            main.addProfile(2)
            val request = shadowOf(main).nextStartedActivityForResult.intent
            form = Robolectric.buildActivity(ManualProfileActivity::class.java, request).setup().get()
            refusals()
            // No toast means the save went through without a refusal.
            assertEquals(null, enter(protocol, *fields))
            waitUntil("saved") { form.isFinishing }
            val result = shadowOf(form)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            saved += result.resultIntent.getLongExtra("id", 0)
            shadowOf(main).receiveResult(request, result.resultCode, result.resultIntent)
        }
        val vless = arrayOf("V", "de1.vpn-service.example", "443", "0b3e7a52-7f0c-4d4e-9a39-2f1c7d0e8a11")
        save(0, vless) {
            // Each try blanks one field of a copy, so the base array stays whole. Blank name, host
            // or port gives one message, a whitespace password gives another, and port 70000 is
            // refused.
            for (i in 0..2) assertEquals("Please fill Name, Host and Port", enter(0, *vless.copyOf().also { it[i] = "" }))
            assertEquals("Password/UUID is required", enter(0, *vless.copyOf().also { it[3] = " " }))
            assertEquals("Invalid Port", enter(0, *vless.copyOf().also { it[2] = "70000" }))
        }
        save(3, arrayOf("SS", "192.0.2.30", "8388", "ss-secret"))
        // grpc is picked while the form is still on vless, then the protocol becomes trojan.
        save(2, arrayOf("TR", "fi1.vpn-service.example", "443", "p@ss#1?%")) {
            form.findViewById<Spinner>(R.id.networkSpinner).setSelection(2)
            shadowOf(Looper.getMainLooper()).idle()
            form.findViewById<EditText>(R.id.pathEditText).setText("tunnel")
        }
        save(4, arrayOf("SO", "192.0.2.30", "1080", "p@ss#2")) {
            form.findViewById<EditText>(R.id.usernameEditText).setText("me@home")
        }
        val rows = profiles().associateBy { it.id }
        assertEquals(listOf("V", "SS", "TR", "SO"), saved.map { rows.getValue(it).name })
        // The trojan config keeps the password's special characters, takes the path as the grpc
        // service name and has security none.
        listOf("\"password\": \"p@ss#1?%\"", "\"serviceName\": \"tunnel\"", "\"security\": \"none\"")
            .forEach { assertTrue(it, rows.getValue(saved[2]).config.contains(it)) }
        listOf("\"user\": \"me@home\"", "\"pass\": \"p@ss#2\"").forEach { assertTrue(it, rows.getValue(saved[3]).config.contains(it)) }
        assertTrue(rows.getValue(saved[0]).config.contains("\"protocol\": \"vless\""))
        // The profile saved from position 3 gets method aes-128-gcm, and its IP is enriched with
        // the country FI.
        assertTrue(rows.getValue(saved[1]).config.contains("\"method\": \"aes-128-gcm\""))
        assertEquals(listOf("192.0.2.30", "FI"), rows.getValue(saved[1]).run { listOf(serverIp, serverCountry) })
        val list = main.binding.profilesList
        // Each new profile shows once, in the stored order, also after the last result has landed.
        fun names() = this.rows(list).map { it.findViewById<TextView>(R.id.profileName).text.toString() }
        waitUntil("main list") { names() == listOf("V", "SS", "TR", "SO") }
        // The sleep and a further idle let any late list refresh land, so the final check would
        // catch a profile shown twice.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(listOf("V", "SS", "TR", "SO"), names())
    }
}
