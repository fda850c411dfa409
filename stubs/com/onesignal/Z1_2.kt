// Stand-in for an obfuscated class that R8 put in onesignal's package, which no served package
// holds: appcompat's cascading menu hover callback, posted when the pointer enters an item; called
// members only. No part of the app builds the popup that posts it.
package com.onesignal

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import menu.PopupInfo

class Z1_2(val owner: Any?, val next: PopupInfo?, val item: MenuItem, val menu: MenuBuilder) : Runnable {
    /** Closes the submenu shown after menu, then opens item's own submenu, keeping menu open. */
    override fun run() {
        next?.menu?.close(false)
        if (item.isEnabled && item.hasSubMenu()) {
            // 4: keep the menu open when the submenu opens.
            menu.performItemAction(item, 4)
        }
    }
}
