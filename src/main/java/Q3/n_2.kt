// Stand-in for a JSON library internal that R8 merged into the app (its syntax error); called
// members only. No job of the app reaches it.
package Q3

/**
 * JSON text that can't be read.
 */
class n_2 : RuntimeException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
