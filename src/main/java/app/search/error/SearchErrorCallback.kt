package app.search.error

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ui.card.ActionsBlockView
import io.ralbetia.padamvx.R
import java.io.Serializable
import app.util.AppUtils

/**
 * Error callback of the ride search started from the search block: it closes the loading dialog
 * and shows the message in an alert. kind is the caller's variant; the search button passes 2.
 */
class SearchErrorCallback(val owner: ActionsBlockView, val kind: Int, val dialog: AlertDialog) :
    (String, Int) -> Unit, Serializable {

    override fun invoke(error: String, code: Int) {
        dialog.dismiss()
        val context = owner.activity as Activity
        AppUtils.showErrorDialog(context, error, negativeText = context.getString(R.string.ACTION_OK))
    }
}
