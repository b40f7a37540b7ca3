// Stand-in for the app's native VPN core (the JNI library behind com.renvora.xvpn.nh), which
// cannot be had here. There is no decoder and no packet engine: d() returns its input, the
// tunnel is built through VpnTunnelService.startVpn but carries no traffic, and p()/dn() time a
// plain TCP connect. Names under .localhost resolve to 127.0.0.1 (RFC 6761); the port comes from
// the system property "nh.port" (default 443).
package com.renvora.xvpn;

import android.os.ParcelFileDescriptor;
import app.vpn.VpnTunnelService;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;

public final class nh {
    /** Receives the diagnostic log of dn(), one line per call. */
    public interface LogCallback {
        void onLog(String line);
    }

    /** The tunnel service whose startVpn builds the tunnel; set before r(). */
    public static volatile VpnTunnelService a;
    /** Log receiver for dn(); null for none. */
    public static volatile LogCallback b;

    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final long TUN_ADDRESS = 0x0A080002L; // 10.8.0.2
    private static final long TUN_DNS = 0x0A080001L;     // 10.8.0.1
    private static final long TUN_MTU = 1500L;

    private static final Object lock = new Object();
    private static CountDownLatch stopSignal;
    private static String config;
    private static long connectedAtMs;     // 0 while not running
    private static long remainingAtConnect; // seconds, from the connection record
    private static final AtomicLong bytesUp = new AtomicLong();
    private static final AtomicLong bytesDown = new AtomicLong();

    private nh() {}

    /** Config decoder: there is none here, the input is returned as is. */
    public static String d(String data) {
        return data;
    }

    /** Pings host with a TCP connect: "host latencyMs 0" when reached, "host -1 100" when not. */
    public static String p(String host) {
        long ms = connectMs(host, null);
        return ms >= 0 ? host + " " + ms + " 0" : host + " -1 100";
    }

    /**
     * Runs the tunnel for the JSON connection record {@code cfg}: builds it through
     * {@code a.startVpn(...)} and blocks until s(). Returns 0 after a stop, 1 without a service,
     * 8 when the tunnel could not be established.
     */
    public static long r(String cfg) {
        VpnTunnelService service = a;
        if (service == null) return 1;
        CountDownLatch signal = new CountDownLatch(1);
        synchronized (lock) {
            stopSignal = signal;
            config = cfg;
            connectedAtMs = 0;
            remainingAtConnect = remainingSeconds(cfg);
            bytesUp.set(0);
            bytesDown.set(0);
        }
        int fd = service.startVpn(0L, TUN_ADDRESS, TUN_DNS, TUN_MTU);
        if (fd < 0) {
            finish(signal);
            return 8;
        }
        synchronized (lock) {
            if (stopSignal == signal) connectedAtMs = System.currentTimeMillis();
        }
        try {
            signal.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                ParcelFileDescriptor.adoptFd(fd).close();
            } catch (Exception | LinkageError ignored) {
            }
            finish(signal);
        }
        return 0;
    }

    /** Stops the running tunnel, so that r() returns; does nothing when none runs. */
    public static void s() {
        synchronized (lock) {
            if (stopSignal != null) stopSignal.countDown();
        }
    }

    /** 0: seconds left of the record's remaining time (0 when none or not running); 1: bytes up; 2: bytes down. */
    public static long cs(int which) {
        switch (which) {
            case 0:
                synchronized (lock) {
                    // Running from r()'s start: the service asks as soon as its tunnel is up.
                    if (stopSignal == null || remainingAtConnect <= 0) return 0;
                    long elapsed = connectedAtMs == 0 ? 0 : (System.currentTimeMillis() - connectedAtMs) / 1000;
                    return Math.max(0, remainingAtConnect - elapsed);
                }
            case 1:
                return bytesUp.get();
            case 2:
                return bytesDown.get();
            default:
                return 0;
        }
    }

    /**
     * Diagnoses the way to {@code server} (a host name), logging through b: 0 when it finds a
     * problem (the server cannot be reached), 1 when the way is clear.
     */
    public static int dn(String server, String cfg) {
        log("diagnose " + server);
        long ms = connectMs(server, b);
        if (ms < 0) {
            log("result: unreachable");
            return 0;
        }
        log("result: reachable, " + ms + " ms");
        return 1;
    }

    /** Key for the app's protected preferences: hex SHA-256 of the package name. */
    public static String k(String pkg) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(pkg.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder(hash.length * 2);
            for (byte x : hash) out.append(String.format(Locale.US, "%02x", x & 0xff));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void finish(CountDownLatch signal) {
        synchronized (lock) {
            if (stopSignal != signal) return;
            stopSignal = null;
            config = null;
            connectedAtMs = 0;
            remainingAtConnect = 0;
        }
    }

    /** The record's remaining seconds: key "r" (as in the old Helper.P) or "remainingSeconds". */
    private static long remainingSeconds(String cfg) {
        try {
            JSONObject record = new JSONObject(cfg);
            return record.has("r") ? record.optLong("r", 0) : record.optLong("remainingSeconds", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Milliseconds a TCP connect to host took (at least 1), or -1 when it failed. */
    private static long connectMs(String host, LogCallback logTo) {
        int port = Integer.getInteger("nh.port", 443);
        InetAddress address;
        try {
            address = resolve(host);
            if (logTo != null) logTo.onLog("resolved " + host + " to " + address.getHostAddress());
        } catch (Exception e) {
            if (logTo != null) logTo.onLog("cannot resolve " + host + ": " + e);
            return -1;
        }
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
        } catch (Exception e) {
            if (logTo != null) logTo.onLog("connect to " + address.getHostAddress() + ":" + port + " failed: " + e);
            return -1;
        }
        long ms = Math.max(1, (System.nanoTime() - start + 500_000) / 1_000_000);
        if (logTo != null) logTo.onLog("connected to " + address.getHostAddress() + ":" + port + " in " + ms + " ms");
        return ms;
    }

    private static InetAddress resolve(String host) throws Exception {
        String name = host.endsWith(".") ? host.substring(0, host.length() - 1) : host;
        name = name.toLowerCase(Locale.ROOT);
        if (name.equals("localhost") || name.endsWith(".localhost")) {
            return InetAddress.getByAddress(host, new byte[] {127, 0, 0, 1});
        }
        return InetAddress.getByName(host);
    }

    private static void log(String line) {
        LogCallback callback = b;
        if (callback != null) callback.onLog(line);
    }
}
