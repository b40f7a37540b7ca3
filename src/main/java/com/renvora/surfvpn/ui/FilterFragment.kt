/*
 * Builds a split tunneling settings screen with three mode radio buttons and a list of apps
 * grouped under section headers. If appProxyManager reports no proxy support, the radios are
 * disabled with the first one checked, the list is hidden and textView2 is shown. Otherwise the
 * list starts hidden behind a progress indicator, and observers are attached to the view model's
 * live data and the proxy manager's mode. AppListAdapter turns each item's type ordinal into
 * either a header layout or a checkbox row, and AppDiffCallback matches rows by type and package
 * name.
 */
package com.renvora.surfvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renvora.surfvpn.R
import app.view.RadioListBinding
import app.view.ListItemMultipleChoiceBinding
import app.view.LocationGroupItemBinding
import com.renvora.surfvpn.utils.AutoClearedValue
import com.renvora.surfvpn.vm.FilterViewModel
import com.renvora.surfvpn.vm.FilterViewModel.FilterItem
import app.widget.ClickListenerWrapper
import app.binding.BaseFilterFragment
import app.binding.FilterMenuProvider
import app.binding.FilterObserver
import app.binding.FilterRadioListener
import app.binding.FilterSelectionHandler
import app.binding.FilterStateObserver
import app.binding.FilterSwitchListener
import app.binding.FilterToggleHandler
import app.binding.SelectedAppCountHandler
import app.binding.TagObserverFilter
import app.binding.TagObserverFilterLocation
import javax.inject.Inject
import app.billing.AppProxyManager

class FilterFragment : BaseFilterFragment() {

    /**
     * Assigned in onCreateView, so onViewCreated can only read it because the framework calls
     * onCreateView first.
     */
    var binding by AutoClearedValue<RadioListBinding>(this)
    val viewModel: FilterViewModel by viewModels()

    /**
     * Must be injected before onViewCreated runs, since proxySupported and proxyMode are read
     * there; a lateinit read before injection throws.
     */
    @Inject
    lateinit var appProxyManager: AppProxyManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment machinery attaches the returned root
        // itself.
        binding = RadioListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // All three labels fill the same format string with a mode name followed by its
        // description, so the argument order must match the format's placeholders.
        binding.radioButton.text = getString(
            R.string.split_tunneling_mode,
            getString(R.string.split_tunneling_mode_default),
            getString(R.string.split_tunneling_mode_default_desc)
        )

        binding.radioButton2.text = getString(
            R.string.split_tunneling_mode,
            getString(R.string.split_tunneling_mode_inclusion),
            getString(R.string.split_tunneling_mode_inclusion_desc)
        )

        binding.radioButton3.text = getString(
            R.string.split_tunneling_mode,
            getString(R.string.split_tunneling_mode_exclusion),
            getString(R.string.split_tunneling_mode_exclusion_desc)
        )

        // When unsupported, the method returns before any adapter, observer, listener or menu is
        // set up, so this screen stays static.
        if (!appProxyManager.proxySupported) {
            // With every button disabled and the first one checked, the default mode is shown as
            // the only state.
            binding.radioButton.isEnabled = false
            binding.radioButton.isChecked = true
            binding.radioButton2.isEnabled = false
            binding.radioButton3.isEnabled = false
            binding.divider.visibility = View.INVISIBLE
            binding.textView.visibility = View.INVISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
            binding.progressIndicator.visibility = View.INVISIBLE
            binding.textView2.visibility = View.VISIBLE
            return
        }

        // The supported path uses GONE so the notice also gives up its layout space, unlike the
        // INVISIBLE views above.
        binding.textView2.visibility = View.GONE

        val toggleHandler = FilterToggleHandler(this)
        val adapter = AppListAdapter(toggleHandler)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.textView.visibility = View.INVISIBLE
        binding.recyclerView.visibility = View.INVISIBLE
        // The progress indicator is shown here, and nothing in this method hides it again.
        binding.progressIndicator.visibility = View.VISIBLE

        // Observers bound to viewLifecycleOwner stop when the view is destroyed, so they never
        // touch a stale binding.
        viewModel.filteredItems.observe(viewLifecycleOwner, TagObserverFilterLocation(0, FilterListUpdater(this, adapter)))
        viewModel.selectedCountLive.observe(viewLifecycleOwner, FilterObserver(SelectedAppCountHandler(this)))

        appProxyManager.proxyMode.observe(viewLifecycleOwner, TagObserverFilter(0, FilterSelectionHandler(this)))

        binding.radioGroup.setOnCheckedChangeListener(FilterRadioListener(this))

