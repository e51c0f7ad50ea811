/*
 * Gson-mapped configuration entry whose annotations bind snake_case JSON keys to camelCase
 * properties.
 */
package renrotor.vpn.api.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class AppConfig(
    val id: Int,
    val protocol: String,
    @SerializedName("protocol_icon") val protocolIcon: String,
    val iso: String,
    @SerializedName("iso_icon") val isoIcon: String,
    val key: JsonObject
)
