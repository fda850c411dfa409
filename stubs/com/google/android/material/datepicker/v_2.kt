// Stand-in for an obfuscated internal of Material Components' date picker (the adapter of its
// month list), which no served package exposes; called members only.
package com.google.android.material.datepicker

/** The month list's adapter; [c] holds the bounds, whose start month ([Bounds.c]) is position 0. */
class v_2(val c: Bounds) {
    class Bounds(val c: r_2)
}
