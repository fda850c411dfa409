package navigation

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import menu.MenuItemData

/**
 * Stand-in for the library's navigation menu presenter: the menu shown and the look of its rows.
 * No part of the app builds a navigation menu.
 */
class NavMenuPresenter(val layoutInflater: LayoutInflater, val headerLayout: LinearLayout, val menu: Menu) {
    var paddingSeparator = 0
    var iconTintList: ColorStateList? = null
    var textAppearance = 0
    var textColor: ColorStateList? = null
    var itemBackground: Drawable? = null
    var itemForeground: Drawable? = null
    var itemHorizontalPadding = 0
    var itemVerticalPadding = 0
    var itemIconPadding = 0
    var hasCustomItemIconSize = false
    var itemIconSize = 0
    var itemMaxLines = 1
    var subheaderTextAppearance = 0
    var subheaderInsetStart = 0
    var subheaderInsetEnd = 0
    var subheaderColor: ColorStateList? = null
    var dividerInsetStart = 0
    var dividerInsetEnd = 0
    var onClickListener: View.OnClickListener? = null

    /**
     * The items of the menu.
     */
    class Menu(val items: List<MenuItemData>) {
        fun getVisibleItems(): List<MenuItemData> = items.filter { it.isVisible() }
    }
}
