package kotlinx.android.synthetic.main.layout_payment_modes.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R

/**
 * The views of layout_payment_modes, found by id under a view, as the Kotlin Android Extensions
 * plugin gave them.
 */
val View.block_payment_mode_view: LinearLayout get() = findViewById(R.id.block_payment_mode_view)

val View.recycler_payment_mode: RecyclerView get() = findViewById(R.id.recycler_payment_mode)

val View.tv_choose_payment_mode: TextView get() = findViewById(R.id.tv_choose_payment_mode)
