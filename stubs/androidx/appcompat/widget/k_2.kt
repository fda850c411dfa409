// Stand-in for an obfuscated appcompat class that no served package holds under this name: a menu
// view's presenter (ActionMenuPresenter, which the library keeps to its package), as its toolbar's
// callback asks it; called members only.
package androidx.appcompat.widget

class k_2(private val menuView: ActionMenuView) {
    /** Whether the overflow menu is showing. */
    fun f(): Boolean = menuView.isOverflowMenuShowing
}
