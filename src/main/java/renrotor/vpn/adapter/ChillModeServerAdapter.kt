/*
 * Shows servers as plain text rows built in code and passes each tap to onClick. It never changes
 * the selection itself: the caller owns selected and must change it and notify the adapter before
 * a tap shows.
 */
package renrotor.vpn.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import renrotor.vpn.R
import renrotor.vpn.dto.ServerInfo

/**
 * One row per server: flag, country and IP; picked rows start with "✓ " on the light primary
 * colour.
 */
class ChillModeServerAdapter(
    private val servers: List<ServerInfo>,
    private val selected: Set<ServerInfo>,
    private val onClick: (ServerInfo) -> Unit,
) : RecyclerView.Adapter<ChillModeServerAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val text = TextView(parent.context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * 16dp converted to pixels; at density 2.0 that is 32px on each side.
         */
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        return ViewHolder(text)
    }

    override fun getItemCount(): Int = servers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val server = servers[position]
        // ServerInfo is a data class, so any server with the same ip, country and flag counts as
        // picked.
        val picked = server in selected
        val label = listOf(server.serverCountryFlag, server.serverCountry, server.serverIp)
            .filter { it.isNotEmpty() }.joinToString(" ")
        holder.text.text = if (picked) "✓ $label" else label
        holder.text.setBackgroundColor(
            if (picked) ContextCompat.getColor(holder.text.context, R.color.primaryLightColor) else Color.TRANSPARENT
        )
        holder.text.setOnClickListener { onClick(server) }
    }
}
