/*
 * Keeps either a success value or a Failure in one field. A Failure means failure, and anything
 * else, null included, counts as success.
 */
package app.functional

import java.io.Serializable

@JvmInline
value class Result(
    val value: Any?
) : Serializable {
    override fun toString(): String =
        when (value) {
            is Failure -> value.toString()
            else -> "Success($value)"
        }

    fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }
}
