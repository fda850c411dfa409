package app.ui.booking

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui.card.CardPresenter

/**
 * Opens a message's action link in the browser; kind 13 (the home popup) also closes the popup.
 */
class LinkClickListener(val presenter: CardPresenter, val link: String, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // The popup's activity (the presenter's subject) starts the browser: the button's context is not an activity.
        val activity = presenter.subject as Context
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
        if (kind == 13) {
            (presenter.handle as? Dialog)?.dismiss()
        }
    }
}
