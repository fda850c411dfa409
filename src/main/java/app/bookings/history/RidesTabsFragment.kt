/*
 * Hosts the rides screen: three tabbed pages for upcoming, past and cancelled bookings, plus a
 * banner listing dates that could not be booked. onViewCreated builds the banner from a
 * failed-dates map passed in the arguments and from errors in the shared search model. It then
 * wires a RidesPagerAdapter to the ViewPager and TabLayout and gives each tab a styled TextView.
 * onResume resets that shared search model and clears the selected node; since onViewCreated runs
 * first, the banner reads the search results before they are cleared.
 */
package app.bookings.history

import io.ralbetia.padamvx.R
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import P2.DateFormatter
import app.trip.search.TripSearchRequest
import app.registry.ServiceLocator
import app.screen.BaseFragment
import app.screen.MenuLabels
import app.util.AppUtils
import com.google.android.material.tabs.TabLayout
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerAlert
import java.util.Date

class RidesTabsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tabs_rides, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The banner starts hidden and is shown only when at least one failed date is found below.
        requireView().findViewById<PUIBannerAlert>(R.id.banner_alert_unbooked_dates).also { AppUtils.setGone(it) }

        val data: HashMap<*, *>? = arguments?.getSerializable("extra-hashmap") as? HashMap<*, *>
        var nodes = ""
        if(data != null) {
            // Entries map each Date to a Boolean; a key or value of any other type makes the casts
            // below throw.
            val map = data["extra-bookings-list"] as? HashMap<*, *>
            if (map != null) {
                for (entry in map) {
                    val date = entry.key as Date
                    val isSuccess = entry.value as Boolean
                    if (!isSuccess) {
                        requireView().findViewById<PUIBannerAlert>(R.id.banner_alert_unbooked_dates).also { AppUtils.setVisible(it) }
                        val dateString = DateFormatter.formatDate(date)
                        // Each failed date adds one line, so two failures append a
                        // newline-separated list of two dashed dates to the message.
                        nodes += "\n- $dateString"
                    }
                }
                // Search results are only checked when the bookings map was passed; any result
                // with an error code adds its date the same way.
                val searchModel = ServiceLocator.getApiClient().searchModel
                for (item in searchModel.results as List<TripSearchRequest>) {
                    if (item.errorCode != null) {
                        requireView().findViewById<PUIBannerAlert>(R.id.banner_alert_unbooked_dates).also { AppUtils.setVisible(it) }
                        val dateString = DateFormatter.formatDate(item.date)
                        nodes += "\n- $dateString"
                    }
                }

                // The message is set even when nodes is empty, but in that case the banner stays
                // hidden.
                val errorMsg = getString(R.string.error_max_booking_stops_msg) + nodes
                requireView().findViewById<PUIBannerAlert>(R.id.banner_alert_unbooked_dates).setMessage(errorMsg)
            }
        }

        val adapter = RidesPagerAdapter(childFragmentManager)
        // Page order here sets tab order; each label lookup is asserted non-null, so a missing
        // label throws.
        adapter.addPage(MenuLabels.getLabel(requireContext(), "Fragment_UPCOMING_RIDES")!!, UpcomingRidesFragment())
        adapter.addPage(MenuLabels.getLabel(requireContext(), "Fragment_PAST_RIDES")!!, PastBookingsFragment())
        adapter.addPage(MenuLabels.getLabel(requireContext(), "Fragment_CANCELLED_RIDES")!!, CancelledBookingsFragment())

        val mViewPager = requireView().findViewById<ViewPager>(R.id.container).also {
            it.adapter = adapter
        }
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabs)
        // Creates one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(mViewPager)

        for (i in 0 until tabLayout.tabCount) {
            requireView().findViewById<TabLayout>(R.id.tabs)?.let {
                val tab: TabLayout.Tab? = it.getTabAt(i)
                tab?.let {
                    val tabTextView = TextView(activity!!)
                    tab.setCustomView(tabTextView)

                    tabTextView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    tabTextView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    tabTextView.text = tab.text
                    tabTextView.gravity = Gravity.CENTER

                    tabTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.textColorLight))
                    // The first tab starts bold and in the primary color because the pager opens
                    // on page 0; the listener below restyles tabs when the selection changes.
                    if (i == 0) {
                        tabTextView.setTypeface(null, Typeface.BOLD)
                        tabTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                    }
                }
            }
        }

        // On tab selected, change text color and font weight
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as? TextView)?.setTypeface(null, Typeface.BOLD)
                (tab?.customView as? TextView)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? TextView)?.setTypeface(null, Typeface.NORMAL)
                (tab?.customView as? TextView)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textColorLight))
            }
        })
    }

    override fun onResume() {
        super.onResume()

        ServiceLocator.getApiClient().let {
            it.searchModel.reset()
            it.selectedNode = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
