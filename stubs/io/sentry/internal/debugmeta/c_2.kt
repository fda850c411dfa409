// Stand-in for an obfuscated class that R8 merged under io.sentry, which no served package
// holds: an entry of an immutable stack (d the entry below, q the value), as a text field's undo
// history uses it, a per-thread holder, or a draw context over the canvas d; called members only.
// No job of the app reaches it.
package io.sentry.internal.debugmeta

import drawing.DrawCanvas
import drawing.Transform

class c_2(@JvmField val d: Any?, @JvmField val q: Any?) {
    /** As a per-thread holder (kind 6: the derived-state observers), holding nothing yet. */
    constructor(kind: Int) : this(null, kind)

    private val local = ThreadLocal<Any?>()

    /** This thread's value. */
    fun r(): Any? = local.get()

    /** Sets this thread's value. */
    fun J(value: Any?) {
        local.set(value)
    }

    /** As a draw context: the size drawn into, packed by sizing.SizePacker. */
    private var size: Long = 0L

    /** The draw context's size. */
    fun x(): Long = size

    /** Sets the draw context's size. */
    fun O(size: Long) {
        this.size = size
    }

    /** The draw context's transform of the canvas d. */
    fun t(): Transform = Transform(d as DrawCanvas)
}
