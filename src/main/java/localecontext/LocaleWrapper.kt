package localecontext

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.appcompat.widget.O0_2

/**
 * A context whose resources are the translated ones (an [O0_2] over the base context's).
 */
class LocaleWrapper(base: Context) : ContextWrapper(base) {
    private val wrappedResources: Resources by lazy { O0_2(base.resources) }

    override fun getResources(): Resources = wrappedResources
}
