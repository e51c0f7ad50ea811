package renrotor.vpn.dto

import androidx.room.ColumnInfo
import androidx.room.Ignore
import renrotor.vpn.database.Profile

/**
 * The list projection of a profile. index and sourceType are not selected by the queries: they keep
 * their defaults unless set from a full Profile or by the adapter.
 */
data class ProfileList(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "link_id") val linkId: Long?,
    @ColumnInfo(name = "server_ip") val serverIp: String,
    @ColumnInfo(name = "server_country") val serverCountry: String,
    @ColumnInfo(name = "server_country_flag") val serverCountryFlag: String,
) {
    @Ignore
    var index = -1

    @Ignore
    var sourceType = Profile.SOURCE_MANUAL

    companion object {
        fun fromProfile(profile: Profile) =
            ProfileList(
                profile.id, profile.name, profile.linkId,
                profile.serverIp, profile.serverCountry, profile.serverCountryFlag,
            ).apply {
                index = profile.index
                sourceType = profile.sourceType
            }
    }
}
