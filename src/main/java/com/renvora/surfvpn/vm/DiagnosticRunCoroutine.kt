package com.renvora.surfvpn.vm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.vm.DiagnosticViewModel.DiagnosticState
import com.renvora.xvpn.nh
import diagnostic.DiagnosticLogCallback
import java.text.DateFormat
import java.util.Date

suspend fun DiagnosticViewModel.runDiagnostic(server: String, config: String) {
    try {
        // The log of a previous run is discarded; each run begins with a timestamp line.
        logBuilder.setLength(0)
        logBuilder.append(DateFormat.getDateTimeInstance().format(Date()) + "\n")
        // The callback is installed only for the duration of the dn call and cleared afterwards,
        // also when dn throws.
        nh.b = DiagnosticLogCallback(this, System.currentTimeMillis())
        exitCode = nh.dn(server, config)
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    } finally {
        nh.b = null
        // Posted in finally so the state reaches End even when dn throws; postValue works off the
        // main thread.
        mutableState.postValue(DiagnosticState.End)
    }
}
