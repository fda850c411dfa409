/*
 * Keeps a ViewPager in step with a TabLayout. In mode 0 the ViewPager held in target moves to the
 * selected tab's position. In any other mode target is a RidesTabsFragment: its view_pager moves,
 * and the tab's custom TextView label turns bold with one color on selection and back to normal
 * with another on unselection. Reselecting a tab does nothing in either mode.
 */
package app.ui.tabs

import android.graphics.Typeface
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import io.ralbetia.padamvx.R
import app.bookings.history.RidesTabsFragment
import compat.ColorCompat
import com.google.android.material.tabs.TabLayout

/**
 * Mode 0: [target] is a [ViewPager] that follows the selected tab.
 * Any other mode: [target] is a [RidesTabsFragment] whose tab labels are restyled on selection.
 */
class TabSelectionListener(val mode: Int, val target: Any?) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) = when (mode) {
        0 -> Unit
        else -> Unit
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        when (mode) {
            0 -> Unit
            else -> {
                // Tabs without a custom view keep their style, but a custom view that isn't a
                // TextView makes this cast throw.
                val view = tab.customView as TextView?
                val fragment = target as RidesTabsFragment
                view?.setTypeface(null, Typeface.NORMAL)
                if (view != null) {
                    // The !! throws if the fragment is detached when the event arrives.
                    val activity = fragment.activity!!
                    view.setTextColor(ColorCompat.getColor(activity, 2131034184))
                }
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (mode) {
            0 -> {
                val position = tab.position
                (target as ViewPager).currentItem = position
            }
            else -> {
                // requireView throws unless the fragment's view currently exists.
                val fragment = target as RidesTabsFragment
                (fragment.requireView().findViewById(R.id.view_pager) as ViewPager).currentItem = tab.position
                val view = tab.customView as TextView?
                view?.setTypeface(null, Typeface.BOLD)
                if (view != null) {
                    val activity = fragment.activity!!
                    view.setTextColor(ColorCompat.getColor(activity, 2131034177))
                }
            }
        }
    }
}
