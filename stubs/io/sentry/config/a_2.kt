// Stand-in for an obfuscated class name under io.sentry that no served package holds: where R8
// put the default members of a coroutine context element and a focus request; called members only. No job of the app
// reaches it.
package io.sentry.config

import app.coroutines.EmptyContext
import app.coroutines.MenuItemClickListener
import app.coroutines.ProfileInfo
import app.coroutines.SnapshotCreator

object a_2 {
    /** element when its key is key, else null. */
    @JvmStatic
    fun s(element: SnapshotCreator, key: MenuItemClickListener): SnapshotCreator? = if (element.key == key) element else null

    /** The empty context when element's key is key, else element. */
    @JvmStatic
    fun I(element: SnapshotCreator, key: MenuItemClickListener): ProfileInfo = if (element.key == key) EmptyContext else element

    /** Gives node focus (a Compose focus node; nothing to do without a focus tree). */
    @JvmStatic
    fun N(node: k0.x_2) {}
}
