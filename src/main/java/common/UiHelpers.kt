package common

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import I.j_2
import U.g_2
import U.k_2
import app.util.AppUtils

/**
 * Dialog and message helpers of the app's callbacks, and the materializing of composed modifiers.
 */
object UiHelpers {
    /**
     * Shows message in an alert with the given title and buttons; positiveAction runs on the
     * positive button. defaults is the mask of the arguments the caller left at their defaults.
     */
    fun showAlertDialog(
        context: Context,
        message: String,
        title: String?,
        positiveText: String?,
        negativeText: String?,
        positiveAction: (() -> Any?)?,
        defaults: Int
    ): AlertDialog = AppUtils.showMessageDialog(context, message, title, positiveText, negativeText, positiveAction)

    /** Shows message in the app's bottom bar. */
    fun showMessage(activity: Activity, message: String) {
        AppUtils.showToast(activity, message)
    }

    /** modifier with each composed element replaced by the modifier its factory builds. */
    fun materialize(composer: j_2, modifier: k_2): k_2 =
        if (modifier is g_2) materialize(composer, modifier.q.invoke(U.i.c, composer, 0) as k_2) else modifier
}
