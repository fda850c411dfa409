package app.ui.favorites

import app.model.Location2

/**
 * Screen told which favourite address row (0 home, 1 office) was tapped, with the address set
 * there or null when none is.
 */
interface ActionType {
    fun onFavoriteSelected(data: Location2?, selectedPosition: Int, title: String)

    fun onFavoriteTypeSelected(favoritesType: String)
}
