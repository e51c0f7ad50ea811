/*
 * Builds the Retrofit client for RenrotorApi on an OkHttp stack whose interceptor gives each
 * request the app's User-Agent, the host currently held by DomainManager and, when SessionManager
 * has one, a bearer token. The host is rewritten on every request, so a domain switch also reaches
 * clients built earlier, even though Retrofit reads its base URL only once. When a call throws,
 * the interceptor asks DomainManager for a mirror. If one is accepted it retries once; otherwise
 * the original exception is rethrown.
 */
package renrotor.vpn.api

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    fun create(sessionManager: SessionManager): RenrotorApi {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        val httpClient = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val original = chain.request()
                val requestBuilder = original.newBuilder()
                    .header("User-Agent", DomainManager.USER_AGENT)

                // Modify the URL to point to the current domain if it changed
                val url = original.url.newBuilder()
                    .host(DomainManager.currentDomain)
                    .build()
                
                val request = requestBuilder.url(url).build()
                // The token is read from preferences on each request, so a login or logout applies
                // to the next call without rebuilding the client.
                val token = sessionManager.fetchAuthToken()
                
                val finalRequest = if (token != null) {
                    request.newBuilder().header("Authorization", "Bearer $token").build()
                } else {
                    request
                }

                try {
                    chain.proceed(finalRequest)
                } catch (e: Exception) {
                    // If we failed to connect (DNS, Timeout, etc), try to switch domain
                    if (DomainManager.trySwitchToMirror(finalRequest.url.host)) {
                        // Rebuild URL with new domain and retry ONCE
                        val newUrl = finalRequest.url.newBuilder()
                            .host(DomainManager.currentDomain)
                            .build()
                        // Only one retry happens here: this proceed sits outside the try, so a
                        // second failure propagates instead of starting another mirror search.
                        val newRequest = finalRequest.newBuilder().url(newUrl).build()
                        chain.proceed(newRequest)
                    } else {
                        throw e
                    }
                }
            })
            .addInterceptor(logging)
            .build()

        // Use the dynamic base url
        val retrofit = Retrofit.Builder()
            .baseUrl(DomainManager.baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(RenrotorApi::class.java)
    }
}
