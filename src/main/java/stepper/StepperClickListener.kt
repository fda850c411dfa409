/*
 * Handles clicks on a Stepper's minus button (direction 0) or plus button (any other direction
 * value). Each click changes stepper.count first, then updates the count text while the count is
 * within limit, disables the pressed button once limit is reached, re-enables the opposite button,
 * and reports the new count to the stepper's listener. limit acts as the lower bound for minus and
 * the upper bound for plus.
 */
package stepper

import component.Stepper
import extensions.getTagString
import android.view.View
import android.widget.TextView
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewRoundButton

class StepperClickListener(val stepper: Stepper,
                           val limit: Int,
                           val direction: Int) :
        View.OnClickListener {
    override fun onClick(v: View) {
        when (direction) {
            0 -> {
                // For example, with limit 0 and count 1, the count drops to 0, the text shows 0
                // and minus is disabled because the count equals limit.
                stepper.count--
                if (stepper.count >= limit) {
                    stepper.view.findViewById<TextView>(R.id.tv_view_stepper1_count).text = stepper.count.toString()
                } else {
                    stepper.view.findViewById<PUITextviewRoundButton>(R.id.btn_minus).isEnabled = false
                }
                if (stepper.count == limit) {
                    stepper.view.findViewById<PUITextviewRoundButton>(R.id.btn_minus).isEnabled = false
                }
                // Stepping down always moves away from the upper bound, so plus is enabled again.
                stepper.view.findViewById<PUITextviewRoundButton>(R.id.btn_plus).isEnabled = true
                // Reading the property once lets the null check and the call use the same value.
                val listener = stepper.listener
                if (listener != null) {
                    listener.onQuantityDecreased(stepper.count, stepper.tag, v.getTagString())
                }
            }
            else -> {
                // For example, with limit 5 and count 4, the count becomes 5, the text shows 5 and
                // plus is disabled because the count equals limit.
                stepper.count++
                if (stepper.count <= limit) {
                    stepper.view.findViewById<TextView>(R.id.tv_view_stepper1_count).text = stepper.count.toString()
                } else {
                    stepper.view.findViewById<PUITextviewRoundButton>(R.id.btn_plus).isEnabled = false
                }
                if (stepper.count == limit) {
                    stepper.view.findViewById<PUITextviewRoundButton>(R.id.btn_plus).isEnabled = false
                }
                // Stepping up always moves away from the lower bound, so minus is enabled again.
                stepper.view.findViewById<PUITextviewRoundButton>(R.id.btn_minus).isEnabled = true
                val listener = stepper.listener
                if (listener != null) {
                    listener.onQuantityIncreased(stepper.count, stepper.tag, v.getTagString())
                }
            }
        }
    }
}
