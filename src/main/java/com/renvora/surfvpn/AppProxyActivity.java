/*
 * Shows the per-app proxy screen: a switch that turns app-based proxying on or off, and a grid of
 * the selected apps that ends in an add tile. Both the switch and the app picker update the shared
 * AppController.getInstance().installedApps object, call its apply method, then save the new value
 * to the app preferences. Tapping the add tile opens SelectAppsActivity for a result. When it
 * returns, the selection is rebuilt and refreshSwitchAndList redraws the switch and grid from that
 * state. A banner ad stays hidden until one has loaded.
 */
package com.renvora.surfvpn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.renvora.surfvpn.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

public class AppProxyActivity extends BaseActivity {

    private SwitchCompat proxySwitch;
    private RecyclerView appList;
    private AdView adView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the base onCreate has already finished the activity, all setup is skipped. appList
        // then stays null, which onDestroy checks before using it.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_app_proxy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.app_proxy);
        }
        proxySwitch = findViewById(R.id.enableSwitch);
        appList = findViewById(R.id.recyclerView);
        adView = findViewById(R.id.adView);
        // The banner stays hidden until onAdLoaded makes it visible, so a failed or unrequested
        // load leaves no empty space.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() { 
            @Override
            public final void onAdFailedToLoad(LoadAdError i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public final void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // An ad is requested only when banner ads are enabled; otherwise the view simply stays
        // GONE.
        if (AppController.getInstance().isAdEnabled(AdManager.AdType.BANNER)) {
            adView.loadAd(new AdRequest.Builder().build());
        }

        // The mode and the selection as AppProxyManager holds them now.
        AppController.getInstance().installedApps.load();
        proxySwitch.setChecked(AppController.getInstance().installedApps.enabled);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 a tap turns the switch back off and explains why. The checked-change
            // listener also ignores the change there, because persistSwitchState only acts from
            // API 21 up.
            proxySwitch.setOnClickListener(view -> showUnsupportedDialog(view));
        }

        // The listener is attached after the stored state is restored, so restoring the switch in
        // onCreate does not trigger it.
        proxySwitch.setOnCheckedChangeListener((compoundButton, z) -> {
            persistSwitchState(compoundButton, z);
        });

        // Columns are 96dp wide, and the count adapts to the RecyclerView width.
        GridAutoFitLayoutManager gridAutoFitLayoutManager = new GridAutoFitLayoutManager(this);
        appList.setLayoutManager(gridAutoFitLayoutManager);
        AppListAdapter appListAdapter = new AppListAdapter();
        appList.setAdapter(appListAdapter);
        appListAdapter.addListener = () -> openAppSelector();
        // The Picasso instance gets a handler for the app-icon scheme used in onBindViewHolder. It
        // belongs to the adapter and is shut down in onDestroy.
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.addRequestHandler(new AppIconRequestHandler(this));
        appListAdapter.imageLoader = builder.build();
        appListAdapter.loadApps();
    }

    /**
     * Called when the proxy switch is clicked on devices below API 21.
     * Always keeps the switch off and shows an unsupported-feature dialog.
     */
    private void showUnsupportedDialog(View view) {
        proxySwitch.setChecked(false);
        AppController.getInstance().showAlert(this, getString(R.string.sorry), getString(R.string.app_proxy_device_version_req), true, true, null);
    }

    private static void persistSwitchState(CompoundButton compoundButton, boolean z) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            InstalledApps installedApps = AppController.getInstance().installedApps;
            // The equality check makes a repeat setChecked with the same value a no-op, for
            // example the one in refreshSwitchAndList. Only a real change is applied and written
            // to preferences.
            if (installedApps.enabled != z) {
                installedApps.enabled = z;
                installedApps.applyEnabled();
                MyApplication.getInstance().getPrefs().edit().putBoolean(InstalledApps.KEY_ENABLED, installedApps.enabled).apply();
            }
        }
    }

    private void openAppSelector() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setClass(this, SelectAppsActivity.class);
            // Request code 1006 is the one onActivityResult checks for.
            startActivityForResult(intent, 1006);
            return;
        }
        // Below API 21 the selector is never opened; the same unsupported alert is shown instead.
        AppController.getInstance().showAlert(this, getString(R.string.sorry), getString(R.string.app_proxy_device_version_req), true, true, null);
    }

    /**
     * Called after a selection result to sync the switch and rebuild the grid from the current
     * InstalledApps state.
     */
    private void refreshSwitchAndList() {
        proxySwitch.setChecked(AppController.getInstance().installedApps.enabled);
        ((AppListAdapter) appList.getAdapter()).loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image loader built in onCreate goes with its threads and cache.
        if (appList != null)
            ((AppListAdapter) appList.getAdapter()).imageLoader.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                // The extra holds package names. Each is resolved through findApp, and names that
                // match no installed app are dropped.
                List<String> selected = intent.getStringArrayListExtra(AppController.EXTRA_SELECTED_APPS);
                InstalledApps installedApps = AppController.getInstance().installedApps;
                installedApps.selectedApps.clear();
                for (String str : selected) {
                    AppInfo app = installedApps.findApp(str);
                    if (app != null) {
                        installedApps.selectedApps.add(app);
                    }
                }
                // The new selection is applied before it is saved, so the running state and the
                // preference agree.
                installedApps.applySelection();
                SharedPreferences.Editor edit = MyApplication.getInstance().getPrefs().edit();
                String key = InstalledApps.KEY_SELECTED_APPS;
                String str2 = "";
                // Package names are joined with ";" and no trailing separator. For example, apps
                // "a.b" and "c.d" give "a.b;c.d", and an empty selection stores "".
                if (!(installedApps.selectedApps == null || installedApps.selectedApps.size() <= 0)) {
                    StringBuilder sb = new StringBuilder(1024);
                    for (int i3 = 0; i3 < installedApps.selectedApps.size(); i3++) {
                        sb.append(installedApps.selectedApps.get(i3).packageName);
                        if (i3 != installedApps.selectedApps.size() - 1) {
                            sb.append(";");
                        }
                    }
                    str2 = sb.toString();
                }
                edit.putString(key, str2).apply();
                refreshSwitchAndList();
                return;
            }
            // A cancelled or failed selection leaves the current selection and preference
            // untouched.
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A grid entry is either an installed app or, when isAddButton is true, the add tile whose app
     * is null.
     */
    static final class AppEntry {
        AppInfo app;
        boolean isAddButton;

        AppEntry(AppInfo AppInfo, boolean z) {
            this.app = AppInfo;
            this.isAddButton = z;
        }
    }

    static final class AppListAdapter extends ListAdapter {
        Picasso imageLoader;
        /**
         * Called when the add tile is clicked; set by the activity to open the app selector.
         */
        OnAddListener addListener;

        interface OnAddListener {
            void onAdd();
        }

        public final class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            AppViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.imageViewAppIcon);
                label = view.findViewById(R.id.textViewAppName);
                // The selection check mark is hidden because this grid only lists apps that are
                // already chosen.
                view.findViewById(R.id.imageViewSelected).setVisibility(View.GONE);
            }
        }

        static final DiffUtil.ItemCallback<AppEntry> diffCallback = new DiffUtil.ItemCallback<AppEntry>() {
            @Override
            public final boolean areItemsTheSame(AppEntry first, AppEntry second) {
                // Compares by reference, so entries created by separate loadApps calls count as
                // different items.
                return ((AppEntry) first) == ((AppEntry) second);
            }

            @Override
            public final boolean areContentsTheSame(AppEntry first, AppEntry second) {
                AppEntry appEntry = (AppEntry) first;
                AppEntry appEntry2 = (AppEntry) second;
                AppInfo firstApp = appEntry.app;
                AppInfo secondApp = appEntry2.app;
                // Equal when both the add-tile flag and the package name match.
                return appEntry.isAddButton == appEntry2.isAddButton && firstApp.packageName.equals(secondApp.packageName);
            }
        };

        AppListAdapter() {
            super(diffCallback);
        }

        final void loadApps() {
            InstalledApps installedApps = AppController.getInstance().installedApps;
            List<AppInfo> list = installedApps.allApps;
            // Keeps allApps order but only the selected apps, then adds the add tile last. With
            // nothing selected, the grid shows just the add tile.
            ArrayList arrayList = new ArrayList();
            for (AppInfo AppInfo : list) {
                if (installedApps.isSelected(AppInfo)) {
                    arrayList.add(new AppEntry(AppInfo, false));
                }
            }
            arrayList.add(new AppEntry(null, true));
            // submitList diffs the new list against the current one on a background thread and
            // then updates the grid.
            submitList(arrayList);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            AppEntry AppEntry = (AppEntry) getItem(i);
            if (AppEntry.isAddButton) {
                appViewHolder.icon.setImageResource(R.drawable.ic_add_app);
                appViewHolder.label.setText(R.string.add_apps);
                return;
            }
            AppInfo AppInfo = AppEntry.app;
            // The icon is requested as a Uri with scheme "app-icon" and the package name, e.g.
            // "app-icon:com.example.app", which AppIconRequestHandler serves.
            imageLoader.load(Uri.fromParts("app-icon", AppInfo.packageName, null)).into(appViewHolder.icon, null);
            appViewHolder.label.setText(AppInfo.name);
        }

        private void onItemClicked(AppViewHolder appViewHolder, View view) {
            // The position is read when the click happens, so a recycled holder resolves to its
            // current item. NO_POSITION, during a pending layout change, is ignored.
            int position = appViewHolder.getAdapterPosition();
            // Only the add tile responds to clicks; app tiles do nothing.
            if (position != RecyclerView.NO_POSITION && ((AppEntry) getItem(position)).isAddButton) {
                addListener.onAdd();
            }
        }

        @Override
        public final int getItemViewType(int i) {
            // Every entry uses the same default view type and layout.
            return super.getItemViewType(i);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_select_app_item, viewGroup, false);
            AppViewHolder appViewHolder = new AppViewHolder(inflate);
            AppListAdapter adapter = this;
            // One click listener is attached per holder when it is created, not on every bind.
            inflate.setOnClickListener(view -> adapter.onItemClicked(appViewHolder, view));
            return appViewHolder;
        }
    }
}
