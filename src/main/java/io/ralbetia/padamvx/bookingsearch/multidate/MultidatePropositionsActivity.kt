/*
 * Shows the search model's multidate propositions in a vertical list and leads a logged-in user on
 * to booking. onCreate tracks the screen, builds the adapter with this activity as both callbacks,
 * and wires the next button. The continue and next callbacks choose paid or free booking from the
 * current rides. Both back paths clear the propositions on the shared search model and call
 * notifyView, so the model no longer holds them once this screen closes.
 */
package io.ralbetia.padamvx.bookingsearch.multidate

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.screen.BaseActivity
import app.screen.MenuLabels
import clicks.MenuItemClickListener
import app.clicks.MultiTypeAdapter
import app.layout.HashUtils
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.CustomLayoutManager.NoScrollLinearLayoutManager
import kotlinx.android.synthetic.main.activity_multidate_propose.*
import app.util.AppUtils
import multidate.PropositionsCallback
import app.registry.ServiceLocator
import app.sheet.BookingCallback

class MultidatePropositionsActivity : BaseActivity(3, false), PropositionsCallback, BookingCallback {
    override fun onPropositionsLoaded() {
    }

    override val name = "Fragment_MULTIDATE_PROPOSITIONS"
    private val trackingName = HashUtils.nameOf(19)

    lateinit var multidatePropositionAdapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multidate_propose)
        ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, trackingName) }
        multidate_proposals_info_banner.setMessage(getString(R.string.multidate_proposal_info_message))

        // The cast checks only that the value is a List; element types are not verified here.
        multidatePropositionAdapter =
                MultiTypeAdapter(this, this, ServiceLocator.getApiClient().searchModel.multidatePropositions as List<app.trip.search.TripSearchRequest>)
        multidate_proposals_list_view.layoutManager = NoScrollLinearLayoutManager(LinearLayoutManager.VERTICAL)

        multidate_proposals_list_view.adapter = multidatePropositionAdapter
        multidate_proposals_list_view.setHasFixedSize(true)

        setupContinueButton()
    }

    /**
     * Does nothing unless the user is logged in. Rides priced 0.0 and 2.5 give PAID_BOOKING, while
     * all 0.0 or no rides at all give FREE_BOOKING, since any is false on an empty map.
     */
    override fun onContinueClicked() {
        if (ServiceLocator.getUserSession().isLoggedIn()) {
            AppUtils.navigateToNode(this, if (ServiceLocator.getApiClient().searchModel.rides().values.any { it.price > 0.0 }) MenuLabels.PAID_BOOKING else MenuLabels.FREE_BOOKING, null)
        }
    }

    fun setupContinueButton() {
        multidate_proposals_next_button.text = getString(R.string.next)
        multidate_proposals_next_button.setOnClickListener(MenuItemClickListener(7, this))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ServiceLocator.getApiClient().let {
            it.searchModel.multidatePropositions = emptyList()
            it.notifyView()
        }
    }

    /**
     * Returns true for every item, so items not handled here are also reported as consumed. The
     * home path clears the model before going back, the reverse of the order in onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                ServiceLocator.getApiClient().let {
                    it.searchModel.multidatePropositions = emptyList()
                    it.notifyView()
                }
                super.onBackPressed()
            }
        }
        return true
    }

    /**
     * Makes the same paid or free decision as onContinueClicked, reached from the other callback.
     */
    override fun onNextClicked() {
        if (ServiceLocator.getUserSession().isLoggedIn()) {
            AppUtils.navigateToNode(this, if (ServiceLocator.getApiClient().searchModel.rides().values.any { it.price > 0.0 }) MenuLabels.PAID_BOOKING else MenuLabels.FREE_BOOKING, null)
        }
    }

    companion object {
        const val DEFAULT_ID: Int = 0
    }
}
