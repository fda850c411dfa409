package menu

import android.graphics.drawable.Drawable

/**
 * Stand-in for the library's menu item, as the navigation menu adapter reads it: title, icon,
 * group, visibility, checked state and sub menu. No part of the app builds a navigation menu.
 */
class MenuItemData(val titleText: CharSequence?, val group: Int, private val icon: Drawable?) {
    private var visible = true
    private var checkable = false
    private var checked = false
    private var exclusiveCheckable = false
    var subMenuData = SubMenuData(ArrayList())

    fun isVisible(): Boolean = visible
    fun getIcon(): Drawable? = icon
    fun isCheckable(): Boolean = checkable
    fun isChecked(): Boolean = checked
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
    fun setExclusiveCheckable(exclusive: Boolean) {
        exclusiveCheckable = exclusive
    }
    fun hasSubMenu(): Boolean = subMenuData.menuItems.isNotEmpty()

    /**
     * The items of a sub menu.
     */
    class SubMenuData(val menuItems: List<MenuItemData>) {
        fun hasVisibleItems(): Boolean = menuItems.any { it.isVisible() }
        fun getItem(index: Int): MenuItemData = menuItems[index]
    }
}
