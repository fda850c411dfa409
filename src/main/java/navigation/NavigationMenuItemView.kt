package navigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import menu.MenuItemData

/**
 * Stand-in for the library's row view of a navigation menu item (whose setters the library keeps
 * to itself): the item's text with its icon in O1, and P1, the action view area, when one is set.
 */
class NavigationMenuItemView(context: Context) : LinearLayout(context) {
    val O1 = CheckedTextView(context)
    var P1: FrameLayout? = null
    private var iconTintList: ColorStateList? = null
    private var iconSize = 0
    private var needsEmptyIcon = false

    init {
        addView(O1)
    }

    /** Shows item: its title, icon and checked state. */
    fun a(item: MenuItemData) {
        O1.text = item.titleText
        O1.isChecked = item.isChecked()
        setIcon(item.getIcon())
    }

    private fun setIcon(icon: Drawable?) {
        val drawable = icon?.mutate()
        if (drawable != null) {
            drawable.setTintList(iconTintList)
            val size = if (iconSize > 0) iconSize else drawable.intrinsicWidth
            drawable.setBounds(0, 0, size, size)
        }
        O1.setCompoundDrawablesRelative(drawable, null, null, null)
    }

    fun setIconTintList(tintList: ColorStateList?) {
        iconTintList = tintList
    }

    fun setTextAppearance(resId: Int) {
        O1.setTextAppearance(resId)
    }

    fun setTextColor(colors: ColorStateList?) {
        O1.setTextColor(colors)
    }

    fun setNeedsEmptyIcon(needsEmptyIcon: Boolean) {
        this.needsEmptyIcon = needsEmptyIcon
    }

    fun setIconPadding(padding: Int) {
        O1.compoundDrawablePadding = padding
    }

    fun setIconSize(size: Int) {
        iconSize = size
    }

    fun setMaxLines(maxLines: Int) {
        O1.maxLines = maxLines
    }
}
