package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import compat.ColorCompat
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.core.widget.TextViewCompat
import android.graphics.Typeface
import app.screen.FragmentPage
import app.screen.MenuLabels
import app.screen.NavigationItem
import app.screen.Page
import app.screen.PageIntent
import com.airbnb.lottie.LottieAnimationView
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Currency
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * App-wide helpers: view visibility and text style, formatting, dialogs, and navigation between
 * the screen nodes of [MenuLabels].
 */
object AppUtils {

    /**
     * The drawer activity, set when it is created; held weakly.
     */
    var currentActivity: WeakReference<Activity>? = null

    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun setVisible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    fun setGone(view: View?) {
        view?.visibility = View.GONE
    }

    fun enable(view: View?) {
        view?.isEnabled = true
    }

    fun disable(view: View?) {
        view?.isEnabled = false
    }

    fun setBold(textView: TextView?) {
        textView?.typeface = Typeface.DEFAULT_BOLD
    }

    fun setBoldAllCaps(textView: TextView?) {
        textView?.typeface = Typeface.DEFAULT_BOLD
        textView?.isAllCaps = true
    }

    /** Gives the text view the design system's plain text style. */
    fun setPUITextStyle(textView: TextView?) {
        textView?.let { TextViewCompat.setTextAppearance(it, R.style.PUI_Textview_Simple) }
    }

