package com.renvora.xvpn

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.renvora.xvpn.xvpnmobile.Xvpnmobile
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
                        // pass through Xvpnmobile.d and are then decoded as UTF-8.
                        val str = ByteArray(available())
                        read(str)
                        return Xvpnmobile.d(str).toString(Charsets.UTF_8)
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }

        fun p(hs:List<String>, cb: (List<PR>) -> Unit) {
            GlobalScope.launch {
                // Hosts are joined with ';', so ["a", "b"] is sent as "a;b".
                val list = hs.joinToString(";")
                val ret = Xvpnmobile.p(list)
                val listRet = mutableListOf<PR>()
                // Entries are separated by ';', each entry is "host latency count"
                if (ret.isNotEmpty()) {
                    ret.split(";").map {
                        val arr = it.split(" ")
                        listRet.add(PR().apply {
                            h = arr[0]
                            l = arr[1].toInt()
                            c = arr[2].toInt()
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
            GlobalScope.launch {
                val ret = Xvpnmobile.ag(u, p)
                // The reply is read as JSON with "ret" and "err" fields; a field that is absent
                // arrives as null.
                val retPair = Gson().fromJson(ret, RetPair::class.java)
                withContext(Dispatchers.Main) {
                    cb?.invoke(retPair.ret, retPair.err)
                }
            }
        }

        fun ap(u:String, p:String, cb: ((String?, String?) -> Unit)?) {
            if (TextUtils.isEmpty(u)) {
                cb?.invoke(null, "invalid param")
                return
            }
            GlobalScope.launch {
                val ret = Xvpnmobile.ap(u, p)
                val retPair = Gson().fromJson(ret, RetPair::class.java)
                withContext(Dispatchers.Main) {
                    cb?.invoke(retPair.ret, retPair.err)
                }
            }
        }

        fun apf(u:String, p:String, cb: ((String?, String?) -> Unit)?) {
            if (TextUtils.isEmpty(u)) {
                cb?.invoke(null, "invalid param")
                return
            }
            GlobalScope.launch {
                val ret = Xvpnmobile.apf(u, p)
                val retPair = Gson().fromJson(ret, RetPair::class.java)
                withContext(Dispatchers.Main) {
                    cb?.invoke(retPair.ret, retPair.err)
                }
            }
        }
    }

}
