// Stand-in for an obfuscated library class that R8 merged into the app (a holder of one value);
// called members only. No job of the app reaches it.
package B5

/**
 * Holds the value W1.
 */
open class i(@JvmField var W1: Any? = null)
