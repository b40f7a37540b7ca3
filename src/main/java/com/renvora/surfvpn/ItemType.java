package com.renvora.surfvpn;

/** Row kinds of the older location list; the adapter uses the ordinal as view type. */
public enum ItemType {
    LIT_LOCATION,
    LIT_GROUP,
    LIT_AD
}
