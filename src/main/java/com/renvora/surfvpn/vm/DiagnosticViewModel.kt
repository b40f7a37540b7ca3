package com.renvora.surfvpn.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DiagnosticViewModel : ViewModel() {
    enum class DiagnosticState { Idle, Processing, End }

    val mutableState = MutableLiveData(DiagnosticState.Idle)
    val state = mutableState

    /**
     * Starts as an empty string, so observers never receive null.
     */
    private val mutableLog = MutableLiveData("")
    val log = mutableLog

    /**
     * Reused across runs; runDiagnostic empties it before each run.
     */
    val logBuilder = StringBuilder()
    var exitCode = 0

    override fun onCleared() {}
}
