/*
 * Lets the user pick a server location from two tabbed lists, one per license type, and hands the
 * choice back as the activity result. The activity reads the starting type and location id from
 * its intent and builds one LocationFragment per type. It keeps selectedType and
 * selectedLocationId as the shared selection that every page's rows read when they bind. Each
 * fragment owns a LocationAdapter that turns AppController's locations, plus at most one native ad
 * card, into rows. A local broadcast receiver, live from onCreate to onDestroy, drives refresh
 * spinners, row rebinding and ad updates on the pages.
 */
package com.renvora.surfvpn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvora.surfvpn.ads.AdManager;
import app.vpn.VpnTunnelService;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragments and adapters reach this activity's pages array and selection through the activity
 * reference they are given.
 */
public class LocationsActivity extends BaseActivity {

    /**
     * One page per license type, indexed by ordinal; the receiver treats slot 0 as the free page
     * and slot 1 as the premium page.
     */
    private LocationFragment[]  pageFragments;
    // Receives latency refresh and ad updates.
    private RefreshReceiver refreshReceiver = new RefreshReceiver();
    /**
     * Current selection, seeded from the intent; a row is highlighted only when it matches both
     * fields, and the result sent back is built from them.
     */
    LicenseType selectedType = LicenseType.LT_FREE;
    String selectedLocationId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup stops here if the activity is already finishing once the base onCreate has run.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_locations);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_location);
        }

        // Both extras are read only when the license type extra is present; its int must be a
        // valid LicenseType ordinal or the values() lookup throws.
        if (getIntent().hasExtra(AppController.EXTRA_LICENSE_TYPE)) {
            selectedType = LicenseType.values()[getIntent().getIntExtra(AppController.EXTRA_LICENSE_TYPE, 0)];
            selectedLocationId = getIntent().getStringExtra(AppController.EXTRA_LOCATION_ID);
        }

        // Prepare fragments for each type.
        pageFragments = new LocationFragment[LicenseType.LT_COUNT.ordinal()];
        // The array has LT_COUNT.ordinal() slots and LT_COUNT itself is skipped, so each real type
        // gets a fragment whose argument is its own ordinal, which onCreateView reads back to pick
        // its list.
        for (LicenseType t : LicenseType.values()) {
            if (t != LicenseType.LT_COUNT) {
                LocationFragment frag = new LocationFragment();
                Bundle args = new Bundle();
                args.putInt(AppController.EXTRA_FRAGMENT_TYPE, t.ordinal());
                frag.setArguments(args);

                pageFragments[t.ordinal()] = frag;
            }
        }

        ViewPager vpLocations = findViewById(R.id.pagerLocationsList);
        // Titles are given in slot order, free then premium, matching the fragments the adapter
        // serves by position.
        vpLocations.setAdapter(new LocationPagerAdapter(
                getSupportFragmentManager(),
                pageFragments,
                new String[] {
                        getString(R.string.plan_free),
                        getString(R.string.plan_premium)
                }));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(vpLocations);
        // Opens on the tab of the type the caller passed, or LT_FREE when no type extra was given.
        tabLayout.getTabAt(selectedType.ordinal()).select();

        // Register receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("lbsv"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistered here to pair with the registration in onCreate, so broadcasts stop reaching
        // the pages of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Triggered from the menu or a pull-to-refresh. Any tunnel state other than Disconnected is
     * refused and every spinner is stopped at once.
     */
    private void refreshLatencies() {
        if (VpnTunnelService.StateHolder.getState().getValue() != VpnTunnelService.ConnectionState.Disconnected) {
            Toast.makeText(this, getString(R.string.disconnect_first), Toast.LENGTH_SHORT).show();
            for (LocationFragment frag : pageFragments) {
                frag.setRefreshing(false);
            }
            return;
        }
        // When AppController.throttle returns false the refresh is refused the same way, with
        // every spinner stopped and a too-frequent toast; the callback passed to it does nothing
        // here.
        if (!AppController.getInstance().throttle(10L, () -> {
            // Do nothing.
        })) {
            for (LocationFragment frag : pageFragments) {
                frag.setRefreshing(false);
            }
            Toast.makeText(LocationsActivity.this, getString(R.string.too_frequent), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu action shares refreshLatencies with the pull-to-refresh gesture.
        if (id == R.id.action_refresh_latency) {
            refreshLatencies();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One tab page: a swipe-to-refresh wrapper around the location list, plus a rewarded-ad button
     * that appears when a free location needing an ad is selected.
     */
    public static final class LocationFragment extends Fragment {
        /**
         * These view references stay null until onCreateView runs, which is why setRefreshing,
         * notifyDataChanged, reloadItems and updateWatchAdButton check for null first.
         */
        private RecyclerView recyclerView;
        private Button watchAdButton;
        private SwipeRefreshLayout refreshLayout;
        private LocationAdapter adapter;

        void setRefreshing(boolean refreshing) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(refreshing);
            }
        }

        /**
         * Rebinds every row so highlights, lock icons and latencies are redrawn from the current
         * state.
         */
        void notifyDataChanged() {
            if (recyclerView != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment must be hosted by LocationsActivity; the type comes from the argument
            // set in the activity's onCreate.
            LocationsActivity context = (LocationsActivity)getActivity();
            LicenseType type = LicenseType.values()[requireArguments().getInt(AppController.EXTRA_FRAGMENT_TYPE)];
            // After a recreation the pager shows the pages the fragment manager restored, not the
            // ones onCreate made, so the page that gets a view takes its slot.
            context.pageFragments[type.ordinal()] = this;

            View v = inflater.inflate(R.layout.fragment_locations, container, false);

            watchAdButton = v.findViewById(R.id.button_watch_ad);
            watchAdButton.setVisibility(View.GONE);
            // The click handler captures this page's activity and type.
            watchAdButton.setOnClickListener(vw -> onWatchAdClicked(context, type, vw));
            updateWatchAdButton();

            recyclerView = v.findViewById(R.id.recyclerView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = new LocationAdapter();
            // setup also fills the list, so the adapter already has rows when the selected
            // position is searched below.
            adapter.setup(context, type, item -> onItemSelected(context, type, item));
            recyclerView.setAdapter(adapter);

            // Only the page of the selected type scrolls to the selected server and may show the
            // ad button; a null from findLocation skips both.
            if (type == context.selectedType) {
                // Scroll to the position of selected server.
                LocationItem it = AppController.getInstance().findLocation(context.selectedLocationId, context.selectedType);
                if (it != null) {
                    int index = adapter.findPosition(context.selectedLocationId);
                    if (index != - 1) {
                        recyclerView.scrollToPosition(index);
                    }
                    // The button appears only when the chosen location requires an ad and
                    // AppController allows watching one; updateWatchAdButton has to run after it
                    // becomes visible because it ignores a hidden button.
                    if (it.requiresAd && AppController.getInstance().canWatchAd()) {
                        watchAdButton.setVisibility(View.VISIBLE);
                        updateWatchAdButton();
                    }
                }
            }

            // The inflated layout is wrapped in a SwipeRefreshLayout built in code and returned as
            // the page view, so a pull anywhere on the page calls onRefresh.
            refreshLayout = new SwipeRefreshLayout(container.getContext());
            refreshLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.setOnRefreshListener(this::onRefresh);
            refreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                    R.color.refresh_progress_2, R.color.refresh_progress_3);

            return refreshLayout;
        }

        private void onWatchAdClicked(LocationsActivity context, LicenseType type, View v) {
            // With a rewarded ad ready, progress is shown and the ad requested, its outcome going
            // to onAdResult; otherwise only a loading toast appears and nothing is requested.
            if (AdManager.getInstance().isReady(AdManager.AdType.REWARDED)) {
                AppController.getInstance().showProgress(context,
                        requireContext().getResources().getString(R.string.processing));
                AdManager.getInstance().requestAd(AdManager.AdType.REWARDED, (result) ->
                        onAdResult(context, type, result));
            }
            else {
                Toast.makeText(getContext(), R.string.rewarded_ad_is_loading, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Static, so it touches no fragment state and works only through the activity passed in.
         * The ad session is cleared for any result, but only COMPLETED sends back this page's type
         * with the activity's current selectedLocationId, reusing the activity's own intent as
         * result data before finishing.
         */
        private static void onAdResult(LocationsActivity context, LicenseType type, AdManager.AdResult result) {
            AppController.getInstance().clearAdSession();
            if (result == AdManager.AdResult.COMPLETED) {
                Intent data = context.getIntent();
                data.putExtra(AppController.EXTRA_LICENSE_TYPE, type.ordinal());
                data.putExtra(AppController.EXTRA_LOCATION_ID, context.selectedLocationId);
                context.setResult(RESULT_OK, data);
                context.finish();
            }
        }

        /**
         * Group and ad rows are ignored; for a location the decision runs in onLocationChosen,
         * passed as the callback to AppController.requireAccess.
         */
        private void onItemSelected(LocationsActivity context, LicenseType type, ListItem item) {
            if (item.isLocation()) {
                AppController.getInstance().requireAccess(context, type, () ->
                        onLocationChosen(item, type, context));
            }
        }

        private void onLocationChosen(ListItem item, LicenseType type, LocationsActivity context) {
            LocationItem it = (LocationItem)item;
            // The pick returns at once for a free location that needs no ad or when no ad can be
            // watched, and for a premium location while getPremiumRemaining() is above zero.
            // Example: a free location with requiresAd true while canWatchAd is true falls to the
            // else branch and shows the ad button; a premium pick with 0 remaining opens
            // PurchaseActivity.
            if ((type == LicenseType.LT_FREE && (!it.requiresAd || !AppController.getInstance().canWatchAd())) ||
                    (type == LicenseType.LT_PREMIUM && AppController.getInstance().getPremiumRemaining() > 0)) {
                Intent data = context.getIntent();
                data.putExtra(AppController.EXTRA_LICENSE_TYPE, type.ordinal());
                data.putExtra(AppController.EXTRA_LOCATION_ID, it.serverId);
                context.setResult(RESULT_OK, data);
                context.finish();
            }
            else {
                if (type == LicenseType.LT_FREE) {
                    watchAdButton.setVisibility(View.VISIBLE);
                    updateWatchAdButton();

                    // The old selection is captured before it is overwritten so its row can be
                    // rebound without the highlight; the new row is rebound and scrolled to only
                    // if it is found in this page's list.
                    String oldServerId = context.selectedLocationId;
                    LicenseType oldType = context.selectedType;
                    int oldPos = adapter.findPosition(oldServerId);
                    context.selectedType = type;
                    context.selectedLocationId = it.serverId;
                    int pos = adapter.findPosition(it.serverId);
                    if (pos != -1) {
                        adapter.notifyItemChanged(oldPos);
                        adapter.notifyItemChanged(pos);
                        recyclerView.scrollToPosition(pos);
                    }
                    // A selection on the other page is rebound there too, so its highlight goes.
                    if (oldType != type) {
                        context.pageFragments[oldType.ordinal()].notifyDataChanged();
                    }
                }
                else if (type == LicenseType.LT_PREMIUM) {
                    // A premium pick with nothing remaining leaves this screen open behind the
                    // purchase screen.
                    context.startActivity(new Intent(context, PurchaseActivity.class));
                }
            }
        }

        /**
         * The pull gesture goes through the activity's refreshLatencies, which may stop the
         * spinner straight away.
         */
        private void onRefresh() {
            LocationsActivity context = (LocationsActivity)getActivity();
            context.refreshLatencies();
        }

        @Override
        public void onDestroyView() {
            // Ads held by list rows are handed back to AdManager when the view goes away, and the
            // rows drop them.
            super.onDestroyView();
            if (adapter != null) {
                adapter.releaseAds();
            }
        }

        /**
         * Called when native ads become ready; since the list already has rows, populate only
         * fills empty ad slots instead of rebuilding it.
         */
        void reloadItems() {
            if (adapter != null) {
                adapter.populate();
            }
        }

        /**
         * Does nothing while the button is hidden, so callers make it visible first. With a
         * rewarded ad ready it reads connect with an arrow; otherwise it shows the loading text
         * with no icon.
         */
        void updateWatchAdButton() {
            if (watchAdButton != null && watchAdButton.getVisibility() == View.VISIBLE) {
                if (AdManager.getInstance().isReady(AdManager.AdType.REWARDED)) {
                    watchAdButton.setText(R.string.connect);
                    watchAdButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_baseline_keyboard_arrow_right_24, 0);
                }
                else {
                    watchAdButton.setText(R.string.ad_is_loading);
                    watchAdButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * The fragment manager calls getItem only for positions it has no fragment for, so after a
     * recreation the restored fragments are shown instead of these prebuilt ones.
     */
    static final class LocationPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] pages;
        private final String[] titles;

        LocationPagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
            super(fm);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Inner class so it can reach pageFragments and show toasts on the activity.
     */
    final class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the lbsv action and only once both page slots are filled; bt picks the
            // event by comparing it with AppController.RefreshEvent values minus one.
            if (pageFragments.length != 0 && pageFragments[0] != null && pageFragments[1] != null && intent.getAction().equals("lbsv")) {
                int bt = intent.getIntExtra("lbt", 0);

                if (bt == AppController.RefreshEvent.START-1) {
                    // Start refresh animation.
                    int ip1 = intent.getIntExtra("lbip1", 0);
                    // lbip1 chooses the pages: ALL starts both spinners, FREE only slot 0 and
                    // PREMIUM only slot 1; any other value starts none but still shows the toast.
                    boolean lb = (ip1 == LocationFilter.ALL.ordinal() || ip1 == LocationFilter.FREE.ordinal());
                    boolean rb = (ip1 == LocationFilter.ALL.ordinal() || ip1 == LocationFilter.PREMIUM.ordinal());
                    if (lb) {
                        pageFragments[0].setRefreshing(true);
                    }
                    if (rb) {
                        pageFragments[1].setRefreshing(true);
                    }

                    Toast.makeText(LocationsActivity.this, getString(R.string.refresh_start), Toast.LENGTH_SHORT).show();
                }
                else if (bt == AppController.RefreshEvent.DONE-1) {
                    // Stop refresh animation and update item list.
                    int ip1 = intent.getIntExtra("lbip1", 0);
                    // Same page choice as the start event; the chosen pages stop spinning and
                    // rebind their rows so new latencies show.
                    boolean lb = (ip1 == LocationFilter.ALL.ordinal() || ip1 == LocationFilter.FREE.ordinal());
                    boolean rb = (ip1 == LocationFilter.ALL.ordinal() || ip1 == LocationFilter.PREMIUM.ordinal());
                    if (lb) {
                        pageFragments[0].setRefreshing(false);
                        pageFragments[0].notifyDataChanged();
                    }
                    if (rb) {
                        pageFragments[1].setRefreshing(false);
                        pageFragments[1].notifyDataChanged();
                    }

                    Toast.makeText(LocationsActivity.this, getString(R.string.refresh_successfully), Toast.LENGTH_SHORT).show();
                }
                else if (bt == AppController.RefreshEvent.AD_UPDATE-1) {
                    // Here lbip1 is an AdManager.AdType ordinal: a native update reloads both
                    // pages only when at least one native ad is ready, while a rewarded update
                    // relabels the button on slot 0 only.
                    int ip1 = intent.getIntExtra("lbip1", 0);
                    if (ip1 == AdManager.AdType.NATIVE.ordinal()) {
                        if (AdManager.getInstance().readyNativeCount() > 0) {
                            pageFragments[0].reloadItems();
                            pageFragments[1].reloadItems();
                        }
                    }
                    else if (ip1 == AdManager.AdType.REWARDED.ordinal()) {
                        pageFragments[0].updateWatchAdButton();
                    }
                }
            }
        }
    }

    /**
     * Turns one license type's locations into rows of three kinds, location, group header and
     * native ad card, and reads the activity's selection when binding.
     */
    static final class LocationAdapter extends ListAdapter<ListItem, RecyclerView.ViewHolder> {
        /**
         * Rows count as the same item only when they are the same object; contents compare the
         * fields each row type shows, so a changed latency rebinds its row.
         */
        static final DiffUtil.ItemCallback<ListItem> diffCallback = new DiffUtil.ItemCallback<ListItem>() {
            @Override
            public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
                return oldItem == newItem;
            }

            @Override
            @SuppressLint("DiffUtilEquals")
            public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
                if (oldItem.getType().equals(newItem.getType())) {
                    switch (oldItem.getType()) {
                        case LIT_LOCATION: {
                            LocationItem op = (LocationItem)oldItem;
                            LocationItem np = (LocationItem)newItem;
                            return (op.serverId.equals(np.serverId) &&
                                    op.countryCode.equals(np.countryCode) &&
                                    op.latency == np.latency);
                        }
                        case LIT_GROUP: {
                            GroupListItem op = (GroupListItem)oldItem;
                            GroupListItem np = (GroupListItem)newItem;
                            return (op.titleKey.equals(np.titleKey));
                        }
                        // Ad rows count as unchanged only while they hold the same native ad
                        // object.
                        case LIT_AD: {
                            AdListItem op = (AdListItem)oldItem;
                            AdListItem np = (AdListItem)newItem;
                            return (op.nativeAd == np.nativeAd);
                        }
                    }
                }

                // Rows of different types, or of a type not listed above, never count as equal.
                return false;
            }
        };

        /**
         * bind does nothing by default; each subclass casts the item to its own type, so an item
         * must reach the holder created for its type.
         */
        public static class BaseViewHolder extends RecyclerView.ViewHolder {
            BaseViewHolder(View itemView) {
                super(itemView);
            }

            void bind(LocationAdapter adapter, ListItem item) {}
        }

        public static final class GroupViewHolder extends BaseViewHolder {
            private TextView titleView;
            private TextView descView;

            GroupViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.locationGroupTextView);
                descView = itemView.findViewById(R.id.locationGroupDesc);
            }

            @Override
            public void bind(LocationAdapter adapter, ListItem item) {
                GroupListItem it = (GroupListItem)item;
                titleView.setText(AppController.getInstance().localize(it.titleKey));
                String desc = "";
                // The description stays hidden when descKey is empty or localizes to an empty
                // string.
                if (!TextUtils.isEmpty(it.descKey)) {
                    desc = AppController.getInstance().localize(it.descKey);
                }
                if (TextUtils.isEmpty(desc)) {
                    descView.setVisibility(View.GONE);
                }
                else {
                    descView.setText(desc);
                    descView.setVisibility(View.VISIBLE);
                }
            }
        }

        public static final class LocationViewHolder extends BaseViewHolder {
            private ImageView flagView;
            private TextView nameView;
            private TextView detailView;
            private ImageView latencyIconView;
            private ImageView selectedIconView;
            private ProgressBar latencyProgressBar;
            private TextView statusView;

            LocationViewHolder(View itemView) {
                super(itemView);
                flagView = itemView.findViewById(R.id.imageViewCountry);
                nameView = itemView.findViewById(R.id.locationItemTextView);
                detailView = itemView.findViewById(R.id.locationItemDetailTextView);
                latencyIconView = itemView.findViewById(R.id.imageViewLatency);
                selectedIconView = itemView.findViewById(R.id.imageViewSelected);
                latencyProgressBar = itemView.findViewById(R.id.progressBarLatency);
                statusView = itemView.findViewById(R.id.textViewStatus);
            }

            @Override
            public void bind(LocationAdapter adapter, ListItem item) {
                LocationItem it = (LocationItem)item;

                flagView.setImageResource(it.getFlagResId());
                nameView.setText(it.name);
                if (!it.detail.isEmpty()) {
                    detailView.setText(it.detail);
                    detailView.setVisibility(View.VISIBLE);
                }
                else {
                    detailView.setVisibility(View.GONE);
                }

                // LATENCY_UNKNOWN hides the latency icon, the progress bar and the status badge.
                if (it.latency == LocationItem.LATENCY_UNKNOWN) {
                    // Latency not measured yet.
                    latencyIconView.setVisibility(View.GONE);
                    latencyProgressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                }
                else {
                    latencyIconView.setVisibility(View.VISIBLE);

                    int ri;
                    // Measured latencies map to four icons: below 260 high, below 360 medium,
                    // below 480 low, otherwise very low; 300 gives icon_medium, and any other
                    // negative value also gives very low.
                    if (it.latency >= 0) {
                        if (it.latency < 260) {
                            ri = R.drawable.icon_high;
                        }
                        else if (it.latency < 360) {
                            ri = R.drawable.icon_medium;
                        }
                        else if (it.latency < 480) {
                            ri = R.drawable.icon_low;
                        }
                        else {
                            ri = R.drawable.icon_very_low;
                        }

                    } else {
                        ri = R.drawable.icon_very_low;
                    }

                    latencyIconView.setImageResource(ri);
                    latencyProgressBar.setVisibility(View.GONE);

                    // status 1 shows the orange badge, 2 or more the red one, zero or less hides
                    // it.
                    if (it.status > 0) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setBackgroundResource((it.status < 2) ? R.drawable.server_status_orange_round : R.drawable.server_status_red_round);
                    }
                    else {
                        statusView.setVisibility(View.GONE);
                    }
                }

                // Selection needs the page type to match selectedType, so the same serverId on the
                // other page is not highlighted.
                boolean selected = (adapter.locationType == adapter.activity.selectedType &&
                                    it.serverId.equals(adapter.activity.selectedLocationId));
                // On the premium page with no premium remaining every row shows a lock, even the
                // selected one, which still keeps its highlighted background.
                if (adapter.locationType == LicenseType.LT_PREMIUM && AppController.getInstance().getPremiumRemaining() <= 0) {
                    selectedIconView.setVisibility(View.VISIBLE);
                    selectedIconView.setImageResource(R.drawable.ic_baseline_lock_24);
                }
                else if (selected) {
                    selectedIconView.setVisibility(View.VISIBLE);
                    selectedIconView.setImageResource(R.drawable.card_selected);
                }
                else {
                    selectedIconView.setVisibility(View.GONE);
                }

                itemView.setBackgroundResource(selected ? R.color.color_primary_50 : R.color.colorPrimaryBackground);
            }
        }

        public static final class AdViewHolder extends BaseViewHolder {
            AdViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bind(LocationAdapter adapter, ListItem item) {
                AdListItem it = (AdListItem)item;
                AdManager.NativeAd ad = it.nativeAd;
                // An ad slot without an ad is hidden and given zero size so it leaves no gap; once
                // it has an ad, the ad renders into the row at full width.
                if (ad != null) {
                    ad.render(itemView);

                    itemView.setVisibility(View.VISIBLE);
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                }
                else {
                    itemView.setVisibility(View.GONE);
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
            }
        }

        interface ItemClickListener {
            void onItemClick(ListItem item);
        }

        /**
         * Set by setup; bind reads activity and locationType to decide selection and locks.
         */
        private LicenseType      locationType;
        private ItemClickListener clickListener;
        private LocationsActivity activity;

        LocationAdapter() {
            super(diffCallback);
        }

        /**
         * Has to be called before the list is shown; it stores the host, type and listener, then
         * builds the first list.
         */
        void setup(LocationsActivity context, LicenseType type, ItemClickListener listener) {
            activity = context;
            clickListener = listener;
            locationType = type;

            populate();
        }

        /**
         * Scans location rows only, in order; returns -1 when serverId is not in this list.
         */
        int findPosition(String serverId) {
            for (int i = 0; i < getItemCount(); ++i) {
                ListItem item = getItem(i);
                if (item.isLocation()) {
                    LocationItem it = (LocationItem)item;
                    if (it.serverId.equals(serverId)) {
                        return i;
                    }
                }
            }

            return -1;
        }

        void populate() {
            // An empty adapter takes its full list from AppController; a filled one only has
            // missing native ads put into its existing ad slots.
            if (getItemCount() == 0) {
                ArrayList<ListItem> items = new ArrayList<>(Arrays.asList(AppController.getInstance().getLocations(locationType)));

                // Native ad.
                if (AppController.getInstance().isAdEnabled(AdManager.AdType.NATIVE)) {
                    LicenseType orgType = LicenseType.LT_FREE;
                    // The counter is zero at the first regular entry, so on either page the card
                    // is inserted just before it and the loop stops, giving at most one ad card
                    // per list. The polled ad may be null; that row then stays hidden until a
                    // later populate fills it.
                    final int SHOW_CARD_EVERY = (locationType == LicenseType.LT_FREE) ? 1 : 2;
                    int nLocCounter = 0;
                    for (int i = 0; i < items.size(); ++i) {
                        if (items.get(i).isRegularEntry()) {
                            if (nLocCounter % SHOW_CARD_EVERY == 0) {
                                items.add(i, new AdListItem(AdManager.getInstance().pollNativeAd()));
                                break;
                            }
                            ++nLocCounter;
                        }
                    }
                }

                submitList(items);
            }
            else {
                // Runs only when native ads are enabled and one is ready. Rows are changed in
                // place, which the list differ would not notice, so each filled row is notified
                // directly; the loop stops at the first null poll and later slots wait for the
                // next call.
                if (AppController.getInstance().isAdEnabled(AdManager.AdType.NATIVE) && AdManager.getInstance().readyNativeCount() > 0) {
                    for (int i = 0; i < getItemCount(); ++i) {
                        ListItem item = getItem(i);
                        if (item.isAd()) {
                            AdListItem it = (AdListItem)item;
                            if (it.nativeAd == null) {
                                AdManager.NativeAd ad = AdManager.getInstance().pollNativeAd();
                                if (ad == null) {
                                    // No more ad.
                                    break;
                                }
                                it.nativeAd = ad;
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Each held ad goes back to AdManager and its slot is set to null, so a second call
         * releases nothing again.
         */
        void releaseAds() {
            // Release ads.
            for (int i = 0; i < getItemCount(); ++i) {
                ListItem item = getItem(i);
                if (item.isAd()) {
                    AdListItem it = (AdListItem) item;
                    if (it.nativeAd != null) {
                        AdManager.getInstance().releaseNativeAd(it.nativeAd);
                        it.nativeAd = null;
                    }
                }
            }
        }

        private void onItemClicked(LocationViewHolder holder, View v) {
            // The position is read at click time, and a row without a valid adapter position is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(getItem(pos));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getItemCount()) {
                // The view type is the row's ItemType ordinal, which onCreateViewHolder maps back
                // to a layout.
                return getItem(position).getType().ordinal();
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            if (viewType == ItemType.LIT_LOCATION.ordinal()) {
                View v = li.inflate(R.layout.view_location_item, parent, false);
                // Only location rows take clicks; the listener asks the holder for its current
                // position instead of keeping the one it was bound at.
                ViewCompat.setElevation(v, v.getResources().getDimension(R.dimen.item_card_elevation));
                LocationViewHolder holder = new LocationViewHolder(v);
                v.setOnClickListener(view -> onItemClicked(holder, view));

                return holder;
            }
            else if (viewType == ItemType.LIT_GROUP.ordinal()) {
                View v = li.inflate(R.layout.view_location_group_item, parent, false);
                return new GroupViewHolder(v);
            }
            if (viewType == ItemType.LIT_AD.ordinal()) {
                View v = li.inflate(R.layout.view_location_ad_item, parent, false);
                return new AdViewHolder(v);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because every holder comes from onCreateViewHolder above.
            BaseViewHolder holder = (BaseViewHolder)viewHolder;
            if (position < getItemCount()) {
                ListItem item = getItem(position);
                 holder.bind(this, item);
            }
        }
    }
}
