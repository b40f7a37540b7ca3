package com.renvora.surfvpn;

import android.content.Context;

import app.billing.LocationManager;

/**
 * A server row, read from LocationManager's entry: serverId is the entry's link (the value saved
 * as SELECTED_LOCATION), countryCode its country code; latency and status follow the entry's
 * last ping (see update).
 */
public class LocationItem extends ListItem {
    public static final int LATENCY_UNKNOWN = Integer.MIN_VALUE;

    public final LocationManager.LocationEntry entry;
    public final String serverId;
    public final String countryCode;
    public final String name;
    public final String detail = "";
    public final boolean requiresAd = false;
    public int latency = LATENCY_UNKNOWN;
    public int status = 0;

    public LocationItem(LocationManager.LocationEntry entry, String name) {
        this.entry = entry;
        this.serverId = entry.getDomain();
        this.countryCode = entry.getCountryCode();
        this.name = name;
        update();
    }

    /**
     * Copies the entry's last finished ping result, a failed one (latency -1) too; lost packets
     * mark the status. An entry never pinged (latency 0) leaves the row unmeasured.
     */
    public void update() {
        if (entry.getLatencyMs() != 0) {
            latency = entry.getLatencyMs();
            status = (entry.getPacketLoss() <= 0) ? 0 : (entry.getPacketLoss() < 50 ? 1 : 2);
        }
    }

    /** The flag drawable named after the country code, 0 when there is none. */
    public int getFlagResId() {
        Context context = MyApplication.getInstance();
        return context.getResources().getIdentifier(countryCode, "drawable", context.getPackageName());
    }

    @Override
    public ItemType getType() {
        return ItemType.LIT_LOCATION;
    }
}
