// Stand-in for an obfuscated internal of Material Components' date picker (a month of the
// calendar), which no served package exposes; called members only.
package com.google.android.material.datepicker

import java.util.Calendar

/** The month that holds [calendar]'s date; [c] is its first day, at midnight UTC. */
class r_2(calendar: Calendar) {
    val c: Calendar = B_2.c(calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
}
