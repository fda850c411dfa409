/*
 * Holds one set of rendering arguments and, when called with a composer, forwards all of them to
 * one of two render routines. The constructor used fixes `kind` for good: the one that takes
 * `enabled` before the flags sets 1, which goes to TextContent.render, and the one that takes
 * `innerContent` before the flags sets 0, which goes to c5.f_2.a. Both targets get the same eleven
 * arguments in the same order.
 */
package app.callback

import kotlin.jvm.internal.Lambda

public class ContentLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    val params: U.k_2

    val textStyle: q0.t_2

    val innerContent: Function1<Any?, Any?>

    val tags: Map<*, *>

    val modifier: q0.c_2

    val flagsA: Int

    val flagsB: Int

    val changedFlags: Int

    val defaultFlags: Int

    val enabled: Boolean

    val kind: Int

    /**
     * Sets kind 1, so invoke calls TextContent.render.
     */
    constructor(modifier: q0.c_2, params: U.k_2, textStyle: q0.t_2, enabled: Boolean, flagsA: Int, flagsB: Int, tags: Map<*, *>, innerContent: Function1<Any?, Any?>, changedFlags: Int, defaultFlags: Int) : super(2) {
        kind = 1
        this.modifier = modifier
        this.params = params
        this.textStyle = textStyle
        this.enabled = enabled
        this.flagsA = flagsA
        this.flagsB = flagsB
        this.tags = tags
        this.innerContent = innerContent
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    /**
     * Sets kind 0, so invoke calls c5.f_2.a. The parameter order differs from the other
     * constructor, so check which one a call site matches.
     */
    constructor(modifier: q0.c_2, params: U.k_2, textStyle: q0.t_2, innerContent: Function1<Any?, Any?>, flagsA: Int, enabled: Boolean, flagsB: Int, tags: Map<*, *>, changedFlags: Int, defaultFlags: Int) : super(2) {
        kind = 0
        this.modifier = modifier
        this.params = params
        this.textStyle = textStyle
        this.innerContent = innerContent
        this.flagsA = flagsA
        this.enabled = enabled
        this.flagsB = flagsB
        this.tags = tags
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    public override fun invoke(p1: Any?, p2: Any?): Any? {
        // The first argument must be an I.j_2 or the cast throws ClassCastException. The second
        // argument is never read.
        val composer = p1 as I.j_2
        // Forces the lowest bit on before forwarding: a changedFlags of 6 is passed as 7, and 7
        // stays 7.
        val changed = changedFlags or 1
        if (kind == 0) {
            c5.f_2.a(flagsA, flagsB, changed, defaultFlags, innerContent, composer, params, tags, modifier, textStyle, enabled)
        } else {
            TextContent.render(flagsA, flagsB, changed, defaultFlags, innerContent, composer, params, tags, modifier, textStyle, enabled)
        }
        return Unit
    }
}
