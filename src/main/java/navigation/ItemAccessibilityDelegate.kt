package navigation

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the library's accessibility delegate of a navigation menu row: announces the row
 * as the item at position of the menu's list, and a heading when isHeading.
 */
class ItemAccessibilityDelegate(val adapter: RecyclerView.Adapter<*>, val position: Int, val isHeading: Boolean) :
    AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setCollectionItemInfo(
            AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(position, 1, 1, 1, isHeading, host.isSelected)
        )
    }
}
