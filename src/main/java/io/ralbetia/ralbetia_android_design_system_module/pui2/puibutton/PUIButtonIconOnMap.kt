/*
 * Map icon button: if enabled is false at construction, a fixed drawable id is set as its tinted
 * background.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.util.AttributeSet
import widget.ImageButtonWithTint

class PUIButtonIconOnMap(context:Context, attributeSet: AttributeSet): ImageButtonWithTint(context,attributeSet, 2131951939) {
    init {
        if (!enabled) {
          setTintedBackground(2131165895)
        }
    }
}
