/*
 * Checks that LinkViewModel's list and the link table stay in step through insert, update and
 * delete. The view model comes from a fresh store and the application factory. Its writes are
 * asynchronous, so each step waits on the view model's links value before reading the DAO's flow
 * directly.
 */
package renrotor.vpn

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import renrotor.vpn.database.Link
import renrotor.vpn.viewmodel.LinkViewModel

/** The subscription links store behind LinkViewModel. */
class LinksTest : AppTest() {
    @Test
    fun linksAreListedAddedUpdatedAndDeleted() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app))[LinkViewModel::class.java]
        fun stored() = runBlocking { app.database.linkDao().all().first() }
        vm.insert(Link(name = "Sub", address = "https://vpn-service.example/sub", type = Link.Type.Subscription))
        vm.insert(Link(name = "Json", address = "https://vpn-service.example/c.json"))
        waitUntil("added") { vm.links.value.size == 2 }
        assertEquals(listOf("Sub", "Json"), stored().map { it.name })
        assertEquals(Link.Type.Subscription, stored()[0].type)
        // copy keeps every other field of the listed row, so the update changes that row in place.
        vm.update(vm.links.value[0].copy(name = "Sub2", isActive = true))
        waitUntil("updated") { vm.links.value[0].name == "Sub2" }
        assertEquals(true, stored()[0].isActive)
        vm.delete(vm.links.value[1])
        waitUntil("deleted") { vm.links.value.size == 1 }
        assertEquals(listOf("Sub2"), stored().map { it.name })
    }
}
