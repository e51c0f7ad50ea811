/*
 * Room row for one profile: config text, display name, cached server details, and where it came
 * from, as a source type and an optional link id.
 */
package renrotor.vpn.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class Profile {

    companion object {
        // Profile source types
        const val SOURCE_MANUAL = 0
        const val SOURCE_API = 1
        const val SOURCE_LINK = 2
    }

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @ColumnInfo(name = "link_id")
    var linkId: Long? = null

    @ColumnInfo(name = "source_type")
    var sourceType = SOURCE_MANUAL

    /**
     * Position in the user's list. -1 marks a row not yet placed. The name is an SQL keyword, so
     * queries quote it.
     */
    @ColumnInfo(name = "index")
    var index = -1

    @ColumnInfo(name = "name")
    var name = ""

    @ColumnInfo(name = "config")
    var config = ""

    @ColumnInfo(name = "server_ip", defaultValue = "")
    var serverIp = ""

    @ColumnInfo(name = "server_country", defaultValue = "")
    var serverCountry = ""

    @ColumnInfo(name = "server_country_flag", defaultValue = "")
    var serverCountryFlag = ""
}
