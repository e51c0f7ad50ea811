/*
 * Payload wrapper matching a JSON object whose servers field is a list.
 */
package renrotor.vpn.api.model

data class ServiceCloudListData(
    val servers: List<UserServiceCloud>
)
