/*
 * Login URL with an expiry; Gson maps the JSON key expire_at to the Long expireAt.
 */
package renrotor.vpn.api.model

import com.google.gson.annotations.SerializedName

data class OneClickLoginDto(
    val url: String,
    @SerializedName("expire_at") val expireAt: Long
)
