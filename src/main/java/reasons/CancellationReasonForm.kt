package reasons

import android.content.Context
import android.view.View
import android.widget.EditText
import io.ralbetia.padamvx.R

/**
 * The cancellation form of a booking: the reasons offered in its spinner and the view showing them.
 */
class CancellationReasonForm {
    var context: Context? = null
    var view: View? = null
    var reasons: List<Any?> = emptyList()

    /** The reasons, in spinner order. */
    val extra: List<Any?> get() = reasons

    /** The comment typed in the form, if it has a comment field. */
    fun getComment(): String? = view?.findViewById<EditText>(R.id.edt_comment)?.text?.toString()
}
