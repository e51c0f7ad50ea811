/*
 * Turns a proxy share link into a full Xray JSON configuration. The constructor fills three pieces
 * of shared state: success, remark and outbound. They come either from the hand-written parsers
 * for socks, http, trojan and vless links or from the XrayCore reply, and isValid() then reports
 * whether a usable outbound was produced. json() builds config() from log, DNS, a local SOCKS
 * inbound, the parsed outbound with direct and block outbounds, and routing rules, reading
 * Settings at call time. json() should only be called after isValid() returns true, because
 * outbounds() dereferences outbound with !!.
 */
package renrotor.vpn.helper

import XrayCore.XrayCore
import android.util.Base64
import java.net.URI
import java.net.URLDecoder
import renrotor.vpn.Settings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The link is parsed by hand first; only when that fails is it passed to XrayCore, whose result
 * must be base64 of a JSON object with "success" and "data.outbounds".
 */
@Suppress("MemberVisibilityCanBePrivate", "PropertyName", "unused")
class LinkHelper(
    val link: String
) {
    /**
     * Set to true by each hand parser once it has built an outbound, or copied from the reply's
     * "success" flag in the XrayCore path; otherwise it stays false.
     */
    private var success = false
    /**
     * Hand-parsed links replace this with the decoded fragment, while XrayCore links keep the
     * default until outbounds() may swap in the sendThrough value.
     */
    private var remark = REMARK_DEFAULT
    /**
     * Holds the single proxy outbound; null when no outbound was found, which makes isValid()
     * false.
     */
    private var outbound: JSONObject? = null

    init {
        // Each hand parser returns false before writing any field, so the XrayCore fallback starts
        // from the untouched default state.
        if (!parseManualUri(link)) {
            val json = XrayCore.json(link)
            val decoded = decodeBase64(json)
            // A reply that is not a JSON object becomes an empty object, so success reads false
            // and outbound stays null.
            val obj = try { JSONObject(decoded) } catch (e: JSONException) { JSONObject() }
            val data = obj.optJSONObject("data") ?: JSONObject()
            val outs = data.optJSONArray("outbounds") ?: JSONArray()
            success = obj.optBoolean("success", false)
            // Only the first outbound is kept; any further outbounds in the reply are dropped.
            outbound = if (outs.length() > 0) outs.get(0) as JSONObject else null
        }
    }

    private fun parseManualUri(uriStr: String): Boolean {
        // A link that java.net.URI rejects, or one without a scheme, is left to XrayCore.
        val uri = runCatching { URI(uriStr) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false

        return when (scheme) {
            "socks", "socks5", "http" -> parseSocksHttp(uri, scheme)
            "trojan" -> parseTrojan(uri)
            "vless" -> parseVless(uri)
            else -> false
        }
    }

    private fun parseSocksHttp(uri: URI, scheme: String): Boolean {
        if (uri.port == -1) return false // Port is mandatory for these
        
        // socks and socks5 both map to the socks protocol.
        val protocol = if (scheme == "http") "http" else "socks"
        
        val root = JSONObject()
        root.put("protocol", protocol)
        root.put("tag", "proxy")
        
        val settings = JSONObject()
        val servers = JSONArray()
        val server = JSONObject()
        server.put("address", uri.host)
        server.put("port", uri.port)
        
        // Handle Auth (Basic auth: user:pass@host)
        val userInfo = uri.userInfo
        if (!userInfo.isNullOrEmpty()) {
             // Only the first colon separates user from password: for "bob:a:b", up[0] is "bob"
             // and the text after "bob:" gives the password "a:b". A userInfo with no colon adds
             // no users at all.
             val up = userInfo.split(":")
             if (up.size >= 2) {
                 val users = JSONArray()
                 val user = JSONObject()
                 user.put("user", up[0])
                 // Reconstruct password in case it contained colons
                 val pass = userInfo.substring(up[0].length + 1) 
                 user.put("pass", pass)
                 users.put(user)
                 server.put("users", users)
             }
        }
        
        servers.put(server)
        settings.put("servers", servers)
        // Unlike trojan and vless, socks and http outbounds get no streamSettings.
        root.put("settings", settings)
        
        outbound = root
        remark = getRemark(uri)
        success = true
        return true
    }

    private fun parseTrojan(uri: URI): Boolean {
        if (uri.port == -1) return false
        // userInfo is password
        if (uri.userInfo.isNullOrEmpty()) return false

        val root = JSONObject()
        root.put("protocol", "trojan")
        root.put("tag", "proxy")

        val settings = JSONObject()
        val servers = JSONArray()
        val server = JSONObject()
        server.put("address", uri.host)
        server.put("port", uri.port)
        // URI.getUserInfo returns the decoded form, so a percent-escaped password arrives here as
        // its real characters.
        server.put("password", uri.userInfo)
        servers.put(server)
        settings.put("servers", servers)
        root.put("settings", settings)

        populateStreamSettings(root, uri)

        outbound = root
        remark = getRemark(uri)
        success = true
        return true
    }

    private fun parseVless(uri: URI): Boolean {
        if (uri.port == -1) return false
        // userInfo is the user id
        if (uri.userInfo.isNullOrEmpty()) return false

        val root = JSONObject()
        root.put("protocol", "vless")
        root.put("tag", "proxy")

        val settings = JSONObject()
        // vless uses the vnext layout, with a users list under each server, instead of the servers
        // layout used for trojan and socks.
        val vnext = JSONArray()
        val server = JSONObject()
        server.put("address", uri.host)
        server.put("port", uri.port)
        val users = JSONArray()
        val user = JSONObject()
        user.put("id", uri.userInfo)
        // encryption is fixed to none; any encryption query parameter in the link is not read.
        user.put("encryption", "none")
        // Optional: flow
        val query = getQueryMap(uri)
        if (query.containsKey("flow")) user.put("flow", query["flow"])
        users.put(user)
        server.put("users", users)
        vnext.put(server)
        settings.put("vnext", vnext)
        root.put("settings", settings)

        populateStreamSettings(root, uri)

        outbound = root
        remark = getRemark(uri)
        success = true
        return true
    }

    /**
     * Reads the query once and writes a fresh streamSettings object into the given outbound,
     * replacing any existing entry.
     */
    private fun populateStreamSettings(outbound: JSONObject, uri: URI) {
        val query = getQueryMap(uri)
        val stream = JSONObject()
        // A missing type defaults to plain tcp, the value UriHelper leaves out of trojan links. A
        // missing security means TLS for trojan, which runs over TLS by default, and none otherwise.
        val type = query["type"] ?: "tcp"
        val security = query["security"] ?: if (outbound.optString("protocol") == "trojan") "tls" else "none"

        stream.put("network", type)
        stream.put("security", security)

        if (security == "tls" || security == "reality") {
            val tls = JSONObject()
            // sni takes precedence over peer, and if both are absent serverName is an empty
            // string.
            tls.put("serverName", query["sni"] ?: query["peer"] ?: "")
            if (query.containsKey("fp")) tls.put("fingerprint", query["fp"])
            // A comma-separated value is split into an array, so alpn=h2,http/1.1 becomes
            // ["h2","http/1.1"].
            if (query.containsKey("alpn")) tls.put("alpn", JSONArray(query["alpn"]!!.split(",")))
            
            // For reality, the same object gains the reality keys and is stored as realitySettings
            // instead of tlsSettings, with show always set to false.
            if (security == "reality") {
                 tls.put("show", false)
                 if (query.containsKey("pbk")) tls.put("publicKey", query["pbk"])
                 if (query.containsKey("sid")) tls.put("shortId", query["sid"])
                 if (query.containsKey("spx")) tls.put("spiderX", query["spx"])
                 stream.put("realitySettings", tls)
            } else {
                 stream.put("tlsSettings", tls)
            }
        }

        // Network types other than ws, grpc and tcp still set network but get no
        // transport-specific block.
        when (type) {
            "ws" -> {
                val ws = JSONObject()
                if (query.containsKey("path")) ws.put("path", query["path"])
                if (query.containsKey("host")) {
                     val headers = JSONObject()
                     headers.put("Host", query["host"])
                     ws.put("headers", headers)
                }
                stream.put("wsSettings", ws)
            }
            "grpc" -> {
                val grpc = JSONObject()
                if (query.containsKey("serviceName")) grpc.put("serviceName", query["serviceName"])
                stream.put("grpcSettings", grpc)
            }
            "tcp" -> {
                // Only headerType=http adds tcpSettings; plain tcp gets none.
                if (query["headerType"] == "http") {
                    val tcp = JSONObject()
                    val header = JSONObject()
                    header.put("type", "http")
                    tcp.put("header", header)
                    stream.put("tcpSettings", tcp)
                }
            }
        }

        outbound.put("streamSettings", stream)
    }

    /**
     * Pairs without '=' are skipped, and a repeated key keeps its last value; for "a=1&a=2&b" the
     * map is {a=2}.
     */
    private fun getQueryMap(uri: URI): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        val q = uri.rawQuery
        if (q != null) {
            for (pair in q.split("&")) {
                val eq = pair.indexOf("=")
                if (eq != -1) {
                    // Undecodable parts are kept raw
                    val key = runCatching { URLDecoder.decode(pair.substring(0, eq), "UTF-8") }
                        .getOrDefault(pair.substring(0, eq))
                    // URLDecoder turns '+' into a space. A bad escape such as "%zz" throws, and
                    // the raw text is then kept.
                    val value = runCatching { URLDecoder.decode(pair.substring(eq + 1), "UTF-8") }
                        .getOrDefault(pair.substring(eq + 1))
                    map[key] = value
                }
            }
        }
        return map
    }

    /**
     * Applies the same rule as the companion remark(uri): the decoded fragment, or the default
     * name if the fragment is empty or absent.
     */
    private fun getRemark(uri: URI): String {
        val f = uri.rawFragment ?: ""
        return if (f.isNotEmpty()) runCatching { URLDecoder.decode(f, "UTF-8") }.getOrDefault(f) else REMARK_DEFAULT
    }

    companion object {
        const val REMARK_DEFAULT = "New Profile"

        /**
         * Static counterpart of getRemark for callers that have only a URI, with the same fallback
         * to REMARK_DEFAULT.
         */
        fun remark(uri: URI): String {
             val f = uri.rawFragment ?: ""
             return if (f.isNotEmpty()) runCatching { URLDecoder.decode(f, "UTF-8") }.getOrDefault(f) else REMARK_DEFAULT
        }

        /**
         * Kotlin's String(ByteArray) reads the decoded bytes as UTF-8.
         */
        fun decodeBase64(value: String): String =
            String(Base64.decode(value, Base64.DEFAULT))
    }

    /**
     * Each call rebuilds the whole config and rereads Settings, then prints it with two-space
     * indentation and a trailing newline.
     */
    fun json(): String = config().toString(2) + "\n"

    fun remark(): String = remark

    /**
     * XrayCore replies need both the success flag and an outbound; the hand parsers always set
     * both together.
     */
    fun isValid(): Boolean = success && (outbound != null)

    private fun log(): JSONObject =
        JSONObject().apply {
            put("loglevel", "warning")
        }

    private fun dns(): JSONObject =
        JSONObject().apply {
            val servers = JSONArray()
            // These are the same two addresses that the first routing rule sends through the proxy
            // on port 53.
            servers.put(Settings.primaryDns)
            servers.put(Settings.secondaryDns)
            put("servers", servers)
        }

    private fun inbounds(): JSONArray =
        JSONArray().apply {
            put(
                JSONObject().apply {
                    put("listen", Settings.socksAddress)
                    put("port", Settings.socksPort.toInt())
                    put("protocol", "socks")
                    put(
                        "settings",
                        JSONObject().apply {
                            put("udp", true)
                            // Authentication is added only when both username and password are
                            // non-blank; otherwise the inbound has no accounts. The stored values
                            // are written untrimmed.
                            if (Settings.socksUsername.trim().isNotEmpty() &&
                                Settings.socksPassword.trim().isNotEmpty()
                            ) {
                                put("auth", "password")
                                put(
                                    "accounts",
                                    JSONArray().apply {
                                        put(JSONObject().apply {
                                            put("user", Settings.socksUsername)
                                            put("pass", Settings.socksPassword)
                                        })
                                    }
                                )
                            }
                        }
                    )
                    put(
                        "sniffing",
                        JSONObject().apply {
                            put("enabled", true)
                            // Sniffing recovers domains from HTTP, TLS and QUIC traffic, so
                            // domain-based routing can still match connections made by IP.
                            put("destOverride", JSONArray().apply {
                                put("http")
                                put("tls")
                                put("quic")
                            })
                        }
                    )
                    put("tag", "socks")
                }
            )
        }

    private fun outbounds(): JSONArray {
        // Works on a copy made through toString, so removing sendThrough leaves the stored
        // outbound unchanged for later calls. Only remark is changed: while it is still the
        // default, the sendThrough value replaces it.
        val src = JSONObject(outbound!!.toString())
        if (src.has("sendThrough")) {
            // Fallback remark naming if needed
            if (remark == REMARK_DEFAULT) remark = src.optString("sendThrough", REMARK_DEFAULT)
            src.remove("sendThrough")
        }
        // Forces the proxy tag that the DNS routing rule points at.
        src.put("tag", "proxy")
        return JSONArray().apply {
            put(src)
            // direct and block are appended after the proxy, so the proxy stays first and serves
            // as Xray's default for traffic that matches no rule.
            put(
                JSONObject().apply {
                    put("protocol", "freedom")
                    put("tag", "direct")
                }
            )
            put(
                JSONObject().apply {
                    put("protocol", "blackhole")
                    put("tag", "block")
                }
            )
        }
    }

    private fun routing(): JSONObject =
        JSONObject().apply {
            put("domainStrategy", "IPIfNonMatch")
            put(
                "rules",
                JSONArray().apply {
                    put(JSONObject().apply {
                        put(
                            "ip",
                            JSONArray().apply {
                                put(Settings.primaryDns)
                                put(Settings.secondaryDns)
                            }
                        )
                        // Port 53 traffic to the two configured DNS servers goes through the
                        // proxy.
                        put("port", 53)
                        put("outboundTag", "proxy")
                    })
                    put(JSONObject().apply {
                        put(
                            "ip",
                            JSONArray().apply {
                                // Private IPv4 ranges, plus IPv6 unique-local and link-local
                                // ranges, go out directly.
                                put("10.0.0.0/8")
                                put("172.16.0.0/12")
                                put("192.168.0.0/16")
                                put("fc00::/7")
                                put("fe80::/10")
                            }
                        )
                        put("outboundTag", "direct")
                    })
                }
            )
        }

    private fun config(): JSONObject =
        JSONObject().apply {
            put("log", log())
            put("dns", dns())
            put("inbounds", inbounds())
            // outbounds() can change remark, so remark() read after json() may differ from a value
            // read before it.
            put("outbounds", outbounds())
            put("routing", routing())
        }
}
