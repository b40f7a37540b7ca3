package com.renvora.surfvpn.ads;

import android.view.View;

/**
 * The old native-ad source. The Mobile Ads stand-in serves no native ads (AdCoordinator's Native
 * placement has no units), so there is never an ad: the native screens close at once.
 */
public class NativeAdManager {
    private static final NativeAdManager instance = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return instance;
    }

    /** The next loaded ad, or null when none is loaded, which is always the case here. */
    public NativeAd getNativeAd() {
        return null;
    }

    public abstract static class NativeAd {
        public abstract void bindTo(View view);

        public abstract void destroy();
    }
}
