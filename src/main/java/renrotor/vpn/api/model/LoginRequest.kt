/*
 * Email and password carried together as one value for a login.
 */
package renrotor.vpn.api.model

data class LoginRequest(val email: String, val password: String)
