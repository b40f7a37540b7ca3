/*
 * Pings a list of locations concurrently and writes each result back into its entry. For each
 * entry, run launches one coroutine in the given scope. That coroutine calls nh.p on the entry's
 * endpoint on the IO dispatcher, parses the reply and publishes the updated entry through the
 * manager's cache flow.
 */
package app.billing

import app.billing.LocationManager.LocationEntry
import com.renvora.xvpn.nh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationPingJob(private val scope: CoroutineScope,
                      private val entries: List<LocationEntry>,
                      private val manager: LocationManager) {

    private class PingEntryJob(val entry: LocationEntry, val manager: LocationManager) {
        private class PingRequest(val entry: LocationEntry, val manager: LocationManager) {
            fun run(): String {
                return nh.p(manager.formatEndpoint(entry))
            }
        }

        /**
         * Only the blocking nh.p call is moved to Dispatchers.IO; parsing and emitting run back on
         * the scope's own dispatcher.
         */
        suspend fun run() {
            val out = withContext(Dispatchers.IO) {
                PingRequest(entry, manager).run()
            }
            // Expects space-separated output with latency at index 1 and loss at index 2; shorter
            // or non-numeric output counts as a failed ping (latency -1, loss 100).
            val parts = out.split(" ")
            // Example: an output of "x 42 5" gives latency 42 and loss 5, while "x 42" gives 42
            // and 100.
            val latency = parts.getOrNull(1)?.toIntOrNull() ?: -1
            val loss = parts.getOrNull(2)?.toIntOrNull() ?: 100
            entry.latencyMs = latency
            entry.packetLoss = loss
            // The flag is cleared on every completed run, including failed parses.
            entry.timedOut = false

            // Emits only after all three fields are set, so collectors see a complete result.
            manager.cache.emit(entry)
        }
    }

    /**
     * Returns right away without waiting; results arrive in whatever order the pings finish.
     */
    fun run() {
        for (entry in entries) {
            scope.launch {
                PingEntryJob(entry, manager).run()
            }
        }
    }

}
