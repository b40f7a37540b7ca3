package com.renvora.xvpn

import android.content.Context
import android.text.TextUtils
import app.vpn.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Helper {
    class P {
        var v: String? = null
        var a: String? = null
        var r: Long = 0
        var cv: Int = 0
        var vc: Int = 0
        var u: String? = null
        var ck: String? = null
        var h: String? = null
        var p:Int = 0
        var o: String? = null
        var s: String? = null
        var pl: String? = null
    }

    class PR {
        var h: String? = null
        var l: Int = -1
        var c: Int = 0
    }

    class RetPair {
        var ret: String? = null
        var err: String? = null
    }
    companion object {
        fun la(c: Context, f: String) : String? {
            try {
                c.assets.open(f).use {
                    it.run {
                        // The buffer is sized from available() and filled by one read; the bytes
                        // are decoded as UTF-8 and then pass through nh.d.
                        val bytes = ByteArray(available())
                        read(bytes)
                        return nh.d(bytes.toString(Charsets.UTF_8))
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }

        fun p(hs:List<String>, cb: (List<PR>) -> Unit) {
            GlobalScope.launch {
                // Each host is pinged through nh.p and the answers are joined with ';'.
                val ret = hs.joinToString(";") { nh.p(it) }
                val listRet = mutableListOf<PR>()
                // Entries are separated by ';', each entry is "host latency count"
                if (ret.isNotEmpty()) {
                    ret.split(";").map {
                        val arr = it.split(" ")
                        listRet.add(PR().apply {
                            h = arr[0]
                            // A short or non-numeric entry counts as a failed ping.
                            l = arr.getOrNull(1)?.toIntOrNull() ?: -1
                            c = arr.getOrNull(2)?.toIntOrNull() ?: 100
                        })
                    }
                }
                // cb always runs on the main thread, after the native call has finished off it.
                withContext(Dispatchers.Main) {
                    cb(listRet)
                }
            }
        }

        fun ag(u:String, p:String, cb: ((String?, String?) -> Unit)?) {
            // An empty u is rejected at once on the caller's thread, with no background work; p is
            // never checked.
            if (TextUtils.isEmpty(u)) {
                cb?.invoke(null, "invalid param")
                return
            }
            HttpClient.post(u, p) { ret ->
                // The reply body arrives as ret; a failed request or a non-2xx answer gives an
                // err instead. Both are delivered on the main thread.
                cb?.invoke(ret, if (ret == null) "request failed" else null)
            }
        }

        fun ap(u:String, p:String, cb: ((String?, String?) -> Unit)?) {
            if (TextUtils.isEmpty(u)) {
                cb?.invoke(null, "invalid param")
                return
            }
            HttpClient.post(u, p) { ret ->
                cb?.invoke(ret, if (ret == null) "request failed" else null)
            }
        }

        fun apf(u:String, p:String, cb: ((String?, String?) -> Unit)?) {
            if (TextUtils.isEmpty(u)) {
                cb?.invoke(null, "invalid param")
                return
            }
            HttpClient.post(u, p) { ret ->
                cb?.invoke(ret, if (ret == null) "request failed" else null)
            }
        }
    }

}
