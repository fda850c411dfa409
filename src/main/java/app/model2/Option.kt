/*
 * Immutable holder for an option's name, count, weight and enabled flag.
 */
package app.model2

class Option(val name: String, val count: Int, val weight: Double, val enabled: Boolean)
