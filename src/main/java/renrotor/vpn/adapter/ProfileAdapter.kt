/*
 * Shows profiles as cards in a RecyclerView, highlights the card whose id equals
 * Settings.selectedProfile, and passes card, edit and delete taps to a ProfileClickListener. As a
 * ProfileTouchHelper.ProfileTouchCallback, it reorders the same list while a card is dragged:
 * onItemMoved changes only the in-memory list and the view, and onItemMoveCompleted then stores
 * the new order through ProfileViewModel in a coroutine on the given scope. The adapter changes
 * the list it was given in place, so the caller sees each reorder.
 */
package renrotor.vpn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import renrotor.vpn.R
import renrotor.vpn.Settings
import renrotor.vpn.database.Profile
import renrotor.vpn.dto.ProfileList
import renrotor.vpn.helper.ProfileTouchHelper
import renrotor.vpn.viewmodel.ProfileViewModel

class ProfileAdapter(
    private val scope: CoroutineScope,
    private val profileViewModel: ProfileViewModel,
    private var profiles: ArrayList<ProfileList>,
    private var callback: ProfileClickListener
) :
    RecyclerView.Adapter<ProfileAdapter.ViewHolder>(), ProfileTouchHelper.ProfileTouchCallback {

    /**
     * Each method gets the position captured when the row was last bound, along with that row's
     * item.
     */
    interface ProfileClickListener {
        fun profileEdit(index: Int, profile: ProfileList)
        fun profileSelect(index: Int, profile: ProfileList)
        fun profileDelete(index: Int, profile: ProfileList)
    }

    /**
     * Looks up the row's views once when it is inflated, so binding does not search the layout
     * again.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var profileCard: CardView = item.findViewById(R.id.profileCard)
        var profileName: TextView = item.findViewById(R.id.profileName)
        var profileSelectText: TextView = item.findViewById(R.id.profileSelectText)
        var profileSelectChevron: ImageView = item.findViewById(R.id.profileSelectChevron)
        var profileEdit: ImageView = item.findViewById(R.id.profileEdit)
        var profileDelete: ImageView = item.findViewById(R.id.profileDelete)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recycler_main, parent, false)
        )

    override fun getItemCount(): Int = profiles.size

    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val profile = profiles[index]
        // Writes the current position into the item on every bind, so each rebind after a move
        // refreshes it.
        profile.index = index

        val context = holder.itemView.context
        // Selection is matched by id, not by position, so it still holds after the list is
        // reordered.
        val isSelected = Settings.selectedProfile == profile.id

        val cardColorRes = if (isSelected) R.color.primaryLightColor
        else R.color.cardBackgroundColor
        val titleColorRes = if (isSelected) R.color.primaryColor
        else R.color.primaryTextColor
        val activeActionColorRes = if (isSelected) R.color.primaryColor
        else R.color.secondaryTextColor

        val secondaryTextColor = ContextCompat.getColor(context, R.color.secondaryTextColor)

        holder.profileCard.setCardBackgroundColor(ContextCompat.getColor(context, cardColorRes))
        holder.profileName.setTextColor(ContextCompat.getColor(context, titleColorRes))
        holder.profileSelectText.setTextColor(ContextCompat.getColor(context, activeActionColorRes))
        holder.profileSelectChevron.setColorFilter(ContextCompat.getColor(context, activeActionColorRes))

        // Only manual and link profiles can show edit or delete; every other type shows neither.
        val assetBased = profile.sourceType == Profile.SOURCE_MANUAL
                || profile.sourceType == Profile.SOURCE_LINK

        if (assetBased) {
            // The selected profile can be edited; the others can only be deleted.
            if (isSelected) {
                holder.profileEdit.visibility = View.VISIBLE
                holder.profileEdit.setColorFilter(secondaryTextColor)
                holder.profileEdit.setOnClickListener { callback.profileEdit(index, profile) }
                holder.profileDelete.visibility = View.GONE
                // Holders are recycled, so a listener left from an earlier bind would fire for the
                // wrong profile; every branch clears the listener on each hidden view.
                holder.profileDelete.setOnClickListener(null)
            } else {
                holder.profileEdit.visibility = View.GONE
                holder.profileEdit.setOnClickListener(null)
                holder.profileDelete.visibility = View.VISIBLE
                holder.profileDelete.setColorFilter(secondaryTextColor)
                holder.profileDelete.setOnClickListener { callback.profileDelete(index, profile) }
            }
        } else {
            holder.profileEdit.visibility = View.GONE
            holder.profileEdit.setOnClickListener(null)
            holder.profileDelete.visibility = View.GONE
            holder.profileDelete.setOnClickListener(null)
        }

        holder.profileName.text = profile.name
        // The lambda captures index at bind time; onItemMoved rebinds the affected rows so this
        // value stays current.
        holder.profileCard.setOnClickListener { callback.profileSelect(index, profile) }
    }

    /**
     * For example, a move from 1 to 3 removes the item at 1 and inserts it at 3. The range update
     * then rebinds positions 1 to 3, which refreshes their indexes and click lambdas. Returning
     * true accepts the move.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        val movedItem = profiles.removeAt(fromPosition)
        profiles.add(toPosition, movedItem)
        notifyItemMoved(fromPosition, toPosition)
        if (toPosition > fromPosition) {
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1)
        } else {
            notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1)
        }
        return true
    }

    override fun onItemMoveCompleted(startPosition: Int, endPosition: Int) {
        // The list is already reordered, so the dragged item now sits at endPosition.
        val id = profiles[endPosition].id
        // The two calls run in order inside one coroutine. The dragged row gets its new index
        // first, and then the rows between the two positions are adjusted. Both branches pass the
        // lower position first, and a drop at the start position takes the else branch with equal
        // bounds.
        scope.launch {
            profileViewModel.updateIndex(endPosition, id)
            if (startPosition > endPosition) {
                profileViewModel.fixMoveDownIndex(endPosition, startPosition, id)
            } else {
                profileViewModel.fixMoveUpIndex(startPosition, endPosition, id)
            }
        }
    }
}
