package com.renvora.surfvpn;

/** Which page a latency refresh concerns; its ordinal travels in the "lbip1" extra. */
public enum LocationFilter {
    ALL,
    FREE,
    PREMIUM
}
