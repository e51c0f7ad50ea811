/*
 * Payload wrapper matching a JSON object whose login field holds a OneClickLoginDto.
 */
package renrotor.vpn.api.model

data class OneClickLoginData(
    val login: OneClickLoginDto
)
