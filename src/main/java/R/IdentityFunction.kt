/*
 * Returns any argument unchanged, for use wherever an (Any) -> Any function is expected.
 */
package R

object IdentityFunction : (Any) -> Any {
    override fun invoke(it: Any): Any = it
}
