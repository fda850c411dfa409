// Stand-in for an obfuscated class that R8 merged under androidx.appcompat.widget, which no served
// package holds: a spinner selection listener shared by several screens ([kind] tells which),
// remembering the selected position; called members only.
package androidx.appcompat.widget

import android.view.View
import android.widget.AdapterView

class C0(val kind: Int, val target: Any?) : AdapterView.OnItemSelectedListener {
    /** The position last selected, or -1. */
    var selected: Int = -1

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        selected = -1
    }
}
