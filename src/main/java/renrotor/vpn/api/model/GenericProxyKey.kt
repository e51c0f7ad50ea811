/*
 * Proxy key record; every field except id and status is nullable, so callers must handle absent
 * values.
 */
package renrotor.vpn.api.model

import com.google.gson.annotations.SerializedName

data class GenericProxyKey(
    val id: Int,
    @SerializedName("app_config") val appConfig: AppConfig?,
    val status: Int,
    val key: String?,
    val username: String?,
    val password: String?,
    val port: Int?,
    val config: String?
)
