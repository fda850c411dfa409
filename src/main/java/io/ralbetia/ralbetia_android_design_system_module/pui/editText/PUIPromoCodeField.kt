/*
 * Provides a promo-code input made of a layout inflated into this ConstraintLayout: an uppercase
 * single-line edit text, a leading icon and a close icon. Typing drives setState, which swaps the
 * border tint, the leading icon and the close-icon visibility, and each edit is forwarded to
 * promoCodeInterface as onTextChanged or onClear. Child views are reached through findCachedView,
 * so the layout must be inflated before any child getter runs. The constructor ends with
 * setState(PromoCodeState.EMPTY) to apply the starting look.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.editText

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import compat.ColorCompat
import compat.ColorStateListCompat
import compat.DrawableUtils
import androidx.core.text.HtmlCompat
import inputs.PromoCodeInterface
import inputs.PromoCodeState
import io.ralbetia.ralbetia_android_design_system_module.R

class PUIPromoCodeField : ConstraintLayout {

    lateinit var view: View
    var promoCodeInterface: PromoCodeInterface? = null

    /**
     * Each access goes through findCachedView and a non-null cast, so a layout without this id
     * throws on first use.
     */
    private val editText: PUIEditTextWithBackEvent
        get() = findCachedView(R.id.editText) as PUIEditTextWithBackEvent

    private val icClose: ImageView
        get() = findCachedView(R.id.ic_close) as ImageView

    private val ivPromoCodeOutlined: ImageView
        get() = findCachedView(R.id.ivPromoCodeOutlined) as ImageView

    constructor(context: Context, attrs: AttributeSet?) : super(
        ContextThemeWrapper(
            context,
            DEFAULT_MODE
        ), attrs, 2131951933
    ) {
        // View.inflate with a non-null root attaches the layout to this view and returns that
        // root, so view refers to this field itself.
        view = View.inflate(this.context, 2131493136, this)
        icClose.setOnClickListener {
            clearInput()
            promoCodeInterface?.onClear()
        }

        editText.setHintTextColor(
            ColorCompat.getColor(
                this.context, R.color.pui2_color_500
            )
        )
        // Replaces any existing filters with AllCaps, so typed or pasted text is stored uppercase,
        // e.g. "save10" becomes "SAVE10".
        editText.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        editText.textSize = 16f
        editText.setSingleLine()
        editText.inputType =
            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        // Only gaining focus is handled: the container gets the default style and the close icon
        // is shown. Losing focus leaves the look as it was.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setBackgroundResource(R.drawable.inline_tooltip_background)
                showDefaultStyle()
                icClose.visibility = View.VISIBLE
            }
        }

        if (null != attrs) {
            val a = this.context.obtainStyledAttributes(
                attrs,
                R.styleable.PUIPromoCodeField, 0, 0
            )
            val text_hint = a.getString(R.styleable.PUIPromoCodeField_pui2_text_hint)

            // A pui2_text_hint attribute replaces initialText; without it the hint text stays
            // empty.
            text_hint?.let {
                initialText = text_hint
            }
            a.recycle()
        }
        // The wrapping happens once, here: "PROMO" becomes "<b>PROMO</b>" and renders bold through
        // fromHtml. Setting initialText later does not change the hint.
        initialText = "<b>$initialText</b>"

        editText.hint = HtmlCompat.fromHtml(initialText, 0)

        // Focus leaves the container and it stops being focusable, then the edit text takes focus.
        // Returning false still lets the edit text handle the touch itself.
        editText.setOnTouchListener { _, _ ->
            view.clearFocus()
            view.isFocusable = false

            editText.isCursorVisible = true
            editText.isFocusable = true
            editText.requestFocus()
            false
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any non-empty text, even one character, moves to VALIDATE and reports the text;
                // empty text moves to EMPTY and reports onClear. The state is set before the
                // listener is told.
                when (s.isNotEmpty()) {
                    true -> setState(PromoCodeState.VALIDATE).also {
                        promoCodeInterface?.onTextChanged(s)
                    }
                    else -> setState(PromoCodeState.EMPTY).also {
                        promoCodeInterface?.onClear()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Only the search action reports the current text, returning false so the default handling
        // for that action still runs; every other action returns true and is consumed here.
        editText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                promoCodeInterface?.onTextChanged(v.text)
                return@setOnEditorActionListener false
            }
            true
        }

        setState(PromoCodeState.EMPTY)

    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        // A null result is stored, but it is looked up again on the next call, because a stored
        // null and a missing key read the same.
        if (cached == null) {
            cached = findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    /**
     * After construction this holds the bold-wrapped hint, not the raw text.
     */
    var initialText: String = ""

    /**
     * If the icon drawable cannot be loaded, the tint is skipped and the leading image is cleared.
     */
    fun showDefaultStyle() {
        setBackgroundResource(R.drawable.pui_promo_code_border)
        backgroundTintList =
            ColorStateListCompat.getColorStateList(context, R.color.pui2_focused_border_color)
        val colorLeadingIcon = DrawableUtils.getDrawable(context, R.drawable.ic_promo_code_outlined)
        colorLeadingIcon?.setTint(ColorCompat.getColor(context, 2131034945))
        ivPromoCodeOutlined.setImageDrawable(colorLeadingIcon)
        icClose.visibility = View.VISIBLE
    }

    fun clearInput() {
        showDefaultStyle()
        // Clearing non-empty text fires the TextWatcher's empty branch.
        editText.text?.clear()
        editText.clearFocus()
        // Hidden last because showDefaultStyle, called first, makes the close icon visible.
        icClose.visibility = View.GONE
    }

    fun setState(state: PromoCodeState) {
        // Branches on the enum's declaration position, not its name, so reordering PromoCodeState
        // changes which look each state gets. Positions above 2 change nothing.
        when (state.ordinal) {
            0 -> {
                clearInput()
            }
            1 -> {
                showDefaultStyle()
            }
            // Tints the border with the negative border color and shows an untinted icon loaded by
            // numeric id, keeping the close icon visible.
            2 -> {
                setBackgroundResource(R.drawable.pui_promo_code_border)
                backgroundTintList =
                    ColorStateListCompat.getColorStateList(context, R.color.pui2_negative_border_color)
                val colorLeadingIcon = DrawableUtils.getDrawable(context, 2131165708)

                ivPromoCodeOutlined.setImageDrawable(colorLeadingIcon)
                icClose.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Passed as the theme id to ContextThemeWrapper in the constructor.
         */
        const val DEFAULT_MODE = 0
    }
}
