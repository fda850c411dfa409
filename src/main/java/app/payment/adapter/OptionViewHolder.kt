/*
 * Holds one option row's view together with the PaymentModeListener that the row's clicks are
 * reported to.
 */
package app.payment.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OptionViewHolder(val view: View, val listener: PaymentModeListener): RecyclerView.ViewHolder(view)
