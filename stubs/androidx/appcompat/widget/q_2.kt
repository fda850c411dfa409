// Stand-in for an obfuscated appcompat class name that no served package holds: the button the
// app's styled buttons extend (AppCompat's button); called members only.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet

open class q_2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatButton(context, attrs, defStyleAttr)
