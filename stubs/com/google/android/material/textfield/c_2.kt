// Stand-in for an obfuscated internal of Material Components' text field (the clear-text end icon
// of a field), which no served package exposes; called members only. No part of the app builds
// one.
package com.google.android.material.textfield

/**
 * The clear-text end icon: shown while the field has text.
 */
class c_2 {
    /** Whether the icon is shown. */
    var iconVisible = false

    /** Whether the icon should be shown now. */
    var hasText = false

    fun u(): Boolean = hasText

    fun t(visible: Boolean) {
        iconVisible = visible
    }
}
