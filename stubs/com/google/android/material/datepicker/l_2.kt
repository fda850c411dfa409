// Stand-in for an obfuscated internal of Material Components' date picker (its calendar view),
// which no served package exposes; called members only.
package com.google.android.material.datepicker

import androidx.recyclerview.widget.RecyclerView

/** The calendar: [v1] lists its months and [y] is the month being browsed. */
class l_2(val v1: RecyclerView) {
    var y: r_2? = null
}
