/*
 * Declares the backend endpoints as suspending Retrofit calls, each resolved against
 * DomainManager.baseUrl. Each returns the raw Response, so callers can check the HTTP status
 * before unwrapping ApiResponse. Login and social login yield AuthData, and the other calls get
 * the bearer token only through ApiClient's interceptor.
 */
package renrotor.vpn.api

import renrotor.vpn.api.model.ApiResponse
import renrotor.vpn.api.model.AuthData
import renrotor.vpn.api.model.LoginRequest
import renrotor.vpn.api.model.OneClickLoginData
import renrotor.vpn.api.model.ServiceCloudListData
import renrotor.vpn.api.model.SocialAuthRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RenrotorApi {
    @GET("user/one-click-web-login/")
    suspend fun oneClickWebLogin(): Response<ApiResponse<OneClickLoginData>>

    @POST("user/login/")
    suspend fun login(@Body loginRequest: LoginRequest): Response<ApiResponse<AuthData>>

    @POST("user/social-auth/")
    suspend fun socialLogin(@Body socialAuthRequest: SocialAuthRequest): Response<ApiResponse<AuthData>>

    @GET("service-cloud/list")
    suspend fun getServiceClouds(): Response<ApiResponse<ServiceCloudListData>>

    @GET("user/logout/")
    suspend fun logout(): Response<ApiResponse<Unit>>
}
