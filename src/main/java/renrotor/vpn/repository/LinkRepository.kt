/*
 * Hands link reads and writes straight to LinkDao; all is the DAO's flow, taken once when the
 * repository is built.
 */
package renrotor.vpn.repository

import kotlinx.coroutines.flow.Flow
import renrotor.vpn.database.Link
import renrotor.vpn.database.LinkDao

class LinkRepository(private val linkDao: LinkDao) {
    val all: Flow<List<Link>> = linkDao.all()

    suspend fun insert(link: Link): Long = linkDao.insert(link)

    suspend fun update(link: Link) = linkDao.update(link)

    suspend fun delete(link: Link) = linkDao.delete(link)
}
