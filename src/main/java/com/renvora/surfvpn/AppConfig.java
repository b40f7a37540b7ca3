package com.renvora.surfvpn;

import app.ads.AdCoordinator;

/**
 * The old offer wall's settings, joined onto the new classes: the watch-ad offer is ready when
 * AdCoordinator's rewarded placement has an ad, and rate-us is done once the preference says so.
 * No config carries the rewards any more, so they are fixed here (minutes).
 */
public class AppConfig {
    public static final String KEY_RATE_US_DONE = "KEY_RATE_US_DONE";
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isWatchAdReady() {
        Boolean available = MyApplication.getInstance().getAdCoordinator().getController(AdCoordinator.AdPlacement.Rewarded).getAvailableState().getValue();
        return available != null && available;
    }

    public boolean isRateUsDone() {
        return MyApplication.getInstance().getPrefs().getBoolean(KEY_RATE_US_DONE, false);
    }

    public long getWatchAdReward() {
        return 30;
    }

    public int getRateUsReward() {
        return 60;
    }
}
