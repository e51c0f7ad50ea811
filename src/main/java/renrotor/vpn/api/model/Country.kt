/*
 * Country record; Gson maps the JSON key alpha_code to alphaCode.
 */
package renrotor.vpn.api.model

import com.google.gson.annotations.SerializedName

data class Country(
    val id: Int,
    val name: String,
    @SerializedName("alpha_code") val alphaCode: String
)
