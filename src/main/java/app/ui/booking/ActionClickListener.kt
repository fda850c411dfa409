/*
 * Routes a click on one of a journey card's action controls to the card's RideActionListener, with
 * the integer kind given at construction choosing the callback. Kind 1 instead opens the current
 * territory's schedules documentation URL in a viewing app, and any kind outside 0 to 4 falls
 * through to onTrackingClick.
 */
package app.ui.booking

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import app.territory.TerritoryManager

class ActionClickListener(
    val owner: JourneyCardView,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.actions.onCardClick()
            1 -> {
                val url = TerritoryManager.current.zoneInfo.schedulesDocumentationUrl
                val context = owner.context
                // An invalid URL only shows a toast; a valid one that no installed app can view
                // does nothing.
                if (URLUtil.isValidUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (intent.resolveActivity(context.packageManager) != null) {
                        intent.data = Uri.parse(url)
                        context.startActivity(intent)
                    }
                } else Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
            }
            2 -> owner.actions.onBuyTicketsClick()
            3 -> owner.actions.onCommentClick()
            4 -> owner.actions.onCallDriverClick()
            else -> owner.actions.onTrackingClick()
        }
    }
}
