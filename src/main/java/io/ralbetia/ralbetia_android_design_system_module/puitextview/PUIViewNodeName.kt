/*
 * Builds a horizontal row of an icon beside a vertical stack of name and date texts, all created
 * in code. The name and icon properties read and write the child views directly, and the setters
 * go through them. The date line starts hidden and setNodeDate shows it once given text.
 */
package io.ralbetia.ralbetia_android_design_system_module.puitextview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Node of a ride (pickup or drop-off): its icon, its name and, once set, its date under the name.
 */
class PUIViewNodeName(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private val iconView = ImageView(context)
    private val nameView =
        AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_Text), null, 0)
    private val dateView =
        AppCompatTextView(ContextThemeWrapper(context, R.style.PUI2_Textview_Label), null, 0)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        // 8 dp of start padding, turned into pixels (16 px at density 2.0), keeps the texts clear
        // of the icon.
        texts.setPaddingRelative((8 * resources.displayMetrics.density).toInt(), 0, 0, 0)
        texts.addView(nameView)
        texts.addView(dateView)
        dateView.visibility = View.GONE
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 gives the texts all the width the icon leaves.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * The node's name (or address) as shown.
     */
    var nodeymap: CharSequence?
        get() = nameView.text
        set(value) {
            nameView.text = value
        }

    var iconImageDrawable: Drawable?
        get() = iconView.drawable
        set(value) {
            iconView.setImageDrawable(value)
        }

    fun setName(name: CharSequence?) {
        nodeymap = name
    }

    /**
     * Does the same as setName: both replace the name text.
     */
    fun setNodeText(text: CharSequence?) {
        nodeymap = text
    }

    fun setNodeIcon(icon: Drawable?) {
        iconImageDrawable = icon
    }

    /**
     * An empty or null date hides the date line.
     */
    fun setNodeDate(date: CharSequence?) {
        dateView.text = date
        // Visibility follows the text, so an empty date leaves no blank line.
        dateView.visibility = if (date.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
