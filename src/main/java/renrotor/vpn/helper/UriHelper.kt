/*
 * Builds a share-link string from profile form fields, with one format per protocol name. The
 * name, username and password are URL-encoded with spaces as %20. Shadowsocks puts base64 of
 * "method:password" before the host, vmess base64-encodes a whole JSON object, and trojan, vless,
 * http and socks use plain URI parts with query parameters. The trojan, vless, http and socks
 * forms are the ones LinkHelper's hand parsers read, and an unknown protocol gives an empty
 * string.
 */
package renrotor.vpn.helper

import android.util.Base64
import java.net.URLEncoder
import org.json.JSONObject

object UriHelper {
    fun buildUri(
        protocol: String,
        name: String,
        host: String,
        port: Int,
        username: String,
        password: String,
        method: String,
        network: String,
        security: String,
        path: String,
        sni: String,
        flow: String
    ): String {
        // URLEncoder form-encodes a space as '+'; swapping that for %20 gives the URI escape, so
        // "My VPN" becomes "My%20VPN".
        val encodedName = URLEncoder.encode(name, "UTF-8").replace("+", "%20")
        // Credentials are encoded the same way, so '@', '#', '?' or '%' in them can't split the URI.
        val encodedUser = URLEncoder.encode(username, "UTF-8").replace("+", "%20")
        val encodedPassword = URLEncoder.encode(password, "UTF-8").replace("+", "%20")
        
        return when (protocol) {
            "shadowsocks" -> {
                // The password goes in unencoded here, because base64 hides every character from
                // URI syntax; NO_WRAP keeps the result on one line.
                val auth = "$method:$password"
                val base64 = Base64.encodeToString(auth.toByteArray(), Base64.NO_WRAP)
                "ss://$base64@$host:$port#$encodedName"
            }
            "trojan" -> {
                val params = mutableListOf<String>()
                // peer repeats sni, and LinkHelper reads sni first and falls back to peer.
                params.add("peer=$sni")
                // Written either way, since the parser takes a missing security as tls for trojan.
                params.add(if (security == "tls") "security=tls" else "security=none")
                if (sni.isNotEmpty()) params.add("sni=$sni")
                // tcp is left out because the parser treats a missing type as tcp.
                if (network.isNotEmpty() && network != "tcp") params.add("type=$network")
                if (path.isNotEmpty()) params.add("path=${URLEncoder.encode(path, "UTF-8")}")
                // The parser reads path for ws and serviceName for grpc, as for vless.
                if (path.isNotEmpty()) params.add("serviceName=${URLEncoder.encode(path, "UTF-8")}")
                "trojan://$encodedPassword@$host:$port?${params.joinToString("&")}#$encodedName"
            }
            "vless" -> {
                val params = mutableListOf<String>()
                // vless always writes type and security explicitly, even when they are tcp or
                // none.
                params.add("type=$network")
                params.add("security=$security")
                if (path.isNotEmpty()) {
                    params.add("path=${URLEncoder.encode(path, "UTF-8")}")
                    params.add("serviceName=${URLEncoder.encode(path, "UTF-8")}")
                }
                if (sni.isNotEmpty()) params.add("sni=$sni")
                if (flow.isNotEmpty()) params.add("flow=$flow")
                "vless://$password@$host:$port?${params.joinToString("&")}#$encodedName"
            }
            "vmess" -> {
                // In the vmess JSON share form, ps is the name, add the host, and id the user id
                // taken from password; aid is fixed at "0" and scy at "auto".
                val vmessConfig = JSONObject()
                vmessConfig.put("v", "2")
                vmessConfig.put("ps", name)
                vmessConfig.put("add", host)
                vmessConfig.put("port", port)
                vmessConfig.put("id", password)
                vmessConfig.put("aid", "0")
                vmessConfig.put("scy", "auto")
                vmessConfig.put("net", network)
                vmessConfig.put("type", "none")
                // The tls key is written only for security tls, and sni is stored under host.
                if (security == "tls") vmessConfig.put("tls", "tls")
                if (sni.isNotEmpty()) vmessConfig.put("host", sni)
                if (path.isNotEmpty()) vmessConfig.put("path", path)
                val rawJson = vmessConfig.toString()
                "vmess://" + Base64.encodeToString(rawJson.toByteArray(), Base64.NO_WRAP)
            }
            "http" -> {
                // Credentials are added only when username is non-empty, so a password on its own
                // is dropped.
                val auth = if (username.isNotEmpty()) "$encodedUser:$encodedPassword@" else ""
                "http://$auth$host:$port#$encodedName"
            }
            "socks" -> {
                val auth = if (username.isNotEmpty()) "$encodedUser:$encodedPassword@" else ""
                "socks://$auth$host:$port#$encodedName"
            }
            else -> ""
        }
    }
}
