/*
 * Room access for links. all() emits the list ordered by id again whenever the table changes, and
 * insert returns the new row id.
 */
package renrotor.vpn.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface LinkDao {
    @Query("SELECT * FROM link ORDER BY id")
    fun all(): Flow<List<Link>>

    @Insert
    suspend fun insert(link: Link): Long

    @Update
    suspend fun update(link: Link)

    @Delete
    suspend fun delete(link: Link)
}
