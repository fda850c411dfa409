/*
 * Once invoked, stores a typed address as the home or work location of the shared search model,
 * then asks that model's owner to refresh its view. The String argument is ignored; the address
 * text is the query captured at construction. An empty query clears the chosen slot instead of
 * storing an empty address.
 */
package app.autocomplete

import app.registry.ServiceLocator
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import kotlin.jvm.internal.Lambda
import app.model.Location2

class AddressLambda(
    private val activity: SearchAutocompleteActivity,
    private val isHome: Boolean,
    private val query: String
) : Lambda<Unit>(1), (String) -> Unit {

    override fun invoke(p1: String) {
        val isHome = isHome
        val queries = query
        if (isHome) {
            val presenter2 = ServiceLocator.getApiClient()
            if (queries.length == 0) {
                presenter2.searchModel.homeAddress = null
            } else {
                val homeAddress = Location2()
                homeAddress.address = queries
                presenter2.searchModel.homeAddress = homeAddress
            }
            // This runs on both the clear path and the store path, so the view sees either change.
            presenter2.notifyView()
        } else {
            val presenter3 = ServiceLocator.getApiClient()
            if (queries.length == 0) {
                presenter3.searchModel.workAddress = null
            } else {
                val workAddress = Location2()
                workAddress.address = queries
                presenter3.searchModel.workAddress = workAddress
            }
            presenter3.notifyView()
        }
    }
}
