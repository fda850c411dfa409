// Stand-in for an obfuscated internal of androidx.compose.ui.platform that R8 merged into the
// app's callbacks, which no served package holds: a composable view's content; called members
// only. No job of the app reaches it.
package androidx.compose.ui.platform

/**
 * Composes the view's [content] with the composer and changed flags given.
 */
open class a_2(val content: (Any?, Any?) -> Any?) {
    fun a(composer: Any?, changed: Int) {
        content.invoke(composer, changed)
    }
}
