package com.renvora.surfvpn

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }
}
