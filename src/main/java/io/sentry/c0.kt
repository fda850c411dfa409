// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// here the holder of the ride being followed (the booking and its latest trip info); called members
// only. Built with a context and a container, it holds the new-card form placed there; built with
// an edit text, its emoji helper; built with a field and coefficients, it is a polynomial over that
// field (a Reed-Solomon decoder's); given edits (t), it is a text field's edit buffer.
package io.sentry

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import app.cardinput.CardInputForm
import input.Edit
import reedsolomon.GaloisField
import text.InputValue

class c0(val kind: Int) {
    /** The booking being followed. */
    var q: Any? = null

    /** The latest trip info of that booking. */
    var currentInfo: Any? = null

    /** As the new-card form's holder: the form it placed in its container. */
    var d: Any? = null

    constructor(context: Context, container: LinearLayout) : this(0) {
        d = CardInputForm(context, container)
    }

    /** As an emoji-aware edit text's helper: d the helper that watches its text. */
    constructor(editText: EditText) : this(0) {
        d = EmojiEditTextHelper(editText)
    }

    /**
     * As a polynomial: d the field, q the coefficients from the highest power down, with leading
     * zeros dropped (all zeros leave the single coefficient 0).
     */
    constructor(field: GaloisField, coefficients: IntArray) : this(0) {
        require(coefficients.isNotEmpty())
        var first = 0
        while (first < coefficients.size - 1 && coefficients[first] == 0) {
            first++
        }
        d = field
        q = coefficients.copyOfRange(first, coefficients.size)
    }

    /**
     * As a text field's edit buffer: applies commands in order to the value held in q (an empty
     * InputValue at first), each Edit replacing the selection with its text, keeps the result in q
     * and returns it. Other commands are skipped.
     */
    fun t(commands: List<*>): InputValue {
        var value = q as? InputValue ?: InputValue()
        for (command in commands) {
            if (command !is Edit) continue
            val start = minOf(value.selectionStart, value.selectionEnd)
            val end = maxOf(value.selectionStart, value.selectionEnd)
            val text = value.text.substring(0, start) + command.text + value.text.substring(end)
            // As in commitText: a positive position counts from the end of the new text, the rest
            // from its start.
            val cursor = if (command.newCursorPosition > 0) start + command.text.length + command.newCursorPosition - 1
                else start + command.newCursorPosition
            val at = cursor.coerceIn(0, text.length)
            value = InputValue(text, at, at)
        }
        q = value
        return value
    }

    private val gf: GaloisField get() = d as GaloisField
    private val poly: IntArray get() = q as IntArray

    /** The polynomial's degree. */
    fun C(): Int = poly.size - 1

    /** Whether it is the zero polynomial. */
    fun G(): Boolean = poly[0] == 0

    /** The coefficient of x to the power degree. */
    fun B(degree: Int): Int = poly[poly.size - 1 - degree]

    /** The polynomial's value at a. */
    fun y(a: Int): Int {
        if (a == 0) {
            return B(0)
        }
        var result = poly[0]
        for (i in 1 until poly.size) {
            result = (if (a == 1) result else gf.multiply(a, result)) xor poly[i]
        }
        return result
    }

    /** The sum with other, which in this field is also the difference. */
    fun d(other: c0): c0 {
        if (G()) {
            return other
        }
        if (other.G()) {
            return this
        }
        val large = if (poly.size >= other.poly.size) poly else other.poly
        val small = if (large === poly) other.poly else poly
        val offset = large.size - small.size
        val sum = large.copyOf()
        for (i in small.indices) {
            sum[offset + i] = sum[offset + i] xor small[i]
        }
        return c0(gf, sum)
    }

    /** The polynomial times scalar. */
    fun I(scalar: Int): c0 {
        if (scalar == 0) {
            return gf.zero
        }
        if (scalar == 1) {
            return this
        }
        return c0(gf, IntArray(poly.size) { gf.multiply(poly[it], scalar) })
    }
}
