// Stand-in for the internals of androidx.appcompat's Toolbar and ActionMenuView that their own menu
// callbacks read and the library keeps to its package (R8 left them under obfuscated names); read
// from the library's own fields. No part of the app builds the callbacks that use them.
package androidx.appcompat.widget

import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.MenuHostHelper

/** The toolbar's menu-builder callback. */
val Toolbar.e2: MenuBuilder.Callback? get() = mMenuBuilderCallback

/** The toolbar's menu host (its menu providers). */
val Toolbar.W1: MenuHostHelper get() = mMenuHostHelper

/** The toolbar's item click listener. */
val Toolbar.Y1: Toolbar.OnMenuItemClickListener? get() = mOnMenuItemClickListener

/** The toolbar's menu view. */
val Toolbar.c: ActionMenuView get() = mMenuView

/** The menu view's item click listener. */
val ActionMenuView.Q1: ActionMenuView.OnMenuItemClickListener? get() = mOnMenuItemClickListener

/** The menu view's menu-builder callback. */
val ActionMenuView.L1: MenuBuilder.Callback? get() = mMenuBuilderCallback

/** The menu view's presenter, as far as its callbacks ask it. */
val ActionMenuView.J1: k_2? get() = k_2(this)

/** The menu providers of a menu host, which it keeps private. */
val MenuHostHelper.b: List<*>
    get() = MenuHostHelper::class.java.getDeclaredField("mMenuProviders").let {
        it.isAccessible = true
        it.get(this) as List<*>
    }
