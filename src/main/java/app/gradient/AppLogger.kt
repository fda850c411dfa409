/*
 * Holds one integer, installInfo, that different callers read in different ways. It is a logging
 * threshold, a count of gradient stops, a delay for an animation value, and a tag copied into x_2
 * objects. The JSON reader method turns a flat list of numbers into stop positions and opaque
 * colours, then applies opacity stops by linear interpolation. Log calls can go through a lazily
 * created shared instance, and tagFor builds tag strings. Changing the field through setLevel or
 * the parser affects every other use.
 */
package app.gradient

import android.graphics.Color
import android.util.Log
import java.util.ArrayList
import w.j0_2
import ya.x_2

class AppLogger(@JvmField var installInfo: Int) : i2.A_2, j0_2, ya.s_2 {
    constructor() : this(3)

    /**
     * Both arguments are ignored, and installInfo starts at 0.
     */
    constructor(i: Int, i2: Int) : this(0)

    // Reads position/red/green/blue quadruples, then optional position/opacity pairs.
    @Throws(cb.a_2::class)
    override fun a(jsonReader: j2.a_2, f: Float): Any {
        // Every number in the input goes here, whether or not it is wrapped in an array. Colour
        // quadruples come first and opacity pairs follow.
        val list = ArrayList<Float>()
        val isArray = jsonReader.N() == 1
        if (isArray) {
            jsonReader.b()
        }
        while (jsonReader.H()) {
            list.add(jsonReader.J().toFloat())
        }
        if (isArray) {
            jsonReader.i()
        }
        // A value of -1 means the stop count is unknown, so it is taken from the list size. For
        // example, 8 numbers give 8 / 4 = 2 stops. Assigning it changes installInfo for all later
        // calls.
        if (installInfo == -1) {
            installInfo = list.size / 4
        }
        val dArry1 = FloatArray(this.installInfo)
        val colors = IntArray(this.installInfo)
        var r = 0
        var g = 0
        var b = 0
        var r_ = 0
        var theLen = 0
        while (true) {
            // theLen is kept after the loop and marks where the opacity pairs begin. For two stops
            // it is 8.
            theLen = this.installInfo * 4
            if (r_ >= theLen) {
                break
            }
            val position = r_ / 4
            val value = list.get(r_).toDouble()
            when (r_ % 4) {
                0 -> dArry1[position] = value.toFloat()
                // Channel inputs are fractions from 0 to 1, scaled to 0–255 and truncated. For
                // example, 0.5 gives 127.
                1 -> r = (value * 255.0).toInt()
                2 -> g = (value * 255.0).toInt()
                3 -> {
                    b = (value * 255.0).toInt()
                    // The colour is only written once blue arrives, so each stop gets the r and g
                    // read just before it. Alpha stays at 255 until the opacity pass.
                    colors[position] = Color.argb(255, r, g, b)
                }
            }
            r_++
        }
        // This object pairs the positions and colours. Its arrays a and b are indexed together
        // below, and b is overwritten in place.
        val colors1 = f2.c_2(dArry1, colors)
        if (list.size > theLen) {
            var f3 = 0.0
            // Each opacity stop takes two numbers, so 4 extra numbers give 2 opacity stops.
            val position2 = (list.size - theLen) / 2
            val stopPositions = DoubleArray(position2)
            val stopOpacities = DoubleArray(position2)
            var i3 = 0
            var i4 = theLen
            while (true) {
                if (i4 >= list.size) {
                    break
                }
                // Parity only picks position versus opacity because theLen is a multiple of 4. The
                // first extra number therefore always sits at an even index.
                if (i4 % 2 == 0) {
                    stopPositions[i3] = list.get(i4).toDouble()
                } else {
                    stopOpacities[i3] = list.get(i4).toDouble()
                    i3++
                }
                i4++
            }
            var i5 = 0
            while (i5 < colors1.b.size) {
                val color = colors1.b[i5]
                val position = colors1.a[i5].toDouble()
                var r_w = 1
                var d2_w: Double
                // Finds the first opacity stop whose position is at or beyond this colour's
                // position and interpolates from the stop before it. With stops (0, 1.0) and (1,
                // 0.5) and a colour at 0.5, d2_w is 0.5, so alpha is (0.5 - 1.0) * 0.5 + 1.0 =
                // 0.75, and 0.75 * 255 truncates to 191.
                while (true) {
                    if (r_w >= position2) {
                        // If no later opacity stop is found, the last opacity is used for the
                        // remaining colours.
                        f3 = stopOpacities[position2 - 1] * 255.0
                        break
                    }
                    val d3 = stopPositions[r_w - 1]
                    val d4 = stopPositions[r_w]
                    if (d4 >= position) {
                        val d6 = stopOpacities[r_w - 1]
                        val d7 = stopOpacities[r_w]
                        d2_w = (position - d3) / (d4 - d3)
                        f3 = ((d7 - d6) * d2_w + d6) * 255.0
                        break
                    }
                    r_w++
                }
                // Only alpha changes. Red, green and blue keep the values from the first pass.
                colors1.b[i5] = Color.argb(f3.toInt(), Color.red(color), Color.green(color), Color.blue(color))
                i5++
            }
        }
        return colors1
    }