        // The refresher is handed this adapter, so it must be the same instance that was set on the
        // RecyclerView above.
        viewModel.selectionEvents.observe(viewLifecycleOwner, FilterStateObserver(FilterItemRefresher(adapter)))

        // Tying the menu provider to viewLifecycleOwner removes its menu items when the view is
        // destroyed.
        requireActivity().addMenuProvider(FilterMenuProvider(this), viewLifecycleOwner)
    }

    /**
     * Each row's view type is its item type's ordinal, so reordering the ItemType enum changes
     * which layout each item gets.
     */
    class AppListAdapter(private val onItemClick: (FilterItem) -> Unit) :
        ListAdapter<FilterItem, AppListAdapter.AppViewHolder>(AppListAdapter.AppDiffCallback) {
        override fun getItemViewType(position: Int): Int {
            // For example, an item whose type has ordinal 4 returns 4 and is inflated as a header
            // row.
            return getItem(position).type.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Item types with ordinals 3..5 are section headers, all others are app rows
            val binding: ViewBinding = when (viewType) {
                3 -> LocationGroupItemBinding.inflate(inflater, parent, false)
                4 -> LocationGroupItemBinding.inflate(inflater, parent, false)
                5 -> LocationGroupItemBinding.inflate(inflater, parent, false)
                else -> ListItemMultipleChoiceBinding.inflate(inflater, parent, false)
            }
            return AppViewHolder(binding, onItemClick)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val item = getItem(position)
            holder.item = item
            val type = item.type.ordinal
            val binding = holder.binding

            when (type) {
                3, 4, 5 -> {
                    val locationGroupItemBinding = binding as LocationGroupItemBinding
                    // The divider is hidden only at position 0, so the first header has no line
                    // above it.
                    locationGroupItemBinding.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
                    locationGroupItemBinding.locationGroupDesc.visibility = View.GONE
                    locationGroupItemBinding.imageViewExpand.visibility = View.GONE

                    // The outer branch only admits 3, 4 and 5, so the else here covers type 5
                    // alone.
                    locationGroupItemBinding.locationGroupTextView.text = locationGroupItemBinding.root.context.getText(
                        when (type) {
                            3 -> R.string.baned_apps
                            4 -> R.string.sys_apps
                            else -> R.string.user_apps
                        }
                    )
                }

                else -> {
                    // getApplicationIcon throws when the package is gone (or its icon cannot be
                    // loaded); the row then shows the default icon and is bound all the same.
                    try {
                        val appBinding = binding as ListItemMultipleChoiceBinding
                        val pm = holder.itemView.context.packageManager
                        appBinding.imageView.setImageDrawable(
                            runCatching { pm.getApplicationIcon(item.packageName) }
                                .getOrElse { pm.defaultActivityIcon }
                        )
                        appBinding.textView.text = item.name
                        // Holders are recycled, so each bind replaces the listener from the
                        // previous item. Because this is set before isChecked, the programmatic
                        // check below can trigger the new listener whenever the checked state
                        // changes.
                        appBinding.checkbox.setOnCheckedChangeListener(
                            FilterSwitchListener(
                                holder
                            )
                        )
                        // Only system and user app rows can be toggled
                        val toggleable = (item.type == FilterViewModel.ItemType.SystemApp) ||
                            (item.type == FilterViewModel.ItemType.UserApp)

                        // Rows that are not toggleable always show unchecked, whatever
                        // item.checked holds.
                        appBinding.checkbox.isChecked = if (toggleable) item.checked else false
                        appBinding.root.isEnabled = toggleable
                        appBinding.imageView.isEnabled = toggleable
                        appBinding.textView.isEnabled = toggleable
                        appBinding.checkbox.isEnabled = toggleable
                    } catch (_: Exception) {
                    }
                }
            }
        }

        class AppViewHolder(val binding: ViewBinding, val onItemClick: (FilterItem) -> Unit) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * Set on every bind before the row can be clicked; a click on a holder that was never
             * bound would throw.
             */
            lateinit var item: FilterItem

            init {
                // The lambda reads item when the click happens, so a recycled holder reports its
                // current item rather than the one it was created for.
                binding.root.setOnClickListener(ClickListenerWrapper({ onItemClick(item) }, binding.root))
            }
        }

        object AppDiffCallback : DiffUtil.ItemCallback<FilterItem>() {
            /**
             * Identity combines type and package name, so the same package under two different
             * types counts as two separate rows.
             */
            override fun areItemsTheSame(old: FilterItem, new: FilterItem) =
                old.type == new.type && old.packageName == new.packageName
            /**
             * Only checked is compared, so a change to an item's name or icon alone does not
             * rebind an existing row.
             */
            override fun areContentsTheSame(old: FilterItem, new: FilterItem) = old.checked == new.checked
        }
    }
}
