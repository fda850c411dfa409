package kotlinx.android.synthetic.main.item_payment_mode.view

import android.view.View
import android.widget.ImageView
import io.ralbetia.padamvx.R

/**
 * The views of item_payment_mode, found by id under a view, as the Kotlin Android Extensions
 * plugin gave them.
 */
val View.image_view_mode: ImageView get() = findViewById(R.id.image_view_mode)

val View.layout_value: View get() = findViewById(R.id.layout_value)
