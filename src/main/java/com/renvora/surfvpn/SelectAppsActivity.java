/*
 * Lets the user pick installed apps from a grid with icons, and returns the chosen package names
 * to the caller. onCreate loads the installed apps from the shared controller, builds one mutable
 * AppItem per app with selected apps placed first, and submits that list to the adapter. A tap
 * flips an item's selected flag in place, and the search box submits filtered copies that hold the
 * same item objects. Back and the toolbar home button both put the selected package names into the
 * launching intent as the OK result. App icons load through a Picasso instance that has a request
 * handler for app-icon URIs.
 */
package com.renvora.surfvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectAppsActivity extends BaseActivity {
    private RecyclerView appRecyclerView;
    /**
     * Master list in display order; filtered lists hold the same objects, so a toggle made while
     * filtering is kept when the filter is cleared and when packages are collected.
     */
    private List<AppItem> appItems = new ArrayList<AppItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isFinishing())
            return;
        setContentView(R.layout.activity_select_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set actionbar
        androidx.appcompat.app.ActionBar actionbar = getDelegate().getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        appRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridAutoFitLayoutManager gridLayoutManager = new GridAutoFitLayoutManager(this);
        appRecyclerView.setLayoutManager(gridLayoutManager);
        final AppsAdapter appsAdapter = new AppsAdapter();
        appRecyclerView.setAdapter(appsAdapter);

        InstalledApps installedApps = AppController.getInstance().installedApps;
        // load is called before the app list and the selection state are read below.
        installedApps.load();

        // Selected apps are gathered apart and then inserted at index 0, keeping their relative
        // order, above the unselected ones.
        final List<AppItem> selectedAppItems = new ArrayList<AppItem>();
        appItems.clear();
        for (AppInfo info : installedApps.apps) {
            if (installedApps.isSelected(info)) {
                selectedAppItems.add(new AppItem(info, true));
            } else {
                appItems.add(new AppItem(info, false));
            }
        }

        //move selected apps to top
        if (selectedAppItems.size() > 0)
            appItems.addAll(0, selectedAppItems);

        // The listener captures the adapter so that a toggle can refresh only the tapped row.
        appsAdapter.listener = (position, item) -> toggleSelection(appsAdapter, position, item);
        Picasso.Builder builder = new Picasso.Builder(this);
        // Handles the app-icon URIs built in onBindViewHolder.
        builder.addRequestHandler(new AppIconRequestHandler(this));
        appsAdapter.picasso = builder.build();
        // The adapter gets appItems itself, not a copy; later searches submit new lists built from
        // it.
        appsAdapter.submitList(appItems);
    }

    /**
     * Flips the flag on the shared item object instead of submitting a new list, so DiffUtil sees
     * no change; notifyItemChanged makes the row rebind with its new check mark and background.
     */
    private static void toggleSelection(final AppsAdapter adapter, int position, AppItem item) {
        item.selected = !item.selected;
        adapter.notifyItemChanged(position);
    }

    /**
     * Reads appItems rather than the currently shown list, so selections hidden by the current
     * search are still included.
     */
    private ArrayList<String> getSelectedPackages() {
        ArrayList<String> selectedPackages = new ArrayList<String>();
        for (AppItem item : appItems) {
            if (item.selected)
                selectedPackages.add(item.app.packageName);
        }
        return selectedPackages;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        final androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) menuItem.getActionView();

        // A very large maximum width lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(99999);

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                List<AppItem> filteredItems;
                // An empty query shows a copy of the full list; otherwise a case-insensitive
                // substring match on the label keeps the matching items in their current order.
                if(TextUtils.isEmpty(query)) {
                    filteredItems = new ArrayList<AppItem>(appItems);
                } else {
                    filteredItems = new ArrayList<AppItem>();
                    for(AppItem item : appItems) {
                        if(item.app.label.toLowerCase().contains(query.toLowerCase()))
                            filteredItems.add(item);
                    }
                }

                AppsAdapter adapter = (AppsAdapter)appRecyclerView.getAdapter();
                adapter.submitList(filteredItems);

                return false;
            }

            @Override
            public final boolean onQueryTextSubmit(String query) {
                // Submitting only closes the search view, since filtering already happens as the
                // text changes.
                if (!searchView.isIconified())
                    searchView.setIconified(true);
                menuItem.collapseActionView();
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image loader built in onCreate goes with its threads and cache.
        if (appRecyclerView != null)
            ((AppsAdapter) appRecyclerView.getAdapter()).picasso.shutdown();
    }

    @Override
    public void onBackPressed() {
        // Back returns the selection the same way the home button does: the launching intent with
        // the package list and RESULT_OK.
        final Intent data = getIntent();
        data.putStringArrayListExtra(AppController.EXTRA_SELECTED_APPS, getSelectedPackages());
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home-up sets the same result as back, then finishes.
            case android.R.id.home:
                final Intent data = getIntent();
                data.putStringArrayListExtra(AppController.EXTRA_SELECTED_APPS, getSelectedPackages());
                setResult(Activity.RESULT_OK, data);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------
    // AppItem
    //------------------------------------------------------------------------------
    static final class AppItem {
        AppInfo app;
        /**
         * Mutable selection flag; every list that holds this item sees the same value.
         */
        boolean selected;

        AppItem(AppInfo app, boolean selected) {
            this.app = app;
            this.selected = selected;
        }
    }

    static final class AppsAdapter extends ListAdapter<AppItem, RecyclerView.ViewHolder> {
        /**
         * Rows match by object identity; contents are equal when the selection flag and the
         * package name are both unchanged.
         */
        static final DiffUtil.ItemCallback<AppItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<AppItem>() {
            @Override
            public boolean areItemsTheSame(AppItem oldItem, AppItem newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(AppItem oldItem, AppItem newItem) {
                AppInfo oldApp = oldItem.app;
                AppInfo newApp = newItem.app;
                return ((oldItem.selected == newItem.selected) && oldApp.packageName.equals(newApp.packageName));
            }
        };

        interface OnItemClickListener {
            void onItemClick(int position, AppItem item);
        }

        Picasso picasso;
        OnItemClickListener listener;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder vh = (AppViewHolder)holder;
            AppItem appItem = getItem(position);
            final AppInfo app = appItem.app;
            // The icon URI has the scheme app-icon and the package name as its scheme-specific
            // part; the request handler registered in onCreate resolves it.
            picasso.load(Uri.fromParts("app-icon", app.packageName, null)).into(vh.iconView, null);
            vh.nameView.setText(app.label);

            // The check icon and the background are both set on every bind, so a recycled view
            // never keeps another row's selected look.
            vh.checkView.setVisibility(appItem.selected ? View.VISIBLE : View.GONE);
            vh.itemView.setBackgroundResource(appItem.selected ? R.color.color_primary_700 : R.color.colorPrimaryBackground);
        }

        AppsAdapter() {
            super(DIFF_CALLBACK);
        }

        private void onItemClick(AppViewHolder viewHolder, View v) {
            // Taps on a row with no adapter position are ignored; listener is assigned in onCreate
            // before the list is submitted.
            int position = viewHolder.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION)
                listener.onItemClick(position, getItem(position));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.view_select_app_item, parent, false);
            final AppViewHolder holder = new AppViewHolder(itemView);
            itemView.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        //------------------------------------------------------------------------------
        //                          AppViewHolder
        //------------------------------------------------------------------------------
        public final class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView checkView;
            ImageView iconView;
            TextView nameView;

            AppViewHolder(View v){
                super(v);
                checkView = (ImageView)v.findViewById(R.id.imageViewSelected);
                iconView = (ImageView)v.findViewById(R.id.imageViewAppIcon);
                nameView = (TextView)v.findViewById(R.id.textViewAppName);
            }
        }
    }
}
