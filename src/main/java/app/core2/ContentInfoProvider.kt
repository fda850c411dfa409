// Stand-in for an androidx.core internal that R8 merged into the app's code (the view of a
// ContentInfo that ContentInfoCompat reads, which the library keeps private); called members only.
package app.core2

import android.content.ClipData
import android.view.ContentInfo

/**
 * The parts of a platform ContentInfo: its clip, flags, source and the ContentInfo itself.
 */
interface ContentInfoProvider {
    fun getClip(): ClipData

    fun getFlags(): Int

    fun getContentInfo(): ContentInfo

    fun getSource(): Int
}
