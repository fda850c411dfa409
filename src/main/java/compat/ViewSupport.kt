/*
 * Hands a view's accessibility delegate, null included, to ViewCompat to set on that view.
 */
package compat

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat

/**
 * View helpers across API levels.
 */
object ViewSupport {
    fun setAccessibilityDelegate(view: View, delegate: AccessibilityDelegateCompat?) {
        ViewCompat.setAccessibilityDelegate(view, delegate)
    }
}
