package app.util

import app.proposition.CustomerResource

/**
 * Orders the search's propositions, on-demand rides and fixed-line trips alike, by pickup time.
 */
class PropositionComparator(val kind: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int =
        (a as CustomerResource).pickupDate.compareTo((b as CustomerResource).pickupDate)
}
