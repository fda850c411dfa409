/*
 * Holds one menu row's view and listener, plus the NavigationItem that onBindViewHolder assigns
 * before node is read.
 */
package navigation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.screen.NavigationItem

class NavigationMenuViewHolder(view: View, val listener: NavigationMenuListener) :
    RecyclerView.ViewHolder(view) {

    val container: View = view
    lateinit var node: NavigationItem
}
