/*
 * Inflates a stepper layout into the container, replacing whatever it held, and shows the starting
 * count. Minus is enabled only while the count is above min, and plus only while it is below max.
 * Each button gets a StepperClickListener holding this stepper, the bound that button checks, and
 * its own code: 0 for minus, 1 for plus.
 */
package component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewRoundButton
import stepper.EquipmentSelectionListener
import stepper.StepperClickListener

/**
 * Minus / count / plus stepper placed in [container]: the count stays within [min] and [max],
 * and [listener] hears each change with the stepper's [tag].
 */
class Stepper(
    context: Context,
    container: LinearLayout,
    min: Int,
    max: Int,
    var count: Int,
    val tag: String,
    val listener: EquipmentSelectionListener?
) {
    /**
     * The view is inflated without attaching it, so init can clear the container first and then
     * add the view itself.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_stepper1, container, false)

    init {
        container.removeAllViews()
        container.addView(view)
        view.findViewById<TextView>(R.id.tv_view_stepper1_count).text = count.toString()
        val minus = view.findViewById<PUITextviewRoundButton>(R.id.btn_minus)
        val plus = view.findViewById<PUITextviewRoundButton>(R.id.btn_plus)
        // With min 0, max 3 and count 0, minus starts disabled and plus enabled.
        minus.isEnabled = count > min
        plus.isEnabled = count < max
        minus.setOnClickListener(StepperClickListener(this, min, 0))
        plus.setOnClickListener(StepperClickListener(this, max, 1))
    }
}
