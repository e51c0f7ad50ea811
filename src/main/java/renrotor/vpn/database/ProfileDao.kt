/*
 * Room queries for profiles, mostly ordered by the index column. fixInsertIndex places rows
 * inserted with index -1 at the end. fixDeleteIndex closes the gap a removed row leaves. A move
 * pairs updateIndex for the moved row with fixMoveUpIndex or fixMoveDownIndex for the rows it
 * passes.
 */
package renrotor.vpn.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import renrotor.vpn.dto.ProfileList
import renrotor.vpn.dto.ServerInfo

@Dao
interface ProfileDao {
    @Query("SELECT id, name, link_id, server_ip, server_country, server_country_flag FROM profile ORDER BY `index`")
    suspend fun all(): List<ProfileList>

    @Query("SELECT * FROM profile ORDER BY `index`")
    suspend fun allFull(): List<Profile>

    @Query("SELECT * FROM profile WHERE id = :id")
    suspend fun find(id: Long): Profile?

    @Query("SELECT * FROM profile WHERE link_id = :linkId")
    suspend fun linkProfiles(linkId: Long): List<Profile>

    /**
     * The inner join leaves out profiles whose link_id is null or points to no link.
     */
    @Query("SELECT profile.* FROM profile INNER JOIN link ON profile.link_id = link.id WHERE link.is_active != 0")
    suspend fun activeLinks(): List<Profile>

    /**
     * Gives rows still at -1 (just inserted) the next index. MAX is null on an empty table, so
     * COALESCE makes the first index 0.
     */
    @Query("UPDATE profile SET `index` = (SELECT COALESCE(MAX(`index`) + 1, 0) FROM profile) WHERE `index` = -1")
    suspend fun fixInsertIndex()

    /**
     * Example: after deleting index 2 from 0..4, rows 3 and 4 become 2 and 3.
     */
    @Query("UPDATE profile SET `index` = `index` - 1 WHERE `index` >= :index ")
    suspend fun fixDeleteIndex(index: Int)

    /**
     * Example: start 2, end 3 turns rows 2 and 3 into 1 and 2. The exclude id keeps the moved row
     * out of the shift.
     */
    @Query("UPDATE profile SET `index` = `index` - 1 WHERE `index` BETWEEN :start AND :end AND id != :exclude ")
    suspend fun fixMoveUpIndex(start: Int, end: Int, exclude: Long)

    /**
     * Example: start 1, end 2 turns rows 1 and 2 into 2 and 3, which frees index 1.
     */
    @Query("UPDATE profile SET `index` = `index` + 1 WHERE `index` BETWEEN :start AND :end AND id != :exclude ")
    suspend fun fixMoveDownIndex(start: Int, end: Int, exclude: Long)

    @Query("UPDATE profile SET `index` = :index WHERE id = :id")
    suspend fun updateIndex(index: Int, id: Long)

    @Insert
    suspend fun insert(profile: Profile): Long

    @Update
    suspend fun update(profile: Profile)

    @Delete
    suspend fun delete(profile: Profile)

    @Query("DELETE FROM profile")
    suspend fun deleteAll()

    @Query("DELETE FROM profile WHERE source_type = :sourceType")
    suspend fun deleteBySource(sourceType: Int)

    /**
     * Skips null and empty IPs. DISTINCT merges only identical triples, so one IP stored with two
     * countries gives two rows.
     */
    @Query("""
        SELECT DISTINCT server_ip, server_country, server_country_flag
        FROM profile
        WHERE server_ip IS NOT NULL AND server_ip != ''
    """)
    suspend fun getDistinctServers(): List<ServerInfo>

    /**
     * Room expands the list into one bind parameter per element and matches each against
     * server_ip.
     */
    @Query("""
        SELECT id, name, link_id, server_ip, server_country, server_country_flag
        FROM profile
        WHERE server_ip IN (:serverKeys)
    """)
    suspend fun getProfilesForServers(serverKeys: List<String>): List<ProfileList>
}
