// Stand-in for an obfuscated appcompat class name that no served package holds: the image button
// the app's tinted buttons extend (AppCompat's image button); called members only.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet

open class x_2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageButton(context, attrs, defStyleAttr)
