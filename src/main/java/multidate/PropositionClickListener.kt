/*
 * Handles a click on a multidate proposition row: a nonzero i deletes the row's proposition, zero
 * selects it. Both paths log an analytics event when a tracker is registered, change the shared
 * search model held by the API client, and may close the propositions activity, which is taken
 * from the view holder's listener.
 */
package multidate

import app.analytics.AnalyticsTracker
import android.view.View
import app.registry.ServiceLocator
import app.trip.search.SearchState
import app.trip.search.TripSearchRequest
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity

class PropositionClickListener(
    private val holder: PropositionViewHolder,
    private val response: TripSearchRequest,
    private val i: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val i = i
        if (i != 0) {
            val multidatePropositionsActivity =
                    holder.listener as MultidatePropositionsActivity

            val tracker = ServiceLocator.analytics
            if (tracker != null) {
                val string = multidatePropositionsActivity.getString(R.string.DELETE)
                AnalyticsTracker.track(tracker, multidatePropositionsActivity.name, string)
            }

            ServiceLocator.getApiClient().searchModel.let {
                // Works on a copy and assigns it back, so the model gets a new list; remove drops
                // only the first element equal to response.
                val remutableList = it.propositionsV1.toMutableList().apply {
                    remove(response)
                }

                it.propositionsV1 = remutableList
            }
            val adapter = multidatePropositionsActivity.multidatePropositionAdapter
            // Replaces the adapter's items with the model's list and redraws every row, which
            // needs adapter.items to be an ArrayList; the continue button is rebuilt and the
            // activity closes once the list is empty.
            val updatedList = ServiceLocator.getApiClient().searchModel.propositionsV1
            (adapter.items as ArrayList<Any?>).clear()
            (adapter.items as ArrayList<Any?>).addAll(updatedList)
            adapter.notifyDataSetChanged()
            multidatePropositionsActivity.setupContinueButton()

            if (ServiceLocator.getApiClient().searchModel.propositionsV1.isEmpty()) {
                multidatePropositionsActivity.finish()
            }
            return
        } else {
            val multidatePropositionsActivity =
                    holder.listener as MultidatePropositionsActivity

            val tracker = ServiceLocator.analytics
            if (tracker != null) {
                val string = multidatePropositionsActivity.getString(R.string.SEE_MORE)
                AnalyticsTracker.track(tracker, multidatePropositionsActivity.name, string)
            }

            // Select the item
            val apiClient = ServiceLocator.getApiClient()
            val returnedPropositions = apiClient.searchModel.propositionsV1 as List<TripSearchRequest>
            // Clears every flag first, so only items equal to response stay selected; the state
            // switch and notifyView then let observers see the choice before the activity closes.
            returnedPropositions.forEach { it: TripSearchRequest ->
                it.selected = false
                if (it == response) {
                    it.selected = true
                }
            }

            ServiceLocator.getApiClient().state = SearchState.PROPOSITIONS
            ServiceLocator.getApiClient().notifyView()

            multidatePropositionsActivity.finish()
            return
        }
    }
}
