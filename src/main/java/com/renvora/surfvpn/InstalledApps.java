package com.renvora.surfvpn;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.billing.AppProxyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The old app-proxy screens' view of split tunnelling (AppController.installedApps), joined onto
 * AppProxyManager, which stays the one source of truth for both screens and the tunnel: load()
 * reads the mode ("enabled" is the Include mode) and the selection from it each time a screen
 * loads, and applyEnabled() / applySelection() hand the screens' own changes straight to it.
 */
public class InstalledApps {
    public static final String KEY_ENABLED = "KEY_APP_PROXY_ENABLED";
    public static final String KEY_SELECTED_APPS = "kstsa";

    public boolean enabled;
    /** Installed user apps that may be routed, by label; apps is the same list. */
    public final List<AppInfo> allApps = new ArrayList<>();
    public final List<AppInfo> apps = allApps;
    public final List<AppInfo> selectedApps = new ArrayList<>();

    private final Context context;
    private final AppProxyManager manager;

    InstalledApps(Context context, AppProxyManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** Reads the installed apps, the mode and the selection afresh. */
    public void load() {
        enabled = manager.getProxyMode().getValue() == AppProxyManager.ProxyMode.Include;
        allApps.clear();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && manager.isAllowed(info.packageName)) {
                allApps.add(new AppInfo(info.packageName, pm.getApplicationLabel(info).toString()));
            }
        }
        Collections.sort(allApps, (a, b) -> a.label.compareToIgnoreCase(b.label));
        // Before the config is loaded AppProxyManager has no selection yet: the stored one is read.
        Set<String> selected = manager.getSelectedApps();
        String stored = manager.getMPrefs().getString(KEY_SELECTED_APPS);
        if (selected == null && stored != null) {
            Collections.addAll(selected = new LinkedHashSet<>(), stored.split(";"));
        }
        selectedApps.clear();
        if (selected != null) {
            for (String pkg : selected) {
                AppInfo app = findApp(pkg);
                if (app != null) selectedApps.add(app);
            }
        }
    }

    /** Hands the switch to AppProxyManager: on is the Include mode, off the Default one. */
    public void applyEnabled() {
        manager.setMode(enabled ? AppProxyManager.ProxyMode.Include : AppProxyManager.ProxyMode.Default);
    }

    /** Hands the selection to AppProxyManager. */
    public void applySelection() {
        Set<String> packages = new LinkedHashSet<>();
        for (AppInfo app : selectedApps) packages.add(app.packageName);
        manager.setSelectedApps(packages);
    }

    public AppInfo findApp(String packageName) {
        for (AppInfo app : allApps) {
            if (app.packageName.equals(packageName)) return app;
        }
        return null;
    }

    public boolean isSelected(AppInfo app) {
        for (AppInfo selected : selectedApps) {
            if (selected.packageName.equals(app.packageName)) return true;
        }
        return false;
    }
}
