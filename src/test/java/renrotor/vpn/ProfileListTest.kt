package renrotor.vpn

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import renrotor.host.StubServer
import renrotor.vpn.activity.MainActivity

abstract class MainScreenTest : AppTest() {
    fun launch(link: String? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(Intent.ACTION_VIEW, link?.let { Uri.parse("renrotor://import/" + Uri.encode(it)) })).setup().get()

    /**
     * Measures and lays out the list at a fixed 1080x4000 so the RecyclerView binds rows off
     * screen. findViewHolderForAdapterPosition(...)!! throws for any row that still did not fit.
     */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
}

/** Select, delete and reorder profiles on the main screen. */
class ProfileListTest : MainScreenTest() {
    private fun names(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.profileName).text.toString() }

    private fun mainWith(vararg names: String): MainActivity {
        // Emptying the server list for this account keeps synced service profiles out, so the list
        // holds only the imported names.
        StubServer.command("servers alice@example.com []")
        signIn()
        names.forEachIndexed { i, name ->
            launch("vless://0b3e7a52-7f0c-4d4e-9a39-2f1c7d0e8a11@de1.vpn-service.example:443?security=tls&type=tcp#$name")
            // Each import must finish before the next starts: for the second name the wait needs
            // exactly two profiles, each with a resolved serverIp.
            waitUntil("import of $name") { profiles().let { p -> p.size == i + 1 && p.all { it.serverIp.isNotEmpty() } } }
        }
        return launch().also { waitUntil("list") { it.binding.profilesList.adapter?.itemCount == names.size } }
    }

    private fun click(rv: RecyclerView, row: Int, id: Int) = rows(rv)[row].findViewById<View>(id).performClick()

    @Test
    fun tappingCardSelectsAndTappingAgainDeselects() {
        val a = mainWith("A")
        val rv = a.binding.profilesList
        val button = a.binding.toggleButton
        // The toggle stays disabled until a profile is selected.
        assertFalse(button.isEnabled)
        click(rv, 0, R.id.profileCard)
        Settings.sync(app)
        assertEquals(profiles()[0].id, Settings.selectedProfile)
        assertTrue(button.isEnabled)
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<View>(R.id.profileEdit).visibility)
        click(rv, 0, R.id.profileCard)
        Settings.sync(app)
        // A selectedProfile of 0L means no selection, which is what a second tap on the same card
        // leaves.
        assertEquals(0L, Settings.selectedProfile)
        assertFalse(button.isEnabled)
    }

    @Test
    fun deleteAsksFirstAndKeepsOtherSelection() {
        val rv = mainWith("A", "B").binding.profilesList
        click(rv, 1, R.id.profileCard)
        val selected = Settings.selectedProfile
        click(rv, 0, R.id.profileDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        click(rv, 0, R.id.profileDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("delete") { names(rv) == listOf("B") }
        assertEquals(listOf("B"), profiles().map { it.name })
        // Deleting A must not change the selection that was made on B.
        assertEquals(selected, Settings.selectedProfile)
    }

    @Test
    fun draggingTopProfileToBottomKeepsOrderAfterReopening() {
        val rv = mainWith("A", "B", "C").binding.profilesList
        // Each import appended its row with the next index.
        assertEquals(listOf(0, 1, 2), profiles().map { it.index })
        val h = rows(rv).map { rv.getChildViewHolder(it) }
        // The drag callback is private, so it is read by reflection from ItemTouchHelper's
        // mCallback field. This relies on the helper being item decoration 0.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(rv.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Two onMove steps carry A from position 0 to 1 and then to 2, as a real drag would.
        // clearView ends the drag, and the stored order is then awaited.
        drag.onMove(rv, h[0], h[1])
        drag.onMove(rv, h[0], h[2])
        drag.clearView(rv, h[0])
        assertEquals(listOf("B", "C", "A"), names(rv))
        waitUntil("stored order") { profiles().map { it.name } == listOf("B", "C", "A") }
        // A fresh activity reads the order back from storage, proving the reorder was saved and
        // not only shown.
        val reopened = launch().binding.profilesList
        waitUntil("list") { reopened.adapter?.itemCount == 3 }
        assertEquals(listOf("B", "C", "A"), names(reopened))
    }
}
