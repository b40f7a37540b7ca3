package com.renvora.surfvpn.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DiagnosticViewModel : ViewModel() {
    enum class DiagnosticState { Idle, Running, End }

    val mutableState = MutableLiveData(DiagnosticState.Idle)
    val state = mutableState

    /**
     * Starts as an empty string, so observers never receive null.
     */
    val mutableLog = MutableLiveData("")
    val log = mutableLog

    /**
     * Reused across runs; runDiagnostic empties it before each run.
     */
    val logBuilder = StringBuilder()
    var exitCode = 0

    /**
     * Runs nh.dn(server, config) on the IO dispatcher, its log lines going to log; the state goes
     * Running and, when dn returns, End. Does nothing while a run is going on.
     */
    fun start(server: String, config: String) {
        if (mutableState.value == DiagnosticState.Running) return
        exitCode = 0
        mutableLog.value = ""
        mutableState.value = DiagnosticState.Running
        viewModelScope.launch(Dispatchers.IO) { runDiagnostic(server, config) }
    }

    /**
     * Back to Idle with an empty log and exitCode 0; a running diagnostic is left alone.
     */
    fun reset() {
        if (mutableState.value == DiagnosticState.Running) return
        mutableState.value = DiagnosticState.Idle
        exitCode = 0
        mutableLog.value = ""
    }

    override fun onCleared() {}
}
