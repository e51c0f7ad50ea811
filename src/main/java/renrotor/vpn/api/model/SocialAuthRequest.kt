/*
 * Carries a social sign-in request: client and code are required, while locale and device details
 * default to null.
 */
package renrotor.vpn.api.model

import com.google.gson.annotations.SerializedName

data class SocialAuthRequest(
    val client: String,
    val code: String,
    val timezone: String? = null,
    val country: String? = null,
    val currency: String? = null,
    val language: String? = null,

    @SerializedName("device_id")
    val deviceId: String? = null,

    @SerializedName("device_manufacturer")
    val deviceManufacturer: String? = null,

    @SerializedName("device_model")
    val deviceModel: String? = null,

    @SerializedName("os_name")
    val osName: String? = null,

    @SerializedName("os_version")
    val osVersion: String? = null
)
