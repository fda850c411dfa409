/*
 * Shows a list of payment methods as rows, each with its icon, and highlights the entry whose name
 * matches selectedMode with a black background and a white icon. Each row's click is routed
 * through a ClickDispatcher built from the holder, the constant 5 and that row's method.
 */
package app.payment.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import app.ui.extensions.getColorCompat
import io.ralbetia.padamvx.R
import kotlinx.android.synthetic.main.item_payment_mode.view.*

class PaymentModeAdapter(val context: Context, val selectedMode: PaymentMethodView?, val modes: List<PaymentMethodView>, val listener: PaymentModeListener) : RecyclerView.Adapter<ModeViewHolder>() {
        // The view is inflated with attach set to false because RecyclerView adds it to the parent
        // itself, and every holder shares the adapter's single listener.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeViewHolder {

            val view = LayoutInflater.from(context).inflate(R.layout.item_payment_mode, parent, false)

            return ModeViewHolder(view = view, listener = listener)

        }

        // Each bind first resets the tint to black, the background to transparent and the click
        // handler, because a recycled row may still carry the highlight of an earlier position.
        // Only then is the selected style applied. Selection is matched by name, so methods that
        // share a name are all highlighted, and when selectedMode is null no row is.
        override fun onBindViewHolder(holder: ModeViewHolder, position: Int) {

            val mode = modes[position]
            val modeIcon = mode.icon

            holder.view.apply {
                image_view_mode.setImageDrawable(modeIcon)
                image_view_mode.setColorFilter(Color.BLACK)
                layout_value.setBackgroundColor(Color.TRANSPARENT)
                layout_value.setOnClickListener(ClickDispatcher(holder, 5, mode))
                selectedMode?.let {
                    if (it.name == modes[position].name){
                        layout_value.setBackgroundColor(this@PaymentModeAdapter.context.getColorCompat(R.color.black))
                        image_view_mode.setColorFilter(Color.WHITE)
                    }
                }
            }
        }

        override fun getItemCount(): Int = modes.size

    }
