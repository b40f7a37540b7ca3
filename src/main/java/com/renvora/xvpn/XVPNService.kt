/*
 * Runs a VPN session as an Android VpnService that is driven by intents: the companion's start and
 * stop send connect or disconnect actions, and onStartCommand hands the JSON parameter to
 * Xvpnmobile.r on a worker thread, passing this service as the Handler. Through that Handler the
 * library calls back s to build and return the tun interface, e to report events and l to log
 * lines. Every state change goes through setVPNServiceStateAndParam, which updates the shared
 * companion state and sends a local broadcast. It then posts onVPNStateChanged to the main thread
 * and, on disconnect, writes the buffered log to a file.
 */
package com.renvora.xvpn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.VpnService
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.renvora.xvpn.xvpnmobile.Handler
import com.renvora.xvpn.xvpnmobile.Xvpnmobile
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

/**
 * vpn 服务
 */

open class XVPNService : VpnService(), Handler {

    /**
     * Companion members are shared by every instance in the process, so curState and the counters
     * below can be read by callers that hold no service reference.
     */
    companion object {
        // vpn 服务状态
        const val VPNStateConnecting = 0
        const val VPNStateConnected = 1
        const val VPNStateDisconnecting = 2
        const val VPNStateDisconnected = 3

        /**
         * Written only by setVPNServiceStateAndParam, so outside code can read the state but
         * cannot change it.
         */
        var curState = VPNStateDisconnected
            private set


        /**
         * Builds an explicit intent aimed at vpnCls. The app name and icon travel as resource ids
         * and the main activity as a class name, which onStartCommand turns back into a Class. The
         * allow and deny lists are attached only when non-null.
         */
        fun start(ctx :Context, cls :Class<*>, vpnCls :Class<*>, @StringRes appNameRes :Int,
                  @DrawableRes appIconRes :Int, param: Helper.P,
                  allowedApps :String?, disallowedApps :String?) {

            val i = Intent(ACTION_CONNECT, null, ctx, vpnCls)
            i.putExtra(KEY_MAIN_CLS, cls.name)
            i.putExtra(KEY_APP_NAME, appNameRes)
            i.putExtra(KEY_APP_ICON, appIconRes)
            val gson = Gson()
            // Serialises with the runtime class of param, so fields of a subclass are included in
            // the JSON.
            val paramJson = param?.let { gson.toJson(it, param::class.java) } ?:
                    gson.toJson(JsonNull.INSTANCE)
            i.putExtra(KEY_PARAM, paramJson)
            allowedApps?.let { i.putExtra(KEY_ALLOWED, it) }
            disallowedApps?.let{ i.putExtra(KEY_DISALLOWED, it) }
            ctx.startService(i)
        }

        fun stop(ctx :Context, vpnCls :Class<*>) {
            ctx.startService(Intent(ACTION_DISCONNECT, null, ctx, vpnCls))
        }

        /**
         * Keys shared by start and onStartCommand; both sides must use the same names.
         */
        private const val ACTION_CONNECT = "ac"
        private const val KEY_APP_NAME = "n"
        private const val KEY_APP_ICON = "i"
        private const val KEY_PARAM = "p"
        private const val KEY_ALLOWED = "a"
        private const val KEY_DISALLOWED = "d"
        private const val KEY_MAIN_CLS = "c"

        private const val ACTION_DISCONNECT = "ad"

        const val VPNProtocolAuto = 0
        const val VPNProtocolA = 1
        const val VPNProtocolB = 2

        /**
         * Every broadcast, from e or from a state change, carries a type and two Int parameters
         * under these keys.
         */
        const val LOCAL_BROADCAST_KEY_VPN_EVENT = "lbcve"
        const val LOCAL_BROADCAST_KEY_VPN_EVENT_TYPE = "lbcvet"
        const val LOCAL_BROADCAST_KEY_VPN_EVENT_PARAM1 = "lbcvep1"
        const val LOCAL_BROADCAST_KEY_VPN_EVENT_PARAM2 = "lbcvep2"

        /**
         * EventStateChanged is produced by this class itself; the other types arrive through e.
         */
        const val EventConnectToNodeIdx = 0
        const val EventRemain = 1
        const val EventSendRecvStat = 2
        const val EventStateChanged = 99

        // 错误码
        const val OK = 0
        /**
         * ErrCodeInvalidParam and ErrCodeUnknown are set here; other codes reach listeners only
         * through the value returned by Xvpnmobile.r.
         */
        const val ErrCodeInvalidParam = 1
        const val ErrCodeUnknown = 999
        const val ErrCodeKPATimeout = 3
        const val ErrCodeRemoteStop = 4
        const val ErrCodeTunCreate = 5
        const val ErrCodeTunRead = 6
        const val ErrCodeTunWrite = 7
        const val ErrCodeTunnelEstablish = 8
        const val ErrCodeTunnelRead = 9
        const val ErrCodeTunnelWrite = 10
        const val ErrCodeInvalidOp = 11
        const val ErrCodeTimeNotEnough = 12
        const val ErrCodeUnsupportedVersion = 100
        const val ErrCodeUntrustedClient = 101
        const val ErrCodeUnknownAuthResult = 102

        const val LogFile = "xvpn.log"

        /**
         * Updated by EventRemain and reset to 0 when a connect starts.
         */
        var curRemain = 0 // 剩余时长
        var sendLen = 0
        var recvLen = 0
        /**
         * Overwritten in s from the protocol the library reports.
         */
        var curProtocol = VPNProtocolA
        private const val NOTIFICATION_CHANNEL_ID = "nci"
    }

