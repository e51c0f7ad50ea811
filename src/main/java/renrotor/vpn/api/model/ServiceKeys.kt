/*
 * Holds one nullable proxy key per protocol; null means that protocol has no key.
 */
package renrotor.vpn.api.model

data class ServiceKeys(
    val vless: GenericProxyKey?,
    val vmess: GenericProxyKey?,
    val trojan: GenericProxyKey?,
    val shadow: GenericProxyKey?,
    val outline: GenericProxyKey?,
    val http: GenericProxyKey?,
    val socks5: GenericProxyKey?,
)
