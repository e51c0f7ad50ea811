/*
 * Lists apps with a checkbox each and keeps the caller's appsRouting set in step with the ticks.
 * The adapter holds the caller's set and edits it in place, so the caller reads the result
 * straight from its own set. A click anywhere on a row toggles its checkbox, which goes through
 * the same listener.
 */
package renrotor.vpn.adapter

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import renrotor.vpn.databinding.ItemRecyclerExcludeBinding
import renrotor.vpn.dto.AppList

/**
 * Ticking a row adds its package to appsRouting, unticking removes it.
 */
class AppsRoutingAdapter(
    private val activity: AppCompatActivity,
    private val apps: MutableList<AppList>,
    private val appsRouting: MutableSet<String>,
) : RecyclerView.Adapter<AppsRoutingAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemRecyclerExcludeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemRecyclerExcludeBinding.inflate(activity.layoutInflater, parent, false))

    override fun getItemCount(): Int = apps.size

    /**
     * The ticked state comes from the set, not from the row view, so scrolling keeps each app's
     * state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = apps[position]
        val binding = holder.binding
        binding.appIcon.setImageDrawable(app.icon)
        binding.appName.text = app.appName
        binding.packageName.text = app.packageName
        // The listener is dropped first, so setting a recycled row's state does not edit the set.
        binding.isSelected.setOnCheckedChangeListener(null)
        // Membership is by package name, so two rows with the same package share one tick.
        binding.isSelected.isChecked = app.packageName in appsRouting
        binding.isSelected.setOnCheckedChangeListener { _, checked ->
            if (checked) appsRouting.add(app.packageName) else appsRouting.remove(app.packageName)
        }
        // toggle fires the checked-change listener, so a row click updates the set just like
        // ticking the box.
        binding.appContainer.setOnClickListener { binding.isSelected.toggle() }
    }
}