    /**
     * Filled from the connect intent and read later by s and by the notification; s force-unwraps
     * appName and vpnConfigureIntent, so it only succeeds after a valid connect.
     */
    private var appName :String? = null
    private var appIcon :Int? = null
    private var vpnParam :String? = null
    private var allowedApps :String? = null
    private var disallowedApps :String? = null

    private var vpnConfigureIntent :PendingIntent? = null

    /**
     * Main-looper handler, so onVPNStateChanged runs on the main thread even when the state
     * changes on the worker thread.
     */
    private val handler = android.os.Handler(Looper.getMainLooper())

    /**
     * StringBuffer is synchronized, so callbacks from several threads can append; it is emptied
     * after each flush to the log file.
     */
    private val logBuffer = StringBuffer(1024)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(intent != null) {
            when (intent.action) {
                ACTION_CONNECT -> {
                    // Connecting is set before validation, so a missing parameter still shows
                    // listeners Connecting followed by Disconnected with ErrCodeInvalidParam.
                    setVPNServiceState(VPNStateConnecting)
                    appName = getString(intent.getIntExtra(KEY_APP_NAME, 0))
                    appIcon = intent.getIntExtra(KEY_APP_ICON, 0)
                    vpnParam = intent.getStringExtra(KEY_PARAM)
                    allowedApps = intent.getStringExtra(KEY_ALLOWED)
                    disallowedApps = intent.getStringExtra(KEY_DISALLOWED)

                    if (TextUtils.isEmpty(vpnParam)) {
                        setVPNServiceStateAndParam(VPNStateDisconnected, ErrCodeInvalidParam)
                    } else {
                        // The same PendingIntent serves as the notification's content intent and
                        // as the VPN configure intent in s.
                        vpnConfigureIntent = PendingIntent.getActivity(this, 0,
                                Intent(this, Class.forName(intent.getStringExtra(
                                        KEY_MAIN_CLS))),
                                if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                else PendingIntent.FLAG_UPDATE_CURRENT)
                        // create notification channel
                        if (Build.VERSION.SDK_INT >= 26) {
                            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID,
                                    appName, NotificationManager.IMPORTANCE_HIGH)
                            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.
                                    createNotificationChannel(notificationChannel)
                        }
                        // start vpn
                        thread {
                            // The session is treated as over when r returns; its return value
                            // becomes the Disconnected error code, and any exception maps to
                            // ErrCodeUnknown.
                            try {
                                val ret = Xvpnmobile.r(vpnParam?.toByteArray(), this)
                                setVPNServiceStateAndParam(VPNStateDisconnected, ret.toInt())
                            } catch (e :Exception) {
                                setVPNServiceStateAndParam(VPNStateDisconnected, ErrCodeUnknown)
                            }
                        }
                    }
                }
                ACTION_DISCONNECT -> {
                    // A disconnect while already disconnected does nothing; otherwise the
                    // Disconnected state is only reached once r returns on the worker thread.
                    if (curState != VPNStateDisconnected) {
                        setVPNServiceState(VPNStateDisconnecting)
                        Xvpnmobile.s() // handler 在vpn停止后(原native线程退出后)来复位connectState
                    }
                }
            }
        }
        // With START_STICKY the system may restart the service with a null intent, which the null
        // check ignores.
        return START_STICKY
    }

    /**
     * Follows the same path as a disconnect request when the system or user revokes VPN
     * permission.
     */
    override fun onRevoke() {
        if (curState != VPNStateDisconnected) {
            setVPNServiceState(VPNStateDisconnecting)
            Xvpnmobile.s() // handler 在vpn停止后(原native线程退出后)来复位connectState
        }
        super.onRevoke()
    }

    // shows msg in the foreground notification.
    protected fun updateForegroundNotification(msg :String) {
        // Posts nothing until a valid connect has set vpnConfigureIntent. Id 1 makes later calls
        // replace the same notification, and any exception is swallowed.
        try {
            if (vpnConfigureIntent != null) {
                val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).
                        setContentIntent(vpnConfigureIntent).setContentTitle(appName).
                        setContentText(msg).setTicker("$appName : $msg")

                appIcon?.let {
                    builder.setSmallIcon(it)
                    builder.setLargeIcon(BitmapFactory.decodeResource(resources, it))
                }
                startForeground(1, builder.build())
            }
        } catch (ignored :Exception){

        }
    }

    /**
     * Null lines from the library are dropped.
     */
    override fun l(s: String?) {
        s?.let { log(it) }
    }

    /**
     * Called by the library with packed IPv4 addresses. It gives the interface a /16 address, one
     * DNS server and a default route for all IPv4 traffic, and returns the detached tun fd, or 0
     * on any failure, including a missing appName.
     */
    override fun s(protocol :Long, fd :Long, address :Long, dns :Long, mtu :Long) :Long{
        return try {
            val servBuilder = Builder().setSession(appName!!).setConfigureIntent(vpnConfigureIntent!!).
                    setMtu(mtu.toInt()).addAddress(long2Addr(address), 16).
                    addDnsServer(long2Addr(dns)).addRoute("0.0.0.0", 0)
            if (Build.VERSION.SDK_INT >= 21) {
                // The allow list takes precedence; the deny list is used only when the allow list
                // is empty. Entries are ';'-separated, and a package that cannot be added is
                // skipped without failing the session.
                if (!TextUtils.isEmpty(allowedApps))
                    allowedApps?.split(";")?.mapTo(ArrayList()) {
                        try { servBuilder.addAllowedApplication(it) } catch (ignored :Exception) {}
                    }
                else
                    disallowedApps?.split(";")?.mapTo(ArrayList()){
                        try { servBuilder.addDisallowedApplication(it) } catch (ignored :Exception) {}
                    }
            }
            // After detachFd the caller owns the raw descriptor, and the ParcelFileDescriptor no
            // longer closes it.
            val tunFd = servBuilder.establish()!!.detachFd().toLong()
            // Protects the library's own socket so its traffic bypasses the tunnel it carries.
            protect(fd.toInt())
            curProtocol = protocol.toInt()
            // Connected is reached only after establish succeeded.
            setVPNServiceState(VPNStateConnected)
            tunFd
        } catch (ignored :Exception){
            0L
        }
    }

    /**
     * Updates the shared counters for known types, then broadcasts every event, including unknown
     * types, with both parameters narrowed to Int.
     */
    override fun e(eventType: Long, param1: Long, param2: Long) {
        val realEvtType = eventType.toInt()
        when (realEvtType) {
            EventRemain -> curRemain = param1.toInt()
            EventSendRecvStat -> {
                sendLen = param1.toInt()
                recvLen = param2.toInt()
            }
        }
        val intent = Intent(LOCAL_BROADCAST_KEY_VPN_EVENT)
        intent.putExtra(LOCAL_BROADCAST_KEY_VPN_EVENT_TYPE, realEvtType)
        intent.putExtra(LOCAL_BROADCAST_KEY_VPN_EVENT_PARAM1, param1.toInt())
        intent.putExtra(LOCAL_BROADCAST_KEY_VPN_EVENT_PARAM2, param2.toInt())
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun long2Addr(l :Long) :String {
        return String.format(Locale.US, "%d.%d.%d.%d", l shr 24, (l and 0xFF0000) shr 16,
            (l and 0xFF00) shr 8, l and 0xFF)
    }

    private fun setVPNServiceState(state :Int) {
        setVPNServiceStateAndParam(state)
    }

    /**
     * Does nothing when the state is unchanged, so a repeated state produces no broadcast,
     * callback or log flush.
     */
    private fun setVPNServiceStateAndParam(state :Int, param :Int = 0){
        if (curState != state) {
            curState = state
            log("vpn state changed : $state")
            when (state) {
                VPNStateConnecting -> {
                    curRemain = 0
                    sendLen = 0
                    recvLen = 0
                }
                VPNStateDisconnected -> {
                    // MODE_PRIVATE truncates, so the file holds only the session that just ended.
                    openFileOutput(LogFile, Context.MODE_PRIVATE).use {
                        // The header time uses the GMT+08 zone and a 12-hour clock with no AM/PM
                        // marker.
                        it.write("xvpn : ${DateFormat.format("yyyy-MM-dd hh:mm:ss",
                            GregorianCalendar(TimeZone.getTimeZone("GMT+08"), Locale.US))}\n".toByteArray())
                        it.write("allow : $allowedApps\n".toByteArray())
                        it.write("disallow : $disallowedApps\n".toByteArray())
                        it.write(logBuffer.toString().toByteArray())
                    }
                    logBuffer.setLength(0)
                }
            }
            val intent = Intent(LOCAL_BROADCAST_KEY_VPN_EVENT)
            intent.putExtra(LOCAL_BROADCAST_KEY_VPN_EVENT_TYPE, EventStateChanged)
            intent.putExtra(LOCAL_BROADCAST_KEY_VPN_EVENT_PARAM1, curState)
            intent.putExtra(LOCAL_BROADCAST_KEY_VPN_EVENT_PARAM2, param)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            // Posts the local state value rather than curState, so the callback sees the state of
            // this particular change.
            handler.post {
                onVPNStateChanged(state, param)
            }
        }
    }

    /**
     * Each entry ends with the platform line separator and is held only in memory until the next
     * Disconnected flush.
     */
    private fun log(s :String) {
        logBuffer.append(s).append(System.lineSeparator())
    }

    /**
     * vpn 状态回调
     */
    open fun onVPNStateChanged(state :Int, param :Int) {}

}
