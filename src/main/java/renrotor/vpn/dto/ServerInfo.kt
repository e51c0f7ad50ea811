/*
 * Server address, country and flag read from the matching columns; as a data class, compared by
 * value.
 */
package renrotor.vpn.dto

import androidx.room.ColumnInfo

data class ServerInfo(
    @ColumnInfo(name = "server_ip") val serverIp: String,
    @ColumnInfo(name = "server_country") val serverCountry: String,
    @ColumnInfo(name = "server_country_flag") val serverCountryFlag: String,
)
