/*
 * Exposes the stored links as a StateFlow and forwards insert, update and delete to a
 * LinkRepository taken from the Application, which must be Xray. Each write returns its Job, so a
 * caller can join or cancel it.
 */
package renrotor.vpn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import renrotor.vpn.Xray
import renrotor.vpn.database.Link
import renrotor.vpn.repository.LinkRepository

class LinkViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException if the application is not Xray. Because the links
     * initializer reads this property during construction, the lazy value is resolved immediately.
     */
    private val linkRepository: LinkRepository by lazy {
        (getApplication<Application>() as Xray).linkRepository
    }

    /**
     * Collection starts eagerly, with upstream work on IO. Observers see an empty list until the
     * first emission.
     */
    val links: StateFlow<List<Link>> =
        linkRepository.all
            .flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun insert(link: Link): Job = viewModelScope.launch {
        linkRepository.insert(link)
    }

    fun update(link: Link): Job = viewModelScope.launch {
        linkRepository.update(link)
    }

    fun delete(link: Link): Job = viewModelScope.launch {
        linkRepository.delete(link)
    }
}
