/*
 * Callback contract handed to Xvpnmobile.r, whose three methods pass only strings and longs.
 */
package com.renvora.xvpn.xvpnmobile;

public interface Handler {
    void l(String s);
    void e(long s, long e, long c);
    long s(long c, long tc, long ds, long lo, long nw);
}