    override fun b(): Boolean {
        return false
    }

    override fun i(): Int {
        return 0
    }

    /**
     * installInfo works as a minimum level, so debug output appears only when it is 3 or lower.
     * Only the first throwable is passed on, and any others are dropped.
     */
    fun debug(s: String?, s1: String?, vararg throwableArr: Throwable?) {
        if (this.installInfo <= 3) {
            if (throwableArr.size < 1) {
                Log.d(s, s1)
            } else {
                Log.d(s, s1, throwableArr[0])
            }
        }
    }

    override fun g(): Int {
        return this.installInfo
    }

    fun info(s: String?, s1: String?, vararg throwableArr: Throwable?) {
        if (this.installInfo <= 4) {
            if (throwableArr.size < 1) {
                Log.i(s, s1)
            } else {
                Log.i(s, s1, throwableArr[0])
            }
        }
    }

    fun warn(s: String?, s1: String?, vararg throwableArr: Throwable?) {
        if (this.installInfo <= 5) {
            if (throwableArr.size < 1) {
                Log.w(s, s1)
            } else {
                Log.w(s, s1, throwableArr[0])
            }
        }
    }

    fun error(s: String?, s1: String?, vararg throwableArr: Throwable?) {
        if (this.installInfo <= 6) {
            if (throwableArr.size < 1) {
                Log.e(s, s1)
            } else {
                Log.e(s, s1, throwableArr[0])
            }
        }
    }

    /**
     * Only 0, 1, 2, 3 and 23 are accepted, and any other value throws. Because installInfo also
     * gates the log methods, a value of 23 silences all of them.
     */
    fun setLevel(i: Int) {
        val intValue = if (i != 0) {
            if (i != 0) {
                if (i != 2 && i != 1 && i != 23 && i != 3) {
                    throw IllegalArgumentException("Invalid environment value $i")
                }
                i
            } else {
                0
            }
        } else {
            i
        }
        this.installInfo = intValue
    }

    override fun h(j: Long, initialValue: w.n_2, targetValue: w.n_2, initialVelocity: w.n_2): w.n_2 {
        // Holds initialValue until j reaches installInfo times one million, then jumps to
        // targetValue with no blending.
        return if (j < installInfo * 1000000L) {
            initialValue
        } else targetValue
    }

    override fun j(j: Long, initialValue: w.n_2, targetValue: w.n_2, initialVelocity: w.n_2): w.n_2 {
        return initialVelocity
    }

    override fun f(t: ya.t_2): ya.t_2 {
        // An existing x_2 whose b already equals installInfo is reused after resetting a to 0.
        // Otherwise a new one is made, copying c through f when the input was an x_2.
        val existing = if (t is x_2) t else null
        if (existing != null && existing.b == this.installInfo) {
            existing.a = 0
            return existing
        }
        val created = x_2()
        created.a = 0
        created.b = this.installInfo
        if (existing != null) {
            created.c = existing.c
            created.d = existing.d
            created.e = existing.e
            created.f = existing.f
        }
        return created
    }

    companion object {
        @JvmField
        var instance: AppLogger? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppLogger {
            // Synchronized, so concurrent first calls create only one instance. That instance
            // starts at level 3.
            if (instance == null) {
                instance = AppLogger(3)
            }
            return instance!!
        }

        @JvmStatic
        fun tagFor(s: String): String {
            val length = s.length
            // The capacity of 23 fits the 3-character prefix plus at most 20 characters of s.
            // Longer names are cut to their first 20 characters.
            val sb = StringBuilder(23)
            sb.append("WM-")
            if (length >= 20) {
                sb.append(s.substring(0, 20))
            } else {
                sb.append(s)
            }
            return sb.toString()
        }
    }
}
