// Stand-in for an obfuscated internal of Material Components' text field (the drop-down menu end
// icon of a field), which no served package exposes; called members only. No part of the app
// builds one.
package com.google.android.material.textfield

/**
 * The drop-down end icon: l is whether the field has focus, m whether the drop-down is shown.
 */
class i {
    /** The field's drop-down text view. */
    lateinit var h: android.widget.AutoCompleteTextView

    @JvmField var l = false
    @JvmField var m = false

    /** Whether the icon shows the drop-down as open. */
    var iconChecked = false

    /** Brings the icon's checked state in line with the focus. */
    fun q() {
        iconChecked = l && m
    }

    fun t(checked: Boolean) {
        iconChecked = checked
    }
}
