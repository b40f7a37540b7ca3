package com.renvora.surfvpn;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.billing.AppProxyManager;
import app.di.DaggerAppComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The old app-proxy screens' view of split tunnelling, joined onto AppProxyManager, which stays
 * the one source of truth: "enabled" is the Include mode and the selection is
 * AppProxyManager.selectedApps under the same key ("kstsa"). The screens change the fields and
 * write the preferences; the listener hands each write on to AppProxyManager.
 */
public class InstalledApps {
    public static final String KEY_ENABLED = "KEY_APP_PROXY_ENABLED";
    public static final String KEY_SELECTED_APPS = "kstsa";

    private static InstalledApps instance;

    public boolean enabled;
    /** Installed user apps that may be routed, by label; apps is the same list. */
    public final List<AppInfo> allApps = new ArrayList<>();
    public final List<AppInfo> apps = allApps;
    public final List<AppInfo> selectedApps = new ArrayList<>();

    private final AppProxyManager manager;
    // SharedPreferences keeps its listeners weakly, so this field holds it.
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> onPrefChanged(key);

    public static synchronized InstalledApps getInstance() {
        if (instance == null) {
            MyApplication app = MyApplication.getInstance();
            instance = new InstalledApps(app, ((DaggerAppComponent.SingletonComponent) app.generatedComponent()).appProxyManagerProvider.get(), app.getPrefs());
        }
        return instance;
    }

    InstalledApps(MyApplication app, AppProxyManager manager, SharedPreferences prefs) {
        this.manager = manager;
        enabled = manager.getProxyMode().getValue() == AppProxyManager.ProxyMode.Include;
        PackageManager pm = app.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && manager.isAllowed(info.packageName)) {
                allApps.add(new AppInfo(info.packageName, pm.getApplicationLabel(info).toString()));
            }
        }
        Collections.sort(allApps, (a, b) -> a.label.compareToIgnoreCase(b.label));
        // Before the config is loaded AppProxyManager has no selection yet: the stored one is read.
        Set<String> selected = manager.getSelectedApps();
        String stored = prefs.getString(KEY_SELECTED_APPS, null);
        if (selected == null && stored != null) {
            Collections.addAll(selected = new LinkedHashSet<>(), stored.split(";"));
        }
        if (selected != null) {
            for (String pkg : selected) {
                AppInfo app2 = findApp(pkg);
                if (app2 != null) selectedApps.add(app2);
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener);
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

    private void onPrefChanged(String key) {
        if (KEY_ENABLED.equals(key)) {
            manager.setMode(enabled ? AppProxyManager.ProxyMode.Include : AppProxyManager.ProxyMode.Default);
        } else if (KEY_SELECTED_APPS.equals(key)) {
            Set<String> packages = new LinkedHashSet<>();
            for (AppInfo app : selectedApps) packages.add(app.packageName);
            manager.setSelectedApps(packages);
        }
    }
}
