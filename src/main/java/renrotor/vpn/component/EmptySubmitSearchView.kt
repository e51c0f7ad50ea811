package renrotor.vpn.component

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.SearchView

/**
 * A SearchView whose keyboard action also submits an empty query, as onQueryTextSubmit("").
 */
class EmptySubmitSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SearchView(context, attrs) {
    private var listener: OnQueryTextListener? = null

    init {
        findViewById<TextView>(androidx.appcompat.R.id.search_src_text)?.setOnEditorActionListener { _, _, _ ->
            // The stock listener ignores an empty query; any other is submitted as before.
            if (query.isEmpty()) listener?.onQueryTextSubmit("") else setQuery(query, true)
            true
        }
    }

    override fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        super.setOnQueryTextListener(listener)
        this.listener = listener
    }
}
