package app.filters

/**
 * Told which filter the user picked; filterType is the tag of the clicked filter view.
 */
interface FilterListener {
    fun onFilterSelected(filterType: String?)
}
