package diagnostic

import com.renvora.surfvpn.vm.DiagnosticViewModel
import com.renvora.xvpn.nh

/**
 * Receives nh.dn's log on the IO thread: each line is appended to the view model's logBuilder
 * with the milliseconds since startTime, and the whole log is posted to its log LiveData.
 */
class DiagnosticLogCallback(
    private val viewModel: DiagnosticViewModel,
    private val startTime: Long,
) : nh.LogCallback {

    override fun onLog(line: String) {
        val text = synchronized(viewModel.logBuilder) {
            viewModel.logBuilder.append("[+").append(System.currentTimeMillis() - startTime)
                .append(" ms] ").append(line).append('\n')
            viewModel.logBuilder.toString()
        }
        viewModel.mutableLog.postValue(text)
    }
}
