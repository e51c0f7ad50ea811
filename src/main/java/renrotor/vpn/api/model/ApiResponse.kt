/*
 * Generic envelope that pairs a success flag, status code and optional message with a typed
 * payload.
 */
package renrotor.vpn.api.model

data class ApiResponse<T>(
    val success: Boolean,
    val statusCode: Int,
    val message: String?,
    val data: T
)
