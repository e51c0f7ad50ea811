package renrotor.vpn.profile

import com.google.gson.Gson
import renrotor.vpn.api.RenrotorApi
import renrotor.vpn.api.model.GenericProxyKey
import renrotor.vpn.api.model.UserServiceCloud
import renrotor.vpn.database.Profile
import renrotor.vpn.viewmodel.ProfileViewModel

/**
 * Fetches remote service clouds from API, converts to proxy key JSON,
 * and synchronizes with the local profiles (by name).
 */
class ProfileSyncManager(
    private val api: RenrotorApi,
    private val profileViewModel: ProfileViewModel
) {

    // Builds the profile name and JSON config for a proxy key; null when it has no key config.

    private fun extractProfileData(proxyKey: GenericProxyKey?): Pair<String, String>? {
        val appConfig = proxyKey?.appConfig ?: return null
        val cfg = appConfig.key ?: return null

        // This name is the only key matching remote keys to local profiles. Changing its format
        // makes the next sync delete every remote profile and insert it again, e.g. "<flag> DE -
        // <icon> VLESS #7".
        val name =
            "${appConfig.isoIcon} ${appConfig.iso} - ${appConfig.protocolIcon} ${appConfig.protocol} #${appConfig.id}"

        // Config is compared as this JSON string, so any change in the serialized output counts as
        // a change.
        val jsonConfig = Gson().toJson(cfg)
        return name to jsonConfig
    }

    suspend fun sync(): Result<Boolean> {
        return try {
            // 1) Fetch remote service clouds
            val resp = api.getServiceClouds()
            val body = resp.body()
            // Returning here, before any local write, keeps a failed fetch from deleting profiles.
            if (!resp.isSuccessful || body == null || !body.success) {
                return Result.failure(Exception("Failed to fetch profiles: ${resp.message()}"))
            }

            val servers: List<UserServiceCloud> = body.data?.servers ?: emptyList()

            // 2) Load current local profiles
            val local = profileViewModel.allFull()
            // associateBy keeps the last profile per name. Earlier profiles with the same name are
            // never updated or deleted here.
            val byName = local.associateBy { it.name }.toMutableMap()

            val remoteKeys = mutableSetOf<String>()
            var didChange = false

            // 3) Add or update remote profiles
            for (svc in servers) {
                // The flag comes from the http key only and is stored on every variant. It is
                // empty when that key or its config is absent.
                val flag = svc.keys.http?.appConfig?.isoIcon ?: ""

                // Collect all key variants that exist in the response
                val allKeys: List<GenericProxyKey?> = listOfNotNull(
                    svc.keys.http,
                    svc.keys.socks5,
                    svc.keys.vless,
                    svc.keys.vmess,
                    svc.keys.shadow,
                    svc.keys.trojan
                )

                for (proxyKey in allKeys) {
                    val (uniqueNameKey, jsonConfig) = extractProfileData(proxyKey) ?: continue
                    remoteKeys += uniqueNameKey

                    val existing = byName[uniqueNameKey]

                    if (existing == null) {
                        // Insert new remote profile
                        profileViewModel.insert(
                            Profile().apply {
                                this.name = uniqueNameKey
                                config = jsonConfig
                                serverIp = svc.serviceCloud.ip
                                serverCountry = svc.serviceCloud.country.alphaCode
                                serverCountryFlag = flag
                                sourceType = Profile.SOURCE_API
                            }
                        )
                        didChange = true

                    } else {
                        // Update if any field changed
                        val changed =
                            existing.config != jsonConfig ||
                                    existing.serverIp != svc.serviceCloud.ip ||
                                    existing.serverCountry != svc.serviceCloud.country.alphaCode ||
                                    existing.serverCountryFlag != flag ||
                                    existing.sourceType != Profile.SOURCE_API

                        if (changed) {
                            existing.config = jsonConfig
                            existing.serverIp = svc.serviceCloud.ip
                            existing.serverCountry = svc.serviceCloud.country.alphaCode
                            existing.serverCountryFlag = flag
                            existing.sourceType = Profile.SOURCE_API
                            profileViewModel.update(existing)
                            didChange = true
                        }
                    }
                }
            }

            // 4) Delete local profiles that are marked remote (SOURCE_API) but no longer present
            for (lp in byName.values) {
                // Only SOURCE_API profiles are removed, so profiles with any other sourceType
                // are kept. A successful response with no servers removes all remote profiles.
                if (lp.sourceType == Profile.SOURCE_API && !remoteKeys.contains(lp.name)) {
                    profileViewModel.delete(lp)
                    didChange = true
                }
            }

            Result.success(didChange)

        } catch (e: Exception) {
            // Changes written before the exception stay applied.
            Result.failure(e)
        }
    }
}
