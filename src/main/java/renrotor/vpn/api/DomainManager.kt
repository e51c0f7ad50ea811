/*
 * Holds the API host the app talks to and replaces it with a mirror when requests fail.
 * currentDomain starts at a built-in default and changes only inside the synchronized
 * trySwitchToMirror. That method fetches TXT records for a fixed host from a DNS-over-HTTPS JSON
 * endpoint and Base64-decodes each record into candidate domains separated by commas or
 * whitespace. It probes each candidate with a HEAD request and adopts the first one that answers.
 * Every URL getter reads currentDomain at call time, so later callers see the switch.
 */
package renrotor.vpn.api

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object DomainManager {
    private const val TAG = "DomainManager"
    private const val DEFAULT_DOMAIN = "vpn-service.example"
    const val USER_AGENT = "RenroTorVPN/Android"
    private const val MIRROR_DNS_HOST = "mirror.vpn-service.example"

    /**
     * Volatile so that interceptor threads reading it without the lock see a switch made under the
     * lock in trySwitchToMirror.
     */
    @Volatile
    var currentDomain: String = DEFAULT_DOMAIN
        private set

    /**
     * This client serves both the DNS lookup and the reachability probes. Its 10-second timeouts
     * apply to each call, so one switch can block for several multiples of that while candidates
     * are tried in turn.
     */
    private val dnsClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    val baseUrl: String
        get() = "https://$currentDomain/api/"

    fun getLoginUrl(encodedRedirect: String): String {
        return "https://$currentDomain/login/?redirect=$encodedRedirect"
    }

    val oneClickLoginUrl: String
        get() = "https://$currentDomain/cabinet/dashboard/"

    val geoIpUrl: String
        get() = "https://$currentDomain/api/tools/geo-ip/"

    /**
     * Attempts to switch to a mirror domain if the current one fails.
     * This is a blocking call that should be run on a background thread.
     */
    @Synchronized
    fun trySwitchToMirror(failedDomain: String): Boolean {
        // A host that differs from the failed one means another caller switched while this one
        // waited for the lock. Returning true lets the caller retry on the new host without a
        // second lookup.
        if (currentDomain != failedDomain) {
            // Already switched by another thread
            return true
        }

        Log.d(TAG, "Attempting to find mirror domain due to failure on $failedDomain")

        val mirror = fetchMirrorDomain()
        // A mirror equal to the current domain is refused, so the caller gets false and rethrows
        // rather than retrying the host that just failed.
        if (mirror != null && mirror != currentDomain) {
            currentDomain = mirror
            Log.i(TAG, "Switched to mirror domain: $currentDomain")
            return true
        }

        Log.w(TAG, "Failed to find a working mirror domain.")
        return false
    }

    private fun fetchMirrorDomain(): String? {
        try {
            val request = Request.Builder()
                .url("https://dns.google/resolve?name=$MIRROR_DNS_HOST&type=TXT")
                .build()

            val response = dnsClient.newCall(request).execute()

            if (response.isSuccessful) {
                val bodyString = response.body?.string()
                if (bodyString != null) {
                    val dnsData = gson.fromJson(bodyString, DnsResponse::class.java)

                    dnsData.Answer?.forEach { answer ->
                        // The data field is wrapped in quotes
                        val rawData = answer.data.replace("\"", "")
                        // A record that fails to decode is logged and skipped, and the loop moves
                        // on to the next answer.
                        try {
                            // Decode Base64
                            val decodedBytes = Base64.decode(rawData, Base64.DEFAULT)
                            val decodedString = String(decodedBytes, Charsets.UTF_8)
                            
                            // Split into candidate domains by comma or whitespace
                            val domains = decodedString.split(Regex("[,\\s]+")).filter { it.isNotBlank() }
                            
                            for (domain in domains) {
                                if (checkDomain(domain)) {
                                    return domain
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error decoding mirror data: ${e.message}")
                        }
                    }
                }
            } else {
                response.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching mirror DNS: ${e.message}")
        }
        return null
    }

    private fun checkDomain(domain: String): Boolean {
        Log.d(TAG, "Checking availability of $domain")
        return try {
            val request = Request.Builder()
                .url("https://$domain/")
                .header("User-Agent", USER_AGENT)
                .head()
                .build()
            
            // Any status from 200 through 499 counts as reachable, so a server that rejects HEAD
            // with 405 still passes; a 5xx or a thrown connection error counts as unreachable.
            dnsClient.newCall(request).execute().use { response ->
                response.code in 200..499 // Accept 2xx to 4xx
            }
        } catch (e: Exception) {
            Log.d(TAG, "$domain is unreachable: ${e.message}")
            false
        }
    }

    /**
     * The property names match the resolver's JSON keys, which Gson maps by name; that is why
     * Answer is capitalized.
     */
    private data class DnsResponse(
        val Answer: List<DnsAnswer>?
    )

    private data class DnsAnswer(
        val name: String,
        val type: Int,
        val data: String
    )
}
