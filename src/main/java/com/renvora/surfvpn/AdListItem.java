package com.renvora.surfvpn;

import com.renvora.surfvpn.ads.AdManager;

/** A native-ad card; nativeAd is null while no ad is ready. */
public class AdListItem extends ListItem {
    public AdManager.NativeAd nativeAd;

    public AdListItem(AdManager.NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public ItemType getType() {
        return ItemType.LIT_AD;
    }
}
