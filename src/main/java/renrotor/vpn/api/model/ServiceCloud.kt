/*
 * Server record holding a name, an IP address string and a nested Country.
 */
package renrotor.vpn.api.model

data class ServiceCloud(
    val id: Int,
    val name: String,
    val ip: String,
    val country: Country
)
