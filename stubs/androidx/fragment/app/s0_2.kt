// Stand-in for an obfuscated class name inside androidx.fragment that no served package holds: the
// helper that R8 inlined where the app tints a mutated drawable with a colour resource; called
// members only.
package androidx.fragment.app

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object s0_2 {

    /**
     * Checks that value (the result of the expression named by message) is not null, then tints
     * drawable with the colour colorRes of context.
     */
    @JvmStatic
    fun s(value: Any?, message: String, context: Context, colorRes: Int, drawable: Drawable) {
        requireNotNull(value) { message }
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
    }

    /**
     * R8's remains of the call on a toolbar's menu provider, of which the app has none: hands
     * nothing on (its caller ends in an exception).
     */
    @JvmStatic
    fun v(provider: Any?) {
    }
}
