package app.ui.booking

import android.view.View

/**
 * Links on a journey card: kind 1 opens the territory's timetable link, any other kind the
 * tracking action.
 */
class JourneyCardLinkListener(val card: JourneyCardView, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            1 -> ActionClickListener(card, 1).onClick(view)
            else -> card.actions.onTrackingClick()
        }
    }
}
