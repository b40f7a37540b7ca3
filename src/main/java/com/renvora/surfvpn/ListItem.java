package com.renvora.surfvpn;

/** One row of the older location list. */
public abstract class ListItem {
    public abstract ItemType getType();

    public boolean isLocation() {
        return getType() == ItemType.LIT_LOCATION;
    }

    public boolean isAd() {
        return getType() == ItemType.LIT_AD;
    }

    /** A location row: the kind an ad card may be put in front of. */
    public boolean isRegularEntry() {
        return isLocation();
    }
}
