/*
 * Shows server locations as a list of group headers and server rows, fed by LocationsViewModel.
 * pingServers(true) is called once when the fragment is created, before any view exists.
 * onViewCreated then attaches a ListAdapter whose rows are either headers (view type 0) or servers
 * (view type 1), and DiffUtil decides which rows changed by asking the items themselves. The view
 * model's changed item, item list and navigation events are observed on the view lifecycle and
 * handed to helpers that hold the adapter or the fragment. Each view holder gets one click
 * listener when it is created, and that listener reports clicks through LocationSelectionHandler.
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
import app.binding.BaseLocationFragment
import app.binding.LocationItemClickListener
import app.binding.LocationMenuProvider
import app.binding.LocationSelectionHandler
import app.binding.LocationsResultHandler
import app.binding.TagObserverFilterLocation
import app.theme.Palette
import app.widget.ClickListenerWrapper
import app.util.Colors
import com.renvora.surfvpn.R
import app.view.ListContainerBinding
import app.view.LocationGroupItemBinding
import app.view.LocationItemBinding
import com.renvora.surfvpn.utils.AutoClearedValue
import com.renvora.surfvpn.vm.LocationsViewModel

class LocationFragment : BaseLocationFragment() {

    private var binding: ListContainerBinding by AutoClearedValue(this)

    val viewModel: LocationsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate rather than onViewCreated, so a view rebuilt from the back stack
        // does not call it again.
        viewModel.pingServers(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Passing viewLifecycleOwner removes the menu provider when the view is destroyed, so
        // coming back to this screen does not add a second copy of the menu.
        requireActivity().addMenuProvider(LocationMenuProvider(this), viewLifecycleOwner)
        // LocationSelectionHandler fills the (ListItem) -> Unit slot, so it is the callback for
        // every row click.
        val adapter = LocationAdapter(LocationSelectionHandler(this))

        binding.recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        viewModel.changedItem.observe(viewLifecycleOwner, LocationItemRefresher(adapter))
        viewModel.items.observe(viewLifecycleOwner, TagObserverFilterLocation(1, LocationListUpdater(adapter)))
        viewModel.navigationEvents.observe(viewLifecycleOwner, TagObserverFilterLocation(1, LocationsResultHandler(this)))
    }

    /**
     * Header and server rows share one holder class that keeps a plain ViewBinding, which bind
     * casts to the right type based on the item's view type.
     */
    class LocationAdapter(
        private val clickListener: (LocationsViewModel.ListItem) -> Unit
    ) : ListAdapter<LocationsViewModel.ListItem, LocationAdapter.LocationViewHolder>(LocationDiffCallback) {
        override fun getItemViewType(position: Int): Int {
            // The view type is the ordinal of the item's viewType enum, and onCreateViewHolder and
            // bind both treat ordinal 0 as a header. Reordering that enum would therefore swap the
            // layouts.
            return getItem(position).viewType.ordinal
        }

        override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
            // An exception thrown during bind is caught and dropped here, and the row keeps
            // whatever bind had set before it threw.
            try {
                holder.bind(getItem(position), position)
            } catch (ex: Exception) {
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
            // Type 0 gets the group header layout, and every other type gets the server row
            // layout.
            val binding : ViewBinding = if (viewType == 0) {
                LocationGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            } else {
                LocationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            return LocationViewHolder(binding, clickListener)
        }

        /**
         * Both checks are handed to the ListItem itself, so the rules for identity and equal
         * content live in the view model's item classes.
         */
        object LocationDiffCallback : DiffUtil.ItemCallback<LocationsViewModel.ListItem>() {
            override fun areItemsTheSame(
                oldItem: LocationsViewModel.ListItem,
                newItem: LocationsViewModel.ListItem
            ): Boolean {
                return oldItem.areItemsTheSame(newItem)
            }

            override fun areContentsTheSame(
                oldItem: LocationsViewModel.ListItem,
                newItem: LocationsViewModel.ListItem
            ): Boolean {
                return oldItem.areContentsTheSame(newItem)
            }
        }

        class LocationViewHolder(
            private val binding: ViewBinding,
            private val clickListener: (LocationsViewModel.ListItem) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * This is set on every bind, so it holds the item shown in the row right now. It is
             * null until the first bind.
             */
            var item: LocationsViewModel.ListItem? = null

            /**
             * The listener is set once per holder, not on every bind, and it gets the holder
             * instead of an item because a holder is reused for different rows.
             */
            init {
                binding.root.setOnClickListener(
                    ClickListenerWrapper(
                        LocationItemClickListener(
                            this,
                            clickListener
                        ),
                        binding.root
                    )
                )
            }

            fun bind(item: LocationsViewModel.ListItem, position: Int) {
                this.item = item
                val view = itemView
                val context = view.context
                val viewType = item.viewType.ordinal
                if (viewType == 0) {
                    val binding = binding as LocationGroupItemBinding
                    val groupItem = item as LocationsViewModel.GroupItem
                    binding.divider.visibility =
                        if (position == 0) View.GONE else View.VISIBLE
                    val group = groupItem.group
                    val name = group.name
                    var strName: CharSequence = name
                    try {
                        // The group name is tried as a string resource name. getIdentifier returns
                        // 0 when there is no match, and then the raw name stays as the label.
                        val id = context.resources.getIdentifier(name, "string", context.packageName)
                        if (id != 0) {
                            strName = context.getText(id)
                        }
                    } catch (ex: Exception) {
                    }
                    binding.locationGroupTextView.text = strName
                    binding.imageViewExpand.setImageResource(if (group.isCollapsed) R.drawable.ic_expand_less else R.drawable.ic_expand_more)
                    val descTextView = binding.locationGroupDesc
                    // The description shows only for an expanded group with a non-blank desc. A
                    // collapsed group or a blank desc hides it.
                    if (group.isCollapsed) {
                        descTextView.visibility = View.GONE
                    } else {
                        val desc = group.desc
                        var strDesc: CharSequence = desc
                        // The blank check comes before the lookup, so an empty desc never reaches
                        // getIdentifier.
                        if (strDesc.isNotBlank()) {
                            try {
                                val id = context.resources.getIdentifier(desc, "string", context.packageName)
                                if (id != 0) {
                                    strDesc = context.getText(id)
                                }
                            } catch (ex: Exception) {
                            }

                            descTextView.text = strDesc
                            descTextView.visibility = View.VISIBLE
                        } else {
                            descTextView.visibility = View.GONE
                        }
                    }
                } else if (viewType == 1) {
                    val binding = binding as LocationItemBinding

                    val serverItem = item as LocationsViewModel.ServerItem
                    val alertSelectedConnectionStatus: Int =
                        serverItem.connectionStatus
                    // A status of 3 paints the row with palette colour 2, and any other status
                    // uses the normal item background.
                    view.setBackgroundColor(if (alertSelectedConnectionStatus == 3) Palette.color(2, context) else Colors.itemBackground(context))
                    val server = serverItem.server


                    // The flag drawable is looked up by using server.countryCode as a resource
                    // name.
                    val flagResId = context.resources.getIdentifier(server.countryCode, "drawable", context.packageName)
                    binding.imageViewCountry.setImageResource(flagResId)
                    // Each dash-separated part of the name is trimmed and looked up on its own, then
                    // rejoined with spaces around the dash. "A-B" becomes "A - B" when neither
                    // part names a string resource.
                    val name = server.name.split("-").joinToString(" - ") { str ->
                        val text = str.trim()
                        var strText: CharSequence = text
                        try {
                            val id = context.resources.getIdentifier(text, "string", context.packageName)
                            if (id != 0) {
                                strText = context.getText(id)
                            }
                        } catch (ex: Exception) {
                        }
                        strText
                    }


                    binding.locationItemTextView.text = name
                    // The same fallback as the name: the raw country code is shown unless a string
                    // resource carries that name.
                    var title: CharSequence = server.countryCode
                    try {
                        val id = context.resources.getIdentifier(server.countryCode, "string", context.packageName)
                        if (id != 0) {
                            title = context.getText(id)
                        }
                    } catch (ex: Exception) {
                    }
                    binding.locationItemDetailTextView.text = title

                    val timedOutView = binding.progressBarLatency
                    // The latency spinner starts hidden, and only the timed-out branch below shows
                    // it again.
                    timedOutView.visibility = View.GONE
                    val selectedIcon = binding.imageViewLocked
                    val signalIcon = binding.imageViewLatency
                    val statusView = binding.textViewStatus
                    // The checks run in order, and the first match wins. Status 2 shows only the
                    // lock icon and returns before timeout or packet loss are looked at.
                    if (alertSelectedConnectionStatus == 2) {
                        selectedIcon.visibility = View.VISIBLE
                        signalIcon.visibility = View.GONE
                        statusView.visibility = View.GONE
                        return
                    } else {
                        selectedIcon.visibility = View.GONE
                    }
                    // A timed-out server shows the spinner in place of the signal icon. The icon
                    // is made INVISIBLE, not GONE, so it keeps its space in the row.
                    if (server.timedOut) {
                        timedOutView.visibility = View.VISIBLE
                        statusView.visibility = View.GONE
                        signalIcon.visibility = View.INVISIBLE
                        return
                    } else {
                        timedOutView.visibility = View.GONE
                    }
                    // A packetLoss of 1 or less hides the status dot, 2 shows it orange, and 3 or
                    // more shows it red.
                    if (server.packetLoss > 1) {
                        statusView.visibility = View.VISIBLE
                        statusView.setBackgroundResource(if(server.packetLoss >= 3) R.drawable.server_status_red_round else R.drawable.server_status_orange_round)
                    } else {
                        statusView.visibility = View.GONE
                    }
                    // The signal icon is shown again here because an earlier bind of this recycled
                    // holder may have hidden it.
                    signalIcon.visibility = View.VISIBLE
                    val ping: Int = server.latencyMs
                    // A latency of zero or below gets the same icon as the slowest band
                    val id = if (ping <= 0) {
                        R.drawable.icon_very_low
                    } else if (ping < 200) {
                        R.drawable.icon_high
                    } else if (ping < 300) {
                        R.drawable.icon_medium
                    } else if (ping < 400) {
                        R.drawable.icon_low
                    } else {
                        R.drawable.icon_very_low
                    }
                    signalIcon.setImageResource(id)
                }
            }
        }
    }
}
