// Stand-in for a translation SDK internal that R8 merged into the app's callbacks (the version store); called
// members only. No job of the app reaches it.
package x5


import android.content.SharedPreferences

/**
 * Keeps the translation version of each locale in a.
 */
open class e_2(@JvmField val a: SharedPreferences)
