package com.renvora.surfvpn;

/**
 * An installed app as the old app-proxy screens show it; name and label are the same text.
 */
public class AppInfo {
    public final String packageName;
    public final String name;
    public final String label;

    AppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.name = label;
        this.label = label;
    }
}
