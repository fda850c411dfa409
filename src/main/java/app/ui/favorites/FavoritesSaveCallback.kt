/*
 * Acts as a two-argument callback whose kind chooses the meaning of the arguments: kind 0 expects
 * a Profile and a String, and any other kind expects an error String and a Number. Both paths
 * dismiss the dialog first. Success then finishes the activity; failure shows an error dialog with
 * the message and an OK button.
 */
package app.ui.favorites

import android.content.Context
import app.util.AppUtils
import app.model.Profile
import android.app.Dialog
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.editfavorites.EditUserFavoritesActivity

class FavoritesSaveCallback(
        val dialog: Dialog, val activity: EditUserFavoritesActivity, val kind: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?): Unit {
        return when (kind) {
            0 -> {
                val profile = p1 as Profile
                // The second argument is only cast, so a value of the wrong type throws
                // ClassCastException before the profile is handled.
                p2 as String
                this.invoke(profile)
            }
            else -> {
                val error = p1 as String
                (p2 as Number).toInt()
                this.invoke(error)
            }
        }
    }

    /**
     * These private overloads are picked by argument type: a String goes to the error path and a
     * Profile to the success path.
     */
    private fun invoke(error: String) {
        this.dialog.dismiss()
        val context: Context = this.activity
        AppDialogs.show(context, error)
    }

    private fun invoke(profile: Profile) {
        this.dialog.dismiss()
        this.activity.finish()
    }

    /**
     * Passes null for the title and for the remaining options, so the dialog shows only the
     * message and the OK action.
     */
    private object AppDialogs {
        fun show(context: Context, error: String) {
            AppUtils.showErrorDialog(
                    context,
                    error,
                    null,
                    context.getString(R.string.ACTION_OK),
                    null,
                    null)
        }
    }
}
