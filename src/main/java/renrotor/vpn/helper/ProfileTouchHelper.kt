/*
 * Lets the user reorder rows by dragging vertically. Each accepted step goes to the callback, and
 * on release the overall start and end go once. startPosition and endPosition carry over between
 * the onMove calls of one drag and are cleared in clearView, so they only describe the drag in
 * progress.
 */
package renrotor.vpn.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags rows up and down (no swipe); reports each step, and the whole move once on drop when the
 * row ended somewhere else.
 */
class ProfileTouchHelper(private val callback: ProfileTouchCallback) : ItemTouchHelper.Callback() {
    interface ProfileTouchCallback {
        fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean

        fun onItemMoveCompleted(startPosition: Int, endPosition: Int)
    }

    private var startPosition = RecyclerView.NO_POSITION
    private var endPosition = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // A step the callback refuses is not recorded, and returning false leaves the row in
        // place.
        if (!callback.onItemMoved(from, to)) return false
        // Only the first accepted step sets the start; for example, dragging 2 to 3 to 4 gives
        // start 2 and end 4.
        if (startPosition == RecyclerView.NO_POSITION) startPosition = from
        endPosition = to
        return true
    }

    /**
     * Swipe flags are 0 in getMovementFlags, so this is never called.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // A drag back to its start, such as 2 to 3 to 2, reports nothing. A press with no accepted
        // step leaves both at NO_POSITION and also reports nothing.
        if (startPosition != endPosition) callback.onItemMoveCompleted(startPosition, endPosition)
        // Reset so the next drag starts from scratch.
        startPosition = RecyclerView.NO_POSITION
        endPosition = RecyclerView.NO_POSITION
    }
}