    /**
     * Hides the soft keyboard of the focused view; without a focused view the keyboard is left as is.
     */
    fun hideKeyboard(activity: Activity) {
        val focusedView = activity.currentFocus ?: return
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    /**
     * The view's tag as a string (the analytics key of a clickable view), or null when it has none.
     */
    fun getTagString(view: View): String? = view.tag as? String

    /** text with its accents and other diacritics taken off ("Évry" gives "Evry"). */
    fun removeDiacritics(text: String): String =
        java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

    /** Whether text contains query, ignoring case and diacritics. */
    fun containsIgnoreAccents(text: String, query: String): Boolean =
        removeDiacritics(text).contains(removeDiacritics(query), true)

    /**
     * Puts value under key; a value JSONObject refuses (such as a NaN number) is left out and its
     * stack trace printed.
     */
    fun putJson(json: org.json.JSONObject, key: String, value: Any?) {
        try {
            json.put(key, value)
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * True when the text is neither null nor empty.
     */
    fun isNotEmpty(text: CharSequence?): Boolean = text != null && text.isNotEmpty()

    /**
     * True when the list holds more than one entry, so that there is a choice to make.
     */
    fun isOne(list: List<*>): Boolean = list.size > 1

    /**
     * Replaces each "#VAR" placeholder with the next value, in order.
     */
    fun formatWithVars(template: String, vararg vars: Any?): String {
        var str = template
        val m = Pattern.compile("#VAR").matcher(template)
        var i = 1
        while (m.find()) {
            str = str.replaceFirst("#VAR", "%" + i + "\$s")
            i++
        }
        return String.format(str, *vars)
    }

    /**
     * The price in the currency's format, or without currency as a whole number or with two
     * decimals.
     */
    fun formatPrice(price: String, currencyCode: String?): String {
        val priceFloat = price.toFloat()
        return if (currencyCode != null) {
            val currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
            currencyFormat.currency = Currency.getInstance(currencyCode)
            currencyFormat.format(priceFloat)
        } else if (priceFloat == priceFloat.roundToInt().toFloat()) {
            "" + priceFloat.toInt()
        } else {
            String.format("%.2f", priceFloat)
        }
    }

    /**
     * Shows the label in the app's bottom bar style as a long toast; a null label shows the bar
     * without text.
     */
    fun showToast(context: Context, label: String?) {
        val bottomSnackBarView = LayoutInflater.from(context).inflate(R.layout.view_simple_bottom_snackbar, null)
        val snackbarTextView = bottomSnackBarView.findViewById<TextView>(R.id.snackbar_text)
        snackbarTextView.visibility = View.INVISIBLE
        if (label != null) {
            snackbarTextView.visibility = View.VISIBLE
            snackbarTextView.text = label
        }
        // The application context keeps the toast from holding the activity.
        val toast = Toast(context.applicationContext)
        bottomSnackBarView.setBackgroundColor(ColorCompat.getColor(context.applicationContext, R.color.bottom_sheet_snackbar_background_color))
        toast.setGravity(8388695, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        @Suppress("DEPRECATION")
        toast.view = bottomSnackBarView
        toast.show()
    }

    /**
     * The text with the first occurrence of each keyword in bold red.
     */
    fun highlightKeywords(context: Context, text: String, vararg keywords: String): SpannableString {
        val spannable = SpannableString(text)
        for (keyword in keywords) {
            val startIndex = text.indexOf(keyword)
            if (startIndex != -1) {
                val endIndex = startIndex + keyword.length
                spannable.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(ColorCompat.getColor(context, android.R.color.holo_red_light)),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    /**
     * Shows an error message with one button (negativeText), and a second one when positiveText is
     * given. Each button closes the dialog and then runs its action.
     */
    fun showErrorDialog(context: Context, error: String, positiveText: String? = null, negativeText: String?,
                        onPositive: (() -> Any?)? = null, onNegative: (() -> Any?)? = null): AlertDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null)
        dialogView.findViewById<TextView>(R.id.dialog_message).text = error
        val dialog = AlertDialog.Builder(context).setView(dialogView).create()
        val negativeButton = dialogView.findViewById<Button>(R.id.btn1)
        negativeButton.text = negativeText
        negativeButton.setOnClickListener {
            dialog.dismiss()
            onNegative?.invoke()
        }
        if (positiveText != null) {
            val positiveButton = dialogView.findViewById<Button>(R.id.btn_positive)
            setVisible(positiveButton)
            positiveButton.text = positiveText
            positiveButton.setOnClickListener {
                dialog.dismiss()
                onPositive?.invoke()
            }
            // With two buttons the first one ends at the guide, leaving room for the second.
            val constraintLayout = dialogView as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(R.id.btn1, ConstraintSet.END, R.id.fake_guide, ConstraintSet.END, 0)
            constraintSet.clear(R.id.btn1, ConstraintSet.START)
            constraintSet.applyTo(constraintLayout)
        }
        if (!(context is Activity && context.isFinishing)) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Shows the searching animation in a dialog, 400 pixels wide, until the caller dismisses it.
     */
    fun showLoadingDialog(context: Context): AlertDialog {
        val loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_searching_ride, null)
        val loadingAnimation = loadingView.findViewById<LottieAnimationView>(R.id.searching_ride_lottie)
        loadingAnimation.setAnimation("loading_search.json")
        loadingAnimation.playAnimation()
        loadingAnimation.setPadding(0, 0, 0, 0)
        loadingAnimation.repeatCount = -1
        val dialog = AlertDialog.Builder(context).setView(loadingView).show()
        dialog.window?.setLayout(400, -2)
        return dialog
    }

    /**
     * Asks a question with a positive and a negative button, each running its action.
     */
    fun showMessageDialog(activity: Context, bodyText: String, title: String? = null, positiveText: String?,
                          negativeText: String?, positiveAction: (() -> Any?)? = null,
                          negativeAction: (() -> Any?)? = null): AlertDialog {
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(bodyText)
            .setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
            .setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
            .show()
    }

    private fun argumentsOf(args: HashMap<*, *>?): Bundle? {
        if (args == null) return null
        val bundle = Bundle()
        bundle.putSerializable("extra-hashmap", args)
        return bundle
    }

    /**
     * Places the fragment of a node in MainActivity's content container; with addToBackStack, Back
     * returns to the previous one.
     */
    private fun placeFragment(activity: MainActivity, node: FragmentPage, args: HashMap<*, *>?, addToBackStack: Boolean) {
        val fragment = node.createFragment()
        argumentsOf(args)?.let { fragment.arguments = it }
        val transaction = activity.supportFragmentManager.beginTransaction()
            .replace(activity.fragmentContainerId, fragment, null)
        if (addToBackStack) transaction.addToBackStack("")
        transaction.commitAllowingStateLoss()
    }

    /**
     * Opens a node: a fragment node is placed in MainActivity (and ignored elsewhere), an activity
     * node is started with the args under "extra-hashmap".
     */
    fun navigateToNode(activity: Activity, node: Page, args: HashMap<*, *>?) {
        if (node is FragmentPage) {
            if (activity is MainActivity) {
                placeFragment(activity, node, args, false)
            }
            return
        }
        if (node is PageIntent) {
            val intent = node.createIntent(activity)
            argumentsOf(args)?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
    }

    /**
     * Opens a node from a fragment: a fragment node goes on MainActivity's back stack, an activity
     * node starts as a new task.
     */
    fun navigateFragmentToNode(fragment: Fragment, node: Page, args: HashMap<*, *>?) {
        if (node is FragmentPage) {
            val mainActivity = fragment.activity as? MainActivity ?: return
            placeFragment(mainActivity, node, args, true)
        } else if (node is PageIntent) {
            val context = fragment.activity ?: return
            val intent = node.createIntent(context)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            argumentsOf(args)?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    /**
     * Brings the drawer activity back to the top, closing the screens above it.
     */
    fun openHomeScreen(activity: Activity) {
        val homeIntent = MenuLabels.home.createIntent(activity)
        homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(homeIntent)
    }

    /**
     * Opens a menu entry in the drawer activity (selecting its row), then the activity of the deep
     * node over it when there is one. Both get the args.
     */
    fun navigateToDeepNode(activity: AppCompatActivity, deepNode: Pair<NavigationItem, PageIntent?>,
                           args: HashMap<*, *>?, shouldFinish: Boolean) {
        val mainActivity = currentActivity?.get() as? MainActivity
        if (mainActivity != null) {
            val node = deepNode.first
            mainActivity.title = MenuLabels.label(mainActivity, node.name)
            for (holder in mainActivity.mMenuNavigationAdapter.holders) {
                val label = holder.container.findViewById<TextView>(R.id.tv_menu_navigation_item)
                val selected = holder.node.name == node.name
                holder.container.isSelected = selected
                if (selected) setBold(label) else label.typeface = Typeface.DEFAULT
            }
            mainActivity.setupToolbar()
            mainActivity.closeDrawer()
            placeFragment(mainActivity, node, args, true)
            val nodeIntent = deepNode.second
            if (nodeIntent != null) {
                val intent = nodeIntent.createIntent(mainActivity)
                argumentsOf(args)?.let { intent.putExtras(it) }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mainActivity.startActivity(intent)
            }
        }
        if (shouldFinish) {
            activity.finish()
        }
    }

    /**
     * True when the key is absent or holds JSON null.
     */
    fun isJsonNull(json: org.json.JSONObject, key: String): Boolean = json.isNull(key)

    /**
     * The map as a JSON object, so it travels as one nested value of a request body.
     */
    fun mapToJson(map: Map<*, *>): org.json.JSONObject = org.json.JSONObject(map)

    /**
     * The number of items in a list.
     */
    fun countItems(list: List<*>): Int = list.size

    /**
     * The units a list holds, counting a null list as empty: an item with a count (a personal
     * equipment) gives its count, a list its size, anything else one.
     */
    fun sumSizes(list: List<*>?): Int = list.orEmpty().sumOf { item ->
        when (item) {
            is app.model.PaymentInfo -> item.count
            is Collection<*> -> item.size
            else -> 1
        }
    }

    /**
     * Hides the view but keeps its space in the layout.
     */
    fun setInvisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /**
     * Cuts the text into pieces of two characters: "1225" gives ["12", "25"].
     */
    fun splitIntoPairs(text: String): List<String> = text.chunked(2)

    /**
     * The rides' total price.
     */
    fun sumWeights(rides: List<app.model.Ride>): Double = rides.sumOf { it.price }

    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

    /**
     * Rounds the two top corners of the view's shape background to radius pixels (the bottom ones
     * stay square). A background that is not a shape is left as it is.
     */
    fun setTopCornerRadius(view: View?, radius: Float) {
        val background = view?.background?.mutate() as? android.graphics.drawable.GradientDrawable ?: return
        background.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }

    /**
     * Sets the margins in pixels when the view's layout params have margins.
     */
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view?.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    /**
     * Sets to 0 the margins picked by mask (1 left, 2 top, 4 right, 8 bottom), keeping the others.
     */
    fun resetMargins(view: View?, mask: Int) {
        val params = view?.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.setMargins(
            if (mask and 1 != 0) 0 else params.leftMargin,
            if (mask and 2 != 0) 0 else params.topMargin,
            if (mask and 4 != 0) 0 else params.rightMargin,
            if (mask and 8 != 0) 0 else params.bottomMargin
        )
        view.layoutParams = params
    }
}
