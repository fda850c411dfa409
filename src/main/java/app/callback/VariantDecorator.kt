/*
 * Wraps an inner composable slot: it derives change flags, then either skips or calls the inner
 * function with the masked flags. The three shared instances differ only in `variant`, which
 * invoke never reads, so all three behave the same.
 */
package app.callback

import kotlin.jvm.internal.Lambda

public class VariantDecorator(arity: Int, val variant: Int) : Lambda<Any?>(arity), Function3<Any?, Any?, Any?, Any?> {
    public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val innerTextField = p1 as Function2<Any?, Any?, Any?>
        val composer = p2 as I.j_2
        var dirty = (p3 as Number).toInt()
        // Example: p3 of 0 has no bits in 14 set, so dirty becomes 4 when
        // composer.e(innerTextField) returns true, otherwise 2.
        if ((dirty and 14) == 0) {
            dirty = dirty or if ((composer as I.v_2).e(innerTextField)) 4 else 2
        }
        // Parsed as (dirty and 91) xor 18, so the call is skipped only when dirty masked by 91
        // equals exactly 18 and w() is true. Dirty 18 can skip, while dirty 2 always invokes.
        if ((dirty and 91 xor 18) == 0 && (composer as I.v_2).w()) {
            (composer as I.v_2).J()
        } else {
            innerTextField.invoke(composer, dirty and 14)
        }
        return Unit
    }

    public companion object {
        @JvmField
        val VariantOne: VariantDecorator = VariantDecorator(3, 0)

        @JvmField
        val VariantTwo: VariantDecorator = VariantDecorator(3, 1)

        @JvmField
        val VariantThree: VariantDecorator = VariantDecorator(3, 2)

    }
}
