/*
 * Runs an Android VPN service whose configuration is handed in through static companion fields set
 * before the service is started. An "ac" start action moves the shared state to Connecting and
 * runs nh.r on a worker thread, and startVpn builds and establishes the tunnel and returns its
 * descriptor. Every state change goes through setState, which only accepts certain transitions and
 * drives the foreground notification and the two main-thread tickers. The tickers poll nh.cs for
 * counters, publish them as LiveData and rewrite the notification text. On Disconnected, setState
 * stops the tickers, zeroes the LiveData, deletes the channel and stops the service.
 */
package app.vpn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.IpPrefix
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import com.renvora.surfvpn.R
import com.renvora.xvpn.nh
import java.net.InetAddress
import kotlin.concurrent.thread

open class VpnTunnelService : VpnService() {
    companion object {
        /**
         * These statics are shared by every instance in the process and must be set before the
         * service is started, since startVpn and the notification code read them directly.
         */
        var sessionName: String? = null
        var notificationTitle: String? = null
        var serverConfig: String? = null
        var allowedApps: Set<String>? = null
        var disallowedApps: Set<String>? = null
        var speedMonitorEnabled = true
        @JvmField var iconResId: Int = 0
        var activityClassName: String? = null

        /**
         * Holds the value from nh.cs(0) while connected and is reset to 0 on Disconnected.
         */
        val uptimeData: MutableLiveData<Long> by lazy { MutableLiveData(0L) }

        /**
         * Picks MB/S at one binary megabyte per second and above, otherwise KB/S; for example
         * 1536000 gives 1536000 / 1048576 = 1.46MB/S.
         */
        fun formatSpeed(service: VpnTunnelService, speed: Int): String {
            return if (speed >= 1024 * 1024) {
                String.format("%.2fMB/S", speed / (1024f * 1024f))
            } else {
                String.format("%.2fKB/S", speed / 1024f)
            }
        }

        /**
         * Takes the largest binary unit the value reaches; for example 5000000 reaches 1048576 but
         * not 1073741824, so it prints 5000000 / 1048576 = 4.77MB.
         */
        fun formatBytes(service: VpnTunnelService, bytes: Long): String {
            return when {
                bytes >= 1024L * 1024 * 1024 * 1024 -> String.format("%.2fTB", bytes / (1024.0 * 1024 * 1024 * 1024))
                bytes >= 1024L * 1024 * 1024 -> String.format("%.2fGB", bytes / (1024.0 * 1024 * 1024))
                bytes >= 1024L * 1024 -> String.format("%.2fMB", bytes / (1024.0 * 1024))
                else -> String.format("%.2fKB", bytes / 1024f)
            }
        }

        /** Formats an IPv4 address held in the low 32 bits as dotted decimal. */
        fun formatIp(addr: Long): String {
            return "${addr shr 24}.${(addr and 0x00ff0000) shr 16}.${(addr and 0x0000ff00) shr 8}.${addr and 0x000000ff}"
        }
    }

    /**
     * Holds process-wide connection LiveData that the tickers and setState write and observers
     * read.
     */
    class StateHolder {
        companion object {
            /**
             * Renames the generated getter to stateData, so Java callers see stateData() alongside
             * the getState() and connectionState() aliases below, all returning the same object.
             */
            @get:JvmName("stateData")
            val state: MutableLiveData<ConnectionState> by lazy { MutableLiveData(ConnectionState.Disconnected) }
            val uploadTotal: MutableLiveData<Long> by lazy { MutableLiveData(0L) }
            val downloadTotal: MutableLiveData<Long> by lazy { MutableLiveData(0L) }

            @JvmStatic fun getState(): MutableLiveData<ConnectionState> = state
            fun connectionState(): MutableLiveData<ConnectionState> = state
        }
    }

    private var notificationManager: NotificationManager? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Lets ensureNotificationChannel skip re-creation; setState clears it after deleting the
     * channel, so the next connect creates the channel again.
     */
    private var channelCreated = false

    fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT < 26) return
        try {
            notificationManager?.getNotificationChannel("nci")
            if (channelCreated) return
        } catch (_: Exception) { }
        try {
            // The channel is named after sessionName, so with no session name no channel is
            // created and channelCreated stays false.
            val channel = sessionName?.let { NotificationChannel("nci", it, NotificationManager.IMPORTANCE_DEFAULT) }
            if (channel != null) {
                notificationManager?.createNotificationChannel(channel)
                channelCreated = true
            }
        } catch (_: Exception) { }
    }

    /** Builds and establishes the tunnel; returns its file descriptor, or -1 on failure. */
    fun startVpn(socket: Long, ipv4: Long, dns: Long, mtu: Long): Int {
        try {
            // These checks come first because createConfigIntent and setSession dereference both
            // fields with !!.
            if (activityClassName.isNullOrBlank() || sessionName.isNullOrBlank()) return -1

            val intent = createConfigIntent() ?: return -1
            // The InetAddress overloads: the String ones parse through a libcore-only call that a
            // plain JVM (Robolectric) lacks. The addresses are numeric, so nothing is looked up.
            val builder = Builder()
                .setSession(sessionName!!)
                .setConfigureIntent(intent)
                .setMtu(mtu.toInt())
                .addAddress(InetAddress.getByName(formatIp(ipv4)), 16)
                .addDnsServer(InetAddress.getByName(formatIp(dns)))
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)

            // Keep local, reserved and multicast ranges outside the tunnel
            if (Build.VERSION.SDK_INT >= 33) {
                // Each exclusion has its own try: the framework refuses some entries (a loopback
                // prefix is a "Bad address"), and a refused entry skips only itself.
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("100.64.0.0"), 10)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("127.0.0.0"), 8)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("169.254.0.0"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("172.16.0.0"), 12)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("192.0.0.0"), 24)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("192.0.2.0"), 24)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("192.88.99.0"), 24)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("192.168.0.0"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("198.18.0.0"), 15)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("198.51.100.0"), 24)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("203.0.113.0"), 24)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("224.0.0.0"), 4)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("233.252.0.0"), 24)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("239.255.255.255"), 32)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("240.0.0.0"), 4)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("255.255.255.255"), 32)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("fd00::"), 8)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("fe80::"), 10)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("ff01::"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("ff02::"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("ff03::"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("ff04::"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("ff05::"), 16)) }
                runCatching { builder.excludeRoute(IpPrefix(InetAddress.getByName("fc01::"), 7)) }
            }
            if (Build.VERSION.SDK_INT >= 29) builder.setMetered(false)
            if (Build.VERSION.SDK_INT >= 21) {
                // Allowed and disallowed lists cannot be mixed on one Builder, hence the else-if:
                // a non-empty allowed list wins and the disallowed list is then ignored.
                if (allowedApps != null && allowedApps!!.isNotEmpty()) {
                    var added = false
                    allowedApps?.forEach {
                        // Each package gets its own try, so an unknown package name skips only
                        // that entry.
                        try { builder.addAllowedApplication(it); added = true } catch (_: Exception) {}
                    }
                    // This app is added only when at least one allowed entry succeeded; otherwise
                    // the Builder has no allowed apps at all and the tunnel applies to every app.
                    if (added) {
                        try { builder.addAllowedApplication(packageName) } catch (_: Exception) {}
                    }
                } else if (disallowedApps != null) {
                    disallowedApps?.forEach {
                        try { builder.addDisallowedApplication(it) } catch (_: Exception) {}
                    }
                }
            }
            // establish returns null when the app is not prepared as the VPN, and this method then
            // reports -1.
            val pfd = builder.establish() ?: return -1
            // protect keeps this socket's traffic outside the tunnel so it does not loop back
            // through it; it is skipped when the caller passes 0.
            if (socket != 0L) protect(socket.toInt())
            // Posted because setState writes LiveData with setValue, which must run on the main
            // thread, while this method may be called from the worker thread.
            mainHandler.post { setState(ConnectionState.Connected) }
            // detachFd hands ownership of the descriptor to the caller, who then has to close it.
            return pfd.detachFd()
        } catch (_: Exception) { return -1 }
    }

    /**
     * Class.forName throws when activityClassName names no loadable class, and the !! throws when
     * it is null; every caller here wraps the call in a try.
     */
    @Throws(ClassNotFoundException::class)
    fun createConfigIntent(): PendingIntent? {
        val intent = Intent(this, Class.forName(activityClassName!!))
        // FLAG_IMMUTABLE is added from API 23, where it first exists; newer platforms require
        // mutability to be declared on PendingIntents.
        return PendingIntent.getActivity(
            this, 0, intent,
            if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * If createConfigIntent throws, the catch skips the whole notification and the service is
     * never made foreground.
     */
    fun startForegroundNotification(message: String) {
        ensureNotificationChannel()
        try {
            val intent = createConfigIntent()

            val builder = NotificationCompat.Builder(this, "nci")
            builder.setSmallIcon(iconResId)
            builder.setContentIntent(intent)
            builder.setContentTitle(notificationTitle)
            builder.setContentText(message)
            builder.setTicker(message)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

            builder.setOngoing(true)
            builder.setOnlyAlertOnce(true)
            // The builder is kept so updateNotification can rewrite only the text of notification
            // 1 instead of building a new one.
            notificationBuilder = builder
            // From API 34 a foreground service must name its type when calling startForeground.
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(1, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
            } else startForeground(1, builder.build())
        } catch (_: Exception) {}
    }

    /**
     * Accepts only Disconnected to Connecting, Connecting to Connected, Connecting or Connected to
     * Disconnecting, and anything to Disconnected; repeats and other moves are dropped, so for
     * example Disconnected to Connected does nothing.
     */
    fun setState(newState: ConnectionState) {
        if (newState == StateHolder.state.value) return
        when (newState) {
            ConnectionState.Connecting -> if (StateHolder.state.value != ConnectionState.Disconnected) return
            ConnectionState.Connected -> if (StateHolder.state.value != ConnectionState.Connecting) return
            ConnectionState.Disconnecting -> if (StateHolder.state.value != ConnectionState.Connecting &&
                StateHolder.state.value != ConnectionState.Connected) return
            ConnectionState.Disconnected -> { }
        }
        // Written with setValue, so this method has to run on the main thread; worker threads
        // reach it through mainHandler.post.
        StateHolder.state.value = newState
        try {
            when (newState) {
                ConnectionState.Connecting -> startForegroundNotification(getString(R.string.connecting))
                ConnectionState.Connected -> {
                    updateNotification(getString(R.string.connected))
                    if (speedMonitorEnabled) {
                        if (StateHolder.state.value == ConnectionState.Connected) {
                            // Zeroing lastSampleTime makes the first tick only record totals, so
                            // no rate is computed against stale values from an earlier session.
                            speedTicker.lastSampleTime = 0
                            mainHandler.post(speedTicker)
                        }
                    }
                    // The uptime ticker starts only if nh.cs(0) already returns a positive value
                    // at this moment.
                    if (StateHolder.state.value == ConnectionState.Connected && nh.cs(0) > 0)
                        mainHandler.post(uptimeTicker)
                }
                ConnectionState.Disconnecting -> updateNotification(getString(R.string.disconnecting))
                // Removing both callbacks ends the self-reposting tickers, whose own state checks
                // would otherwise stop them only on their next run.
                ConnectionState.Disconnected -> {
                    mainHandler.removeCallbacks(speedTicker)
                    mainHandler.removeCallbacks(uptimeTicker)
                    uptimeData.postValue(0L)
                    StateHolder.uploadTotal.postValue(0L)
                    StateHolder.downloadTotal.postValue(0L)
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            // Deleting the channel also removes its notification; channelCreated
                            // is cleared so a later connect recreates it.
                            notificationManager?.deleteNotificationChannel("nci")
                            channelCreated = false
                        } catch (_: Exception) { }
                    }
                    if (Build.VERSION.SDK_INT >= 24) stopForeground(STOP_FOREGROUND_REMOVE)
                    else @Suppress("DEPRECATION") stopForeground(true)
                    stopSelf()
                }
            }
        } catch (_: Exception) {}
    }

    fun updateNotification(message: String) {
        ensureNotificationChannel()
        try {
            val intent = createConfigIntent()
            notificationBuilder?.let {
                it.setContentText(message)
                it.setContentIntent(intent)
                notificationManager?.notify(1, it.build())
            }
        } catch (_: Exception) {}
    }

    /**
     * Posts nh.cs(0) and reschedules itself with a delay that grows with the value: 75 gives (75 -
     * 60) * 1000 = 15000 ms, 200 gives 60000, 4000 gives 3600000 and 100000 gives 86400000.
     */
    private inner class UptimeTicker : Runnable {
        override fun run() {
            if (StateHolder.state.value != ConnectionState.Connected) return
            val uptime = nh.cs(0)
            uptimeData.postValue(uptime)
            val next = when {
                uptime > 90000 -> 86400000L
                uptime > 3660 -> 3600000L
                uptime > 120 -> 60000L
                uptime > 60 -> (uptime - 60) * 1000L
                else -> 1000L
            }
            mainHandler.postDelayed(this, next)
        }
    }

    /**
     * Derives rates from the change in totals since the previous tick: with a stored upload total
     * of 1000000, a new total of 4072000 and 3 seconds elapsed, the rate is 3072000 / 3 = 1024000,
     * shown as 1000.00KB/S.
     */
    private inner class SpeedTicker : Runnable {
        var lastSampleTime = 0L
        override fun run() {
            if (StateHolder.state.value != ConnectionState.Connected) return
            val now = System.currentTimeMillis()
            val uploadTotal = nh.cs(1)
            val downloadTotal = nh.cs(2)

            // Skipped on the first tick after connecting, when there is no previous sample to
            // compare against.
            if (lastSampleTime != 0L && StateHolder.uploadTotal.value != null && StateHolder.downloadTotal.value != null) {
                val delta = (System.currentTimeMillis() - lastSampleTime) * 0.001
                val uploadDelta = uploadTotal - StateHolder.uploadTotal.value!!
                val downloadDelta = downloadTotal - StateHolder.downloadTotal.value!!
                updateNotification(
                    "↓${formatBytes(this@VpnTunnelService, downloadTotal)}(${formatSpeed(this@VpnTunnelService, (downloadDelta / delta).toInt())})  " +
                    "↑${formatBytes(this@VpnTunnelService, uploadTotal)}(${formatSpeed(this@VpnTunnelService, (uploadDelta / delta).toInt())})"
                )
            }
            // These posted totals become the baseline for the next tick's deltas.
            StateHolder.uploadTotal.postValue(uploadTotal)
            StateHolder.downloadTotal.postValue(downloadTotal)
            lastSampleTime = now
            // Runs every 3 seconds until the state leaves Connected or setState removes the
            // callback.
            mainHandler.postDelayed(this, 3000)
        }
    }

    /**
     * Each ticker is a single instance, so removeCallbacks in setState can cancel exactly what was
     * posted.
     */
    private val uptimeTicker = UptimeTicker()
    private val speedTicker = SpeedTicker()

    enum class ConnectionState {
        Connecting, Connected, Disconnecting, Disconnected
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    }

    override fun onRevoke() {
        // Posted so the LiveData write happens on the main thread; nh.s() is then called directly
        // on the calling thread.
        mainHandler.post { setState(ConnectionState.Disconnecting) }
        nh.s()
        super.onRevoke()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the "ac" and "ad" actions are handled; a null intent or any other action does
        // nothing.
        intent?.action?.let { action ->
            when (action) {
                "ac" -> {
                    // Moves to Connecting first so the foreground notification exists before any
                    // early return to Disconnected.
                    setState(ConnectionState.Connecting)
                    if (serverConfig.isNullOrBlank()) {
                        setState(ConnectionState.Disconnected)
                    } else {
                        // nh.r runs off the main thread, and the service is posted to Disconnected
                        // only when that call returns or throws.
                        thread {
                            try {
                                val config = serverConfig!!
                                nh.a = this
                                nh.r(config)
                                mainHandler.post { setState(ConnectionState.Disconnected) }
                            } catch (_: Exception) {
                                mainHandler.post { setState(ConnectionState.Disconnected) }
                            }
                        }
                    }
                }
                "ad" -> {
                    // Disconnecting is set before nh.s() is called.
                    setState(ConnectionState.Disconnecting)
                    nh.s()
                }
            }
        }
        // START_NOT_STICKY means the system does not restart the service after killing it, so a
        // new start command is needed to reconnect.
        return START_NOT_STICKY
    }
}
