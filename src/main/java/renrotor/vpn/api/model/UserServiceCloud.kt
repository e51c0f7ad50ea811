/*
 * Pairs a user's service cloud with its per-protocol keys and an integer status.
 */
package renrotor.vpn.api.model

data class UserServiceCloud(
    val id: Int,
    val serviceCloud: ServiceCloud,
    val keys: ServiceKeys,
    val status: Int
)
