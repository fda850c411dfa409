// Stand-in for a JSON library internal that R8 merged into the app (an object constructor);
// called members only. No job of the app reaches it.
package S3

/**
 * Makes a new, empty instance.
 */
interface m_2 {
    fun construct(): Any
}
