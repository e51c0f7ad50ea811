/*
 * Gives screens coroutine access to the profile table through the application's DAO, mostly as
 * one-line passthroughs, including the index-repair queries used around insert, delete and moves.
 * The one method with logic looks up where a profile's first outbound points and stores the geo-ip
 * answer on that profile.
 */
package renrotor.vpn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import java.net.URLEncoder
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import renrotor.vpn.Xray
import renrotor.vpn.api.DomainManager
import renrotor.vpn.database.Profile
import renrotor.vpn.helper.HttpHelper

class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val dao = (application as Xray).database.profileDao()

    suspend fun all() = dao.all()

    suspend fun allFull() = dao.allFull()

    /**
     * Throws a NullPointerException when no profile has this id. enrichProfile's catch absorbs
     * that case.
     */
    suspend fun find(id: Long): Profile = dao.find(id)!!

    suspend fun insert(profile: Profile): Long = dao.insert(profile)

    suspend fun update(profile: Profile) = dao.update(profile)

    suspend fun delete(profile: Profile) = dao.delete(profile)

    suspend fun fixInsertIndex() = dao.fixInsertIndex()

    suspend fun fixDeleteIndex(index: Int) = dao.fixDeleteIndex(index)

    suspend fun updateIndex(index: Int, id: Long) = dao.updateIndex(index, id)

    suspend fun fixMoveUpIndex(start: Int, end: Int, exclude: Long) = dao.fixMoveUpIndex(start, end, exclude)

    suspend fun fixMoveDownIndex(start: Int, end: Int, exclude: Long) = dao.fixMoveDownIndex(start, end, exclude)

    suspend fun deleteApiProfiles() = dao.deleteBySource(Profile.SOURCE_API)

    suspend fun getDistinctServers() = dao.getDistinctServers()

    suspend fun getProfilesForServers(serverKeys: List<String>) = dao.getProfilesForServers(serverKeys)

    /**
     * Fills server_ip, server_country and server_country_flag from the geo-ip tool for the first
     * outbound's server address; on any failure the profile is left unchanged.
     */
    suspend fun enrichProfile(id: Long) {
        try {
            val profile = find(id)
            val settings = JSONObject(profile.config).getJSONArray("outbounds").getJSONObject(0)
                .getJSONObject("settings")
            // vnext is tried before servers, so configs of either shape give an address. Any other
            // shape throws and ends in the catch.
            val address = (settings.optJSONArray("vnext") ?: settings.getJSONArray("servers"))
                .getJSONObject(0).getString("address")
            // The address is URL-encoded, so an IPv6 literal or reserved characters stay within
            // one query value.
            val url = "${DomainManager.geoIpUrl}?address=${URLEncoder.encode(address, "UTF-8")}"
            val answer = JSONObject(HttpHelper.get(url))
            // An answer without success true leaves the profile unchanged.
            if (!answer.optBoolean("success")) return
            val data = answer.getJSONObject("data")
            profile.serverIp = data.getString("ip")
            profile.serverCountry = data.getString("country")
            profile.serverCountryFlag = data.getString("flag")
            update(profile)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
    }
}
