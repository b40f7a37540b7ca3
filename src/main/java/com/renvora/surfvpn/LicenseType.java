package com.renvora.surfvpn;

/**
 * Server licence of the older screens: free or premium (premium = SubscriptionManager's
 * subscription). LT_COUNT only sizes arrays indexed by ordinal.
 */
public enum LicenseType {
    LT_FREE,
    LT_PREMIUM,
    LT_COUNT
}
