// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the owner's snapshot observer); called
// members only. No job of the app reaches it.
package k0


/**
 * Runs block and observes the state it reads for scope, calling onChanged when it changes.
 */
open class G {
    fun a(scope: Any?, onChanged: Any?, block: Function0<Any?>) {
        block.invoke()
    }
}
