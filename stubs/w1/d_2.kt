// Stand-in for an obfuscated class of the profile installer that R8 renamed into package w1, which
// no served package holds: the task that reports a result to the diagnostics callback; called
// members only.
package w1

import ui.payment.InvoiceSummary

class d_2(val writer: InvoiceSummary, val code: Int, val data: Any?) : Runnable {
    override fun run() {
        (writer.view as e_2).onResultReceived(code, data)
    }
}
