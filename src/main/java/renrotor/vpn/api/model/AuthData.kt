/*
 * Payload wrapper holding one User, matching a JSON object with a user field.
 */
package renrotor.vpn.api.model

data class AuthData(
    val user: User
)
