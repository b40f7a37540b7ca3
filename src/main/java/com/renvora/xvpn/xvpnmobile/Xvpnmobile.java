/*
 * Exposes static native functions, a Handler proxy and protocol constants to Java. Loading the
 * class runs the static block, which touches go.Seq before calling the native _init, so this setup
 * finishes before any native call. The proxyHandler class holds refnum-keyed objects that it
 * registers with Seq.
 */
package com.renvora.xvpn.xvpnmobile;

import go.Seq;

public abstract class Xvpnmobile {
    static {
        Seq.touch();
        _init();
    }

    private Xvpnmobile() {} // uninstantiable
    private static native void _init();

    /**
     * Empty on purpose: calling it only forces the class to load, which runs the static block
     * above.
     */
    public static void touch() {}

    public static native String ag(String cfg, String arg);
    public static native String p(String cfg);
    public static native String ap(String cfg, String path);
    public static native String apf(String cfg, String path);
    public static native byte[] d(byte[] cfg);
    public static native long r(byte[] cfg, Handler handler);
    public static native void s();
    public static native long i();
    public static native long sl();
    public static native long rl();

    /**
     * Wraps an object known to Seq by refnum, and its handler methods are native, so each call is
     * forwarded rather than run in Java.
     */
    static final class proxyHandler implements Handler, Seq.Proxy {
        @Override
        public final int incRefnum() {
            // Adds another Seq reference for the same refnum and returns that number to the
            // caller.
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        private final int refnum;

        proxyHandler(int refnum) {
            this.refnum = refnum;

            // Each wrapper is registered with Seq, keyed by its refnum, as soon as it is built.
            Seq.trackGoRef(refnum, this);
        }

        @Override
        public final native void l(String s);
        @Override
        public final native void e(long s, long e, long c);
        @Override
        public final native long s(long c, long tc, long ds, long lo, long nw);

    }

    /**
     * Protocol selector values run from 0 to 2, with 0 named Auto.
     */
    public static final long ProtocolAuto = 0;
    public static final long ProtocolA = 1;
    public static final long ProtocolB = 2;
}
