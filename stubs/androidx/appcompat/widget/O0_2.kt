// Stand-in for an obfuscated class that R8 put in appcompat's widget package (the resources
// wrapper that over-the-air translations are served through); called members only.
package androidx.appcompat.widget

import android.content.res.Resources

/**
 * Resources that answer as [base] does.
 */
@Suppress("DEPRECATION")
class O0_2(base: Resources) : Resources(base.assets, base.displayMetrics, base.configuration)
