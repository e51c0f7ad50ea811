/*
 * Models a signed-in account; Gson maps the JSON key access_token onto accessToken.
 */
package renrotor.vpn.api.model

import com.google.gson.annotations.SerializedName

data class User(
    val id: Int,
    val email: String,
    @SerializedName("access_token")
    val accessToken: String
)
