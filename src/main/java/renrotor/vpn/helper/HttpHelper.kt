package renrotor.vpn.helper

import java.io.IOException
import java.net.Authenticator
import java.net.InetSocketAddress
import java.net.PasswordAuthentication
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import renrotor.vpn.Settings

class HttpHelper(scope: CoroutineScope) {
    companion object {
        private val client = OkHttpClient()

        /**
         * Returns the body of a GET; throws on a non-2xx answer or an I/O error.
         */
        suspend fun get(url: String): String = withContext(Dispatchers.IO) {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.message}".trim())
                response.body!!.string()
            }
        }
    }

    /**
     * Times a GET of Settings.pingAddress through the socks inbound; Long.MAX_VALUE on any failure
     * or timeout.
     */
    suspend fun getDelay(timeoutMs: Int): Long = withContext(Dispatchers.IO) {
        // Java's SOCKS client takes its credentials from the default Authenticator.
        if (Settings.socksUsername.isNotBlank() && Settings.socksPassword.isNotBlank()) {
            Authenticator.setDefault(object : Authenticator() {
                override fun getPasswordAuthentication() =
                    if (requestingProtocol == "SOCKS5") {
                        PasswordAuthentication(Settings.socksUsername, Settings.socksPassword.toCharArray())
                    } else null
            })
        }
        try {
            val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress(Settings.socksAddress, Settings.socksPort.toInt()))
            // A client of its own, so no connection pooled through an earlier core is reused.
            val probe = OkHttpClient.Builder().proxy(proxy).callTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS).build()
            val start = System.currentTimeMillis()
            probe.newCall(Request.Builder().url(Settings.pingAddress).build()).execute().use { response ->
                if (response.isSuccessful) System.currentTimeMillis() - start else Long.MAX_VALUE
            }
        } catch (_: Exception) {
            Long.MAX_VALUE
        }
    }
}
