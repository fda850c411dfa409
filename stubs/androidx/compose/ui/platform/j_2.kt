// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the test of what an Android saved-state Bundle can hold; called members
// only. No job of the app reaches it.
package androidx.compose.ui.platform

import android.os.Parcelable
import java.io.Serializable

object j_2 {
    /** Whether a value can go in a Bundle: null, a Parcelable, a Serializable or a CharSequence. */
    @JvmField
    val x: (Any) -> Any? = { value -> value is Parcelable || value is Serializable || value is CharSequence }
}
