package app.textinput

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import io.ralbetia.padamvx.R

/**
 * A masked text field of a form, with an icon that shows or hides the password.
 */
class PasswordInputField(context: Context, attrs: AttributeSet?, valueChangeListener: () -> Unit) :
    TextInputField(context, attrs, valueChangeListener) {

    private val icon: ImageView = mView.findViewById(R.id.iv_text_input_icon)

    fun setEditTextInputType(variation: Int) {
        inputField.inputType = InputType.TYPE_CLASS_TEXT or variation
    }

    fun setTransformationMethod(method: TransformationMethod?) {
        inputField.transformationMethod = method
        // Setting the method moves the cursor to the start; it is put back at the end.
        inputField.setSelection(inputField.text.length)
    }

    fun setCustomIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE
    }

    fun setOnClickIconListener(listener: View.OnClickListener) {
        icon.setOnClickListener(listener)
    }
}
