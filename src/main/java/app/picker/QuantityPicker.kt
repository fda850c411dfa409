package app.picker

import android.content.Context
import android.widget.LinearLayout
import component.Stepper
import stepper.EquipmentSelectionListener

/**
 * The personal equipment rows' stepper: the same minus / count / plus stepper as the seats', given
 * its start count before its upper bound.
 */
fun QuantityPicker(
    context: Context,
    container: LinearLayout,
    min: Int,
    count: Int,
    max: Int,
    tag: String,
    listener: EquipmentSelectionListener?
): Stepper = Stepper(context, container, min, max, count, tag, listener)
