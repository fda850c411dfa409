package customfields

import android.content.Context
import android.widget.LinearLayout
import app.config.FieldConfig
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONObject

/**
 * Builds one text field per territory custom field inside a container, and reads their values
 * back as the "custom_fields" object of a profile request. kind tells the form it serves (0 sign
 * up, 1 profile edit).
 */
class CustomFieldsHolder(val kind: Int) {
    private val fields = ArrayList<Pair<FieldConfig, TextInputEditText>>()

    /**
     * Replaces the container's content with the fields, in their configured order, each prefilled
     * from values under its key. Required fields get " *" after their name.
     */
    fun bind(context: Context, container: LinearLayout, configs: List<FieldConfig>, values: Map<*, *>?) {
        container.removeAllViews()
        fields.clear()
        for (config in configs.sortedBy { it.order }) {
            val layout = TextInputLayout(context)
            val editText = TextInputEditText(layout.context)
            layout.hint = if (config.required) String.format("%s *", config.displayName) else config.displayName
            values?.get(config.key)?.let { editText.setText(it.toString()) }
            layout.addView(editText)
            container.addView(layout)
            fields.add(Pair(config, editText))
        }
    }

    fun isRequired(): Boolean = fields.any { it.first.required }

    /**
     * The entered values by key, or null when a required field is empty; that field then shows
     * an error.
     */
    fun toJson(context: Context): JSONObject? {
        val json = JSONObject()
        var complete = true
        for ((config, editText) in fields) {
            val text = editText.text.toString()
            (editText.parent?.parent as? TextInputLayout)?.error = null
            if (config.required && text.isEmpty()) {
                (editText.parent?.parent as? TextInputLayout)?.error = String.format("%s *", config.displayName)
                complete = false
            } else if (text.isNotEmpty()) {
                json.put(config.key, text)
            }
        }
        return if (complete) json else null
    }
}
