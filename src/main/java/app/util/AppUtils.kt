/*
 * Static helpers kept in the companion of an abstract class and shared by the app's screens: page
 * navigation (replacing the fragment in MainActivity or starting activities), dialogs and a custom
 * toast, key-event dispatch for systems below API 28, Parcelables kept in a nested "map_state"
 * bundle, 30-bit limb arithmetic and bit repacking, formatting, and small view and JSON setters.
 * Navigation passes the caller's argument map to the next page as one Serializable under
 * "extra-hashmap". navigateToDeepNode reads the weakly held currentActivity, so the drawer screen
 * must have stored itself there first. The key-event helpers share reflection results that are
 * looked up once and then cached in companion fields.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Path
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import app.clicks.ClickDispatcher
import app.core2.KeyEventComponent
import app.core2.UnhandledKeyEventTracker
import app.core2.ViewAttachCompat
import app.core2.ViewKeyCompat
import app.dispatch.DispatchLambda
import app.layout.HashUtils
import app.layout.MultiLambda
import app.screen.BaseActivity
import app.screen.FragmentPage
import app.screen.MenuLabels
import app.screen.NavigationItem
import app.screen.Page
import app.screen.PageIntent
import androidx.appcompat.app.AlertDialog.Builder as Wrapper
import androidx.core.util.Preconditions as Checks
import com.airbnb.lottie.LottieAnimationView
import androidx.core.widget.TextViewCompat
import compat.ColorCompat
import androidx.core.content.ContextCompat as StartCompat
import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetEditor
import debugsettings.DialogConfirmListener
import androidx.appcompat.app.AlertDialog as SimpleAlertDialog
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.sentry.android.core.performance.c_2
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.NumberFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt
import navigation.NavigationMenuAdapter
import navigation.NavigationMenuViewHolder

abstract class AppUtils {

    companion object {

        /**
         * The Dialog key listener field, found by reflection on the first Dialog key event; it
         * stays null when the lookup fails.
         */
        var dialogKeyListenerField: Field? = null
        /**
         * Set after the first lookup attempt, whether or not it succeeded, so a missing field is
         * searched for only once.
         */
        var dialogKeyListenerChecked: Boolean = false

        /**
         * Linear interpolation: fraction 0 gives start and 1 gives stop, and values outside 0..1
         * extrapolate. For example, lerp(10, 20, 0.25) = 0.25·20 + 0.75·10 = 12.5.
         */
        fun lerp(start: Float, stop: Float, fraction: Float): Float {
            return fraction * stop + (1 - fraction) * start
        }

        fun launchNodeInNewTask(startActivity: BaseActivity, args: HashMap<String, Any?>, nodeDestination: Page) {
            // This writes into the caller's map, so the page name travels with the other arguments
            // and the caller sees the added key afterwards.
            args["extra-navigation-data"] = nodeDestination.name
            val context = startActivity.applicationContext
            // The intent is built from the application context rather than the activity, and an
            // activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            val intent = MenuLabels.launcher.createIntent(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            // The whole map travels as one Serializable, so every value in it must be serializable
            // or writing the extras fails.
            bundle.putSerializable("extra-hashmap", args)
            intent.putExtras(bundle)
            StartCompat.startActivity(context, intent, null)
        }

        fun putParcelableInMapState(bundle: Bundle, key: String, parcelable: Parcelable) {
            // The app's class loader is set on both bundles so that Parcelables of app-defined
            // classes can be unparcelled. getParcelableFromMapState does the same when reading.
            val classLoader = AppUtils::class.java.classLoader
            Checks.checkNotNull(classLoader)
            bundle.classLoader = classLoader
            // Entries live in a nested "map_state" bundle, which is created when absent and
            // written back below so that a new one is kept.
            var bundleMapState = bundle.getBundle("map_state")
            if (bundleMapState == null) {
                bundleMapState = Bundle()
            }

            bundleMapState.classLoader = classLoader
            bundleMapState.putParcelable(key, parcelable)
            bundle.putBundle("map_state", bundleMapState)
        }

        fun hideKeyboard(activity: Activity) {
            val inputManager = activity.getSystemService("input_method") as InputMethodManager
            val currentFocusedView = activity.currentFocus
            // With no focused view there is no window token to pass, so the keyboard is left as it
            // is.
            if (currentFocusedView != null) {
                inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
            }
        }

        fun navigateToDeepNode(activity: Activity, deepNode: Pair<NavigationItem, PageIntent?>, args: HashMap<*, *>?, shouldFinish: Boolean) {
            // The target is the activity stored in currentActivity, not the activity passed in.
            // The passed one is used only by the finish step at the end.
            val menuRef = currentActivity
            var bundle: Bundle? = null
            val currentActivity = menuRef.get() as MainActivity?
            if (currentActivity != null) {
                val node = deepNode.first
                val nodeName = node.name
                currentActivity.title = MenuLabels.label(currentActivity, nodeName)
                val menuAdapter: NavigationMenuAdapter = currentActivity.mMenuNavigationAdapter
                // Exactly the holders whose node name matches get a bold label and the selected
                // state. All others are reset to the default typeface and unselected, so a
                // previous highlight does not remain.
                for (holder: NavigationMenuViewHolder in menuAdapter.holders) {
                    val container = holder.container
                    if (holder.node.name == nodeName) {
                        val label = container.findViewById<TextView>(R.id.tv_menu_navigation_item)
                        setBold(label)
                        container.isSelected = true
                        continue
                    }
                    container.isSelected = false
                    val label = container.findViewById<TextView>(R.id.tv_menu_navigation_item)
                    label.typeface = Typeface.DEFAULT
                }
                currentActivity.setupToolbar()
                (currentActivity.findCachedView(R.id.toolbar) as Toolbar)
                    .setNavigationOnClickListener(ClickDispatcher(17, currentActivity))
                currentActivity.closeDrawer()
                // The new fragment gets the argument map under "extra-hashmap" only when args is
                // non-null; otherwise its arguments are left untouched.
                val fragment = node.createFragment()
                val fragmentArgs: Bundle?
                if (args != null) {
                    fragmentArgs = Bundle()
                    fragmentArgs.putSerializable("extra-hashmap", args)
                } else {
                    fragmentArgs = null
                }
                if (fragmentArgs != null) {
                    fragment.arguments = fragmentArgs
                }
                val transaction = currentActivity.supportFragmentManager.beginTransaction()
                transaction.replace(currentActivity.fragmentContainerId, fragment, null)
                // Adding to the back stack lets Back return to the previous page.
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, at the cost of losing it on restore.
                transaction.addToBackStack("")
                transaction.commitAllowingStateLoss()
                // When the pair also carries a PageIntent, that activity is started on top of the
                // fragment change, with the same arguments.
                val nodeIntent = deepNode.second
                if (nodeIntent != null) {
                    val intent = nodeIntent.createIntent(currentActivity)
                    if (args != null) {
                        bundle = Bundle()
                        bundle.putSerializable("extra-hashmap", args)
                    }
                    if (bundle != null) {
                        intent.putExtras(bundle)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    currentActivity.startActivity(intent)
                }
            }
            if (shouldFinish) {
                activity.finish()
            }
        }

        /**
         * The action bar's onMenuKeyEvent method, found by reflection on the first menu key press;
         * it stays null if the class has no such method.
         */
        var onMenuKeyEventMethod: Method? = null
        var menuKeyMethodChecked: Boolean = false

        /**
         * Returns whether the event was consumed. On API 28 and later it hands the event to
         * component.superDispatchKeyEvent. Below that it repeats the framework order: for an
         * Activity, the action bar's menu handling, then the window, then unhandled-key listeners
         * on the decor view, then KeyEvent.dispatch; for a Dialog, its key listener first; for
         * anything else, listeners on the given view, then the component.
         */
        fun dispatchKeyEventCompat(component: KeyEventComponent?, view: View?, callback: Window.Callback?, keyEvent: KeyEvent): Boolean {
            // A null component consumes nothing.
            if (component == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 28) {
                return component.superDispatchKeyEvent(keyEvent)
            }
            val state: KeyEvent.DispatcherState? = null
            // result starts as true, so an event handled by the action bar, the window or an
            // unhandled-key listener counts as consumed. Only KeyEvent.dispatch can turn it false.
            var result = true
            if (callback is Activity) {
                // onUserInteraction is called for each key event, as Activity.dispatchKeyEvent
                // does, before any handler sees it.
                callback.onUserInteraction()
                val window = callback.window
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = callback.actionBar
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        if (!menuKeyMethodChecked) {
                            try {
                                onMenuKeyEventMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (e: NoSuchMethodException) {
                            }
                            menuKeyMethodChecked = true
                        }
                        val method = onMenuKeyEventMethod
                        if (method != null) {
                            try {
                                val consumed = method.invoke(actionBar, keyEvent)
                                // Only a Boolean true from the action bar stops dispatch here;
                                // false, null or a failed invocation lets the window have the
                                // event.
                                if (consumed != null && consumed as Boolean) {
                                    return result
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                    }
                }
                if (!window.superDispatchKeyEvent(keyEvent)) {
                    val decorView = window.decorView
                    if (!ViewKeyCompat.dispatchUnhandledKeyEvent(decorView, keyEvent)) {
                        // Without a decor view, the null dispatcher state declared above is
                        // passed.
                        result = keyEvent.dispatch(callback, if (decorView != null) decorView.keyDispatcherState else state, callback)
                    }
                }
                return result
            }
            if (callback is Dialog) {
                if (!dialogKeyListenerChecked) {
                    try {
                        // mOnKeyListener is a private Dialog field, read by reflection because
                        // Dialog has no public getter for its key listener.
                        val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        dialogKeyListenerField = field
                        field.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    dialogKeyListenerChecked = true
                }
                val field = dialogKeyListenerField
                val listener: DialogInterface.OnKeyListener? = if (field != null) {
                    try {
                        field.get(callback) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                } else {
                    null
                }
                // A listener that returns true consumes the event and result stays true. Otherwise
                // the window and decor view get it as in the Activity branch.
                if (listener == null || !listener.onKey(callback, keyEvent.keyCode, keyEvent)) {
                    val window = callback.window!!
                    if (!window.superDispatchKeyEvent(keyEvent)) {
                        val decorView = window.decorView
                        if (!ViewKeyCompat.dispatchUnhandledKeyEvent(decorView, keyEvent)) {
                            result = keyEvent.dispatch(callback, if (decorView != null) decorView.keyDispatcherState else state, callback)
                        }
                    }
                }
                return result
            }
            // Neither an Activity nor a Dialog: the view's unhandled-key listeners go first, and
            // the component handles the event only if they decline it.
            return (view != null && ViewKeyCompat.dispatchUnhandledKeyEvent(view, keyEvent)) || component.superDispatchKeyEvent(keyEvent)
        }

        fun showToast(context: Context, label: String?) {
            val inflater = LayoutInflater.from(context)
            val bottomSnackBarView = inflater.inflate(R.layout.view_simple_bottom_snackbar, null)
            val snackbarTextView = bottomSnackBarView.findViewById<TextView>(R.id.snackbar_text)
            // The text view stays invisible, though still taking its space, when label is null, so
            // the toast shows only the background.
            snackbarTextView.setVisibility(View.INVISIBLE)
            if (label != null) {
                snackbarTextView.setVisibility(View.VISIBLE)
                snackbarTextView.setText(label)
            }

            // The toast uses the application context, so it does not hold on to the calling
            // activity.
            val toast = Toast(context.getApplicationContext())
            bottomSnackBarView.setBackgroundColor(ColorCompat.getColor(context.getApplicationContext(), R.color.bottom_sheet_snackbar_background_color))
            toast.setGravity(8388695, 0, 0)
            toast.setDuration(1)
            toast.setView(bottomSnackBarView)
            toast.show()
        }

        /**
         * Builder.show() creates and displays the dialog at once. Each button runs its action
         * through DialogConfirmListener, and the returned dialog is already showing.
         */
        fun showMessageDialog(activity: Context, bodyText: String, title: String? = null, positiveText: String?, negativeText: String?, positiveAction: (() -> Any?)? = null, negativeAction: (() -> Any?)? = null): SimpleAlertDialog {
            val wrapper = Wrapper(activity)
            wrapper.setTitle(title)
            wrapper.setMessage(bodyText)
            wrapper.setNegativeButton(negativeText, DialogConfirmListener(negativeAction, 3))
            wrapper.setPositiveButton(positiveText, DialogConfirmListener(positiveAction, 4))
            return wrapper.show()
        }

        fun showErrorDialog(context: Context, error: String, positiveText: String? = null, negativeText: String?, onPositive: (() -> Any?)? = null, onNegative: (() -> Any?)? = null): SimpleAlertDialog {
            // Builds the dialog from a custom layout rather than the builder's buttons, so each
            // button's click handler is set here and dismisses the dialog itself before running
            // its action.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null)
            dialogView.findViewById<TextView>(R.id.dialog_message).setText(error)
            val positiveAction = { onPositive?.invoke() }
            val dialog = Wrapper(context).create()
            val dialogBtn1 = dialogView.findViewById<Button>(R.id.btn1)
            dialogBtn1.setText(negativeText)
            // btn1 is the negative button and is set up even when negativeText is null.
            dialogBtn1.setOnClickListener { dialog.dismiss(); onNegative?.invoke() }
            // A second button is shown only when positiveText is given. In that case btn1's start
            // is re-attached to fake_guide and its end constraint cleared, so the two buttons sit
            // side by side instead of btn1 taking the whole row.
            if (positiveText != null) {
                val positiveButton = dialogView.findViewById<Button>(R.id.btn_positive)
                setVisible(positiveButton)
                val dialogBtn2 = dialogView.findViewById<Button>(R.id.btn_positive)
                dialogBtn2.setText(positiveText)
                dialogBtn2.setOnClickListener { dialog.dismiss(); positiveAction() }
                val constraintSetEditor = ConstraintSetEditor()
                val constraintLayout = dialogView as ConstraintLayout
                constraintSetEditor.clone(constraintLayout)
                constraintSetEditor.connect(R.id.btn1, 6, R.id.fake_guide, 6, 0)
                constraintSetEditor.clear(R.id.btn1, 7)
                constraintSetEditor.applyTo(constraintLayout)
            }

            dialog.setView(dialogView)
            // The context must be an Activity, or this cast throws. A finishing activity gets the
            // dialog back without it being shown, since showing a window for a finishing activity
            // can fail.
            if (!(context as Activity).isFinishing()) {
                dialog.show()
            }

            return dialog
        }

        /**
         * An alert with one button (buttonText) that runs onButtonClick: the error dialog, or with
         * a title the message dialog. onDismiss runs when the alert closes.
         */
        fun alert(context: Context, message: String, title: String? = null, buttonText: String?, onButtonClick: (() -> Any?)? = null, onDismiss: (() -> Any?)? = null): SimpleAlertDialog {
            // With a title, the message dialog is used with buttonText as its negative button;
            // without one, the error dialog, where buttonText labels btn1. In both cases only that
            // one button is given text.
            val dialog = if (title != null) showMessageDialog(context, message, title, null, buttonText, null, onButtonClick)
                else showErrorDialog(context, message, null, buttonText, null, onButtonClick)
            if (onDismiss != null) dialog.setOnDismissListener { onDismiss() }
            return dialog
        }

        /** showErrorDialog as the callers that hand on the mask of the arguments they left out call it. */
        fun showDialog(context: Context, error: String, positiveText: String?, negativeText: String?, onPositive: (() -> Any?)?, onNegative: (() -> Any?)?, defaults: Int): SimpleAlertDialog =
            showErrorDialog(context, error, positiveText, negativeText, onPositive, onNegative)

        fun showLoadingDialog(context: Context): SimpleAlertDialog {
            val loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_searching_ride, null)
            // The Lottie animation is loaded from the asset file by name and played with the
            // repeat count set below.
            val loadingAnimation = loadingView.findViewById<View>(R.id.searching_ride_lottie) as LottieAnimationView
            loadingAnimation.setAnimation("loading_search.json")
            loadingAnimation.playAnimation()
            loadingAnimation.setPadding(0, 0, 0, 0)
            loadingAnimation.setRepeatCount(-1)
            val wrapper = Wrapper(context)
            wrapper.setView(loadingView)
            val dialog = wrapper.show()
            val window = dialog.getWindow()
            if (window != null) {
                // Only the width is fixed here, at 400 pixels; the height is set by the second
                // argument.
                window.setLayout(400, -2)
            }

            return dialog
        }

        fun openHomeScreen(activity: Activity) {
            val homeIntent = MenuLabels.home.createIntent(activity)
            // Assigning flags replaces any flags set by createIntent, so only CLEAR_TOP applies:
            // an existing home activity in the task is brought back and those above it are
            // finished.
            homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(homeIntent)
        }

        /**
         * Backport of unhandled-key listener dispatch for systems below API 28; on newer systems
         * it returns false and does nothing. Returns true when a view had captured this key code,
         * even if that view is gone or no listener handled the event.
         */
        fun handleUnhandledKeyEvent(view: View, event: KeyEvent): Boolean {
            val animatorMap = ViewKeyCompat.animatorMap
            val sdkInt = Build.VERSION.SDK_INT
            var handled = false
            if (sdkInt < 28) {
                val trackedViews = UnhandledKeyEventTracker.trackedViews
                // Each root view keeps its own tracker in a view tag, created on first use.
                var tracker = view.getTag(2131297574) as UnhandledKeyEventTracker?
                if (tracker == null) {
                    tracker = UnhandledKeyEventTracker()
                    tracker.viewsWithListeners = null
                    tracker.capturedKeys = null
                    tracker.lastDispatchedEvent = null
                    view.setTag(2131297574, tracker)
                }
                val lastEvent = tracker.lastDispatchedEvent
                // The same event object can reach this method more than once during one dispatch.
                // The weak reference lets it be handled only the first time; a repeat returns
                // false.
                if (lastEvent == null || lastEvent.get() !== event) {
                    tracker.lastDispatchedEvent = WeakReference(event)
                    if (tracker.capturedKeys == null) {
                        tracker.capturedKeys = SparseArray()
                    }
                    val capturedKeys = tracker.capturedKeys!!
                    var receiverRef: Reference<*>? = null
                    // On key up, the receiver captured for that key code is removed after it is
                    // looked up, so the key press ends there and a later event with that code does
                    // not reach that receiver.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val index = capturedKeys.indexOfKey(event.keyCode)
                        if (index >= 0) {
                            receiverRef = capturedKeys.valueAt(index) as WeakReference<*>
                            capturedKeys.removeAt(index)
                        }
                    }
                    if (receiverRef == null) {
                        receiverRef = capturedKeys.get(event.keyCode) as WeakReference<*>?
                    }
                    if (receiverRef != null) {
                        val receiver = receiverRef.get() as View?
                        if (receiver != null && ViewAttachCompat.isAttachedToWindow(receiver)) {
                            val listeners = receiver.getTag(2131297575) as ArrayList<*>?
                            if (listeners != null) {
                                // The last listener added goes first; one that handles the event
                                // ends the round.
                                for (i in listeners.indices.reversed()) {
                                    if ((listeners[i] as ViewCompat.OnUnhandledKeyEventListenerCompat).onUnhandledKeyEvent(receiver, event)) break
                                }
                            }
                        }
                        handled = true
                    }
                }
            }
            return handled
        }

        // Negates a 30-bit limb number in place and returns its sign.
        fun subtractInPlace(`val`: IntArray, len: Int): Int {
            // Limbs are stored low first, 30 bits each. Every limb but the top one is masked back
            // to 30 bits, and the shift carries the borrow (-1) into the next limb. The top limb
            // keeps the full signed value. For example, [1, 0] becomes [0x3fffffff, -1], which is
            // -2^30 + 2^30 - 1 = -1, and -1 is returned.
            val last = len - 1
            var carry = 0
            for (i in 0 until last) {
                carry -= `val`[i]
                `val`[i] = carry and 0x3fffffff
                carry = carry shr 30
            }
            carry += -`val`[last]
            `val`[last] = carry
            return carry shr 30
        }

        /**
         * Adds val into the array named carry, limb by limb, with the same 30-bit layout as
         * subtractInPlace. For example, len 2, carry [0x3fffffff, 0] plus [1, 0] gives sum 2^30 in
         * limb 0, stored as 0 with 1 carried up, so the result is [0, 1] and 1 shr 30 = 0 is
         * returned.
         */
        fun addInPlace(len: Int, carry: IntArray, `val`: IntArray): Int {
            val last = len - 1
            var sum = 0
            for (i in 0 until last) {
                sum += carry[i] + `val`[i]
                carry[i] = sum and 0x3fffffff
                sum = sum shr 30
            }
            sum += carry[last] + `val`[last]
            carry[last] = sum
            return sum shr 30
        }

        fun copyMapOptions(from: Bundle?, to: Bundle?) {
            // If either bundle is null, nothing is copied. Entries missing from the source are
            // skipped rather than cleared in the target.
            if (from != null && to != null) {
                val mapOptions = getParcelableFromMapState(from, "MapOptions")
                if (mapOptions != null) {
                    putParcelableInMapState(to, "MapOptions", mapOptions)
                }
                val streetViewOptions = getParcelableFromMapState(from, "StreetViewPanoramaOptions")
                if (streetViewOptions != null) {
                    putParcelableInMapState(to, "StreetViewPanoramaOptions", streetViewOptions)
                }
                val camera = getParcelableFromMapState(from, "camera")
                if (camera != null) {
                    putParcelableInMapState(to, "camera", camera)
                }
                // position and the low-bit ambient flag sit at the top level of the bundle, not in
                // "map_state", so they are copied directly.
                if (from.containsKey("position")) {
                    to.putString("position", from.getString("position") as String?)
                }
                if (from.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
                    to.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", from.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false))
                }
            }
        }

        fun getParcelableFromMapState(bundle: Bundle, key: String): Parcelable? {
            val classLoader = AppUtils::class.java.classLoader
            Checks.checkNotNull(classLoader)
            bundle.classLoader = classLoader
            // With no "map_state" bundle there is nothing to unparcel, so null is returned without
            // reading the key.
            val bundleMapState = bundle.getBundle("map_state") ?: return null
            bundleMapState.classLoader = classLoader
            return bundleMapState.getParcelable(key)
        }

        fun isUnitInterval(value: Double?, isMax: Boolean): Boolean {
            // A null value yields isMax, so a missing bound can be accepted or rejected depending
            // on which end it is. NaN is rejected, and 0.0 and 1.0 are inside the range (1.01 is
            // not).
            return if (value == null) isMax else !value.isNaN() && value >= 0.0 && value <= 1.0
        }

        /**
         * Repacks fromBits bits from 30-bit limbs in a into 32-bit words in r, low first. Limbs
         * are pulled into a 64-bit carry until it holds at least the next word's bits. For
         * fromBits 64: limbs 0 and 1 give 60 bits, word 0 takes 32 and leaves 28; limb 2 raises
         * this to 58, and word 1 takes 32. So three limbs fill two words.
         */
        fun repackBits30To32(fromBits: Int, a: IntArray, r: IntArray) {
            var carry = 0L
            var inXi = 0
            var outXi = 0
            var bitsInCarry = 0
            var bitsRemaining = fromBits
            while (bitsRemaining > 0) {
                val targetSize = minOf(32, bitsRemaining)
                while (bitsInCarry < targetSize) {
                    // toLong keeps a negative limb's sign, so a negative limb fills the higher
                    // bits of carry with ones.
                    carry = carry or (a[inXi].toLong() shl bitsInCarry)
                    bitsInCarry += 30
                    inXi++
                }
                r[outXi++] = carry.toInt()
                // The unsigned shift drops the emitted word and keeps the leftover bits at the
                // bottom.
                carry = carry ushr 32
                bitsInCarry -= 32
                bitsRemaining -= 32
            }
        }

        fun navigateToNode(activity: Activity, nodeDestination: Page, args: HashMap<*, *>?) {
            // A FragmentPage is shown as a fragment inside MainActivity; from another screen the
            // app starts over from its launcher with the node's name. Otherwise the page is
            // started as an activity when it is a PageIntent, and ignored if it is not.
            if (nodeDestination is FragmentPage) {
                (activity as? MainActivity)?.let {
                    // Fragments opened this way are not added to the back stack, unlike in
                    // navigateToDeepNode and navigateFragmentToNode.
                    val fragment = nodeDestination.createFragment()
                    val fragmentArgs: Bundle?
                    if (args != null) {
                        fragmentArgs = Bundle()
                        fragmentArgs.putSerializable("extra-hashmap", args)
                    } else {
                        fragmentArgs = null
                    }
                    if (fragmentArgs != null) {
                        fragment.arguments = fragmentArgs
                    }
                    val transaction = it.supportFragmentManager.beginTransaction()
                    transaction.replace(it.fragmentContainerId, fragment, null)
                    transaction.commitAllowingStateLoss()
                    return
                }
                (activity as? BaseActivity)?.let {
                    @Suppress("UNCHECKED_CAST")
                    launchNodeInNewTask(it, HashMap(args as Map<String, Any?>? ?: emptyMap()), nodeDestination)
                    return
                }
            }
            // This is also reached for a FragmentPage when the activity is neither a MainActivity
            // nor a BaseActivity.
            if (nodeDestination is PageIntent) {
                val intent = nodeDestination.createIntent(activity)
                var bundle: Bundle? = null
                if (args != null) {
                    bundle = Bundle()
                    bundle.putSerializable("extra-hashmap", args)
                }
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                activity.startActivity(intent)
            }
        }

        fun navigateFragmentToNode(source: Fragment, node: Page, args: HashMap<*, *>?) {
            val page: Any = node
            // A FragmentPage is placed in MainActivity, a PageIntent started as an activity, and any
            // other node (one that names a state) opens nothing.
            if (page is FragmentPage) {
                // The fragment is built before the activity is checked; if the fragment is
                // detached from its activity, it is dropped and nothing is shown.
                val fragment = page.createFragment()
                val fragmentArgs: Bundle?
                if (args != null) {
                    fragmentArgs = Bundle()
                    fragmentArgs.putSerializable("extra-hashmap", args)
                } else {
                    fragmentArgs = null
                }
                if (fragmentArgs != null) {
                    fragment.arguments = fragmentArgs
                }
                val mainActivity = source.activity as? MainActivity
                if (mainActivity != null) {
                    val transaction = mainActivity.supportFragmentManager.beginTransaction()
                    transaction.replace(mainActivity.fragmentContainerId, fragment, null)
                    transaction.addToBackStack("")
                    transaction.commitAllowingStateLoss()
                }
            } else if (node is PageIntent) {
                val context: Context? = source.activity
                if (context != null) {
                    val intent = node.createIntent(context)
                    // Assigning flags replaces any set by createIntent, so CLEAR_TASK is the only
                    // flag on the intent.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    var bundle: Bundle? = null
                    if (args != null) {
                        bundle = Bundle()
                        bundle.putSerializable("extra-hashmap", args)
                    }
                    if (bundle != null) {
                        intent.putExtras(bundle)
                    }
                    context.startActivity(intent)
                }
            }
        }

        /**
         * Big-endian: 0x01020304 gives [1, 2, 3, 4]. The top byte needs no mask, because ushr 24
         * leaves only 8 bits.
         */
        fun intToBytes(bits: Int): ByteArray {
            return byteArrayOf(
                (bits ushr 24).toByte(),
                ((bits ushr 16) and 0xFF).toByte(), ((bits ushr 8) and 0xFF).toByte(),
                (bits and 0xFF).toByte()
            )
        }

        /**
         * Works like Arrays.copyOf: a longer result is padded with zeros and a shorter one
         * truncated, so copying [1, 2, 3] to length 2 gives [1, 2] and to length 5 gives [1, 2, 3,
         * 0, 0]. A negative length throws IllegalArgumentException.
         */
        fun copyOfFloats(original: FloatArray, newLength: Int): FloatArray {
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val length = original.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val count = Math.min(newLength, length)
            val result = FloatArray(newLength)
            System.arraycopy(original, 0, result, 0, count)
            return result
        }

        fun getColumnIndexSafe(cursor: Cursor, columnName: String): Int {
            val index = cursor.getColumnIndex(columnName)
            // When the plain name is not found, the backtick-quoted form is tried. If that is
            // missing too, getColumnIndexOrThrow throws IllegalArgumentException.
            return if (index >= 0) index else cursor.getColumnIndexOrThrow("`$columnName`")
        }

        fun Spannable.applySpan(values: Any, startPosition: Int, endPosition: Int) {
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range does not take on
            // the span.
            this.setSpan(values, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Repacks inBits bits from 32-bit words in a into 30-bit limbs in r, low first. Words are
         * read unsigned through the 0xffffffff mask. One word per pass is enough because 32 ≥ 30.
         * For inBits 64: limb 0 takes 30 of 32 bits, limb 1 takes 2 + 28 from word 1, and limb 2
         * takes the last 4 bits, so r needs three entries.
         */
        fun repackBits32To30(inBits: Int, a: IntArray, r: IntArray) {
            var carry = 0L
            var inXi = 0
            var outXi = 0
            var bitsInCarry = 0
            var bitsRemaining = inBits
            while (bitsRemaining > 0) {
                if (bitsInCarry < minOf(30, bitsRemaining)) {
                    carry = carry or ((a[inXi].toLong() and 0xffffffffL) shl bitsInCarry)
                    bitsInCarry += 32
                    inXi++
                }
                r[outXi++] = carry.toInt() and 0x3fffffff
                carry = carry ushr 30
                bitsInCarry -= 30
                bitsRemaining -= 30
            }
        }

        fun formatPrice(price: String, currencyCode: String?): String {
            // The price must parse as a number, or toFloat throws NumberFormatException. Working
            // in Float can round amounts with many digits.
            val priceFloat = price.toFloat()
            val formatted: String
            if (currencyCode != null) {
                // An unknown currency code makes Currency.getInstance throw
                // IllegalArgumentException. A known code is formatted with the symbol, separators
                // and digits of the default locale.
                val currency = Currency.getInstance(currencyCode)
                val currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
                currencyFormat.currency = currency
                formatted = currencyFormat.format(priceFloat)
            } else if (priceFloat == priceFloat.roundToInt().toFloat()) {
                formatted = "" + priceFloat.toInt()
            } else {
                formatted = String.format("%.2f", priceFloat)
            }
            return formatted
        }

        fun highlightKeywords(context: Context, text: String, vararg keywords: String): SpannableString {
            val spannable = SpannableString(text)

            for (keyword in keywords) {
                // Only the first occurrence of each keyword is styled. An empty keyword matches at
                // index 0 and gets a zero-length span.
                val startIndex = text.indexOf(keyword)
                if (startIndex != -1) {
                    val endIndex = startIndex + keyword.length
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        ForegroundColorSpan(ColorCompat.getColor(context, android.R.color.holo_red_light)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            return spannable
        }

        // Replaces each "#VAR" placeholder with a positional format argument, then formats.
        fun formatWithVars(template: String, vararg vars: Any?): String {
            var str = template
            // The placeholders are counted on the original template, and each pass replaces the
            // first remaining "#VAR", so they are numbered from the left. "From #VAR to #VAR" with
            // ("A", "B") becomes "From %1$s to %2$s", then "From A to B".
            val m = Pattern.compile("#VAR").matcher(str)

            var i = 1
            while (m.find()) {
                val replText = "%" + i + "\$s"
                str = str.replaceFirst("#VAR", replText)
                i++
            }

            // Any other % in the template is also read by String.format. Fewer vars than
            // placeholders throws MissingFormatArgumentException.
            return String.format(str, *vars)
        }

        fun toCalendarWithoutSeconds(date: Date): Calendar {
            // Uses the default time zone. Only seconds and milliseconds are cleared, so two dates
            // in the same minute give equal calendars.
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = date
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.SECOND, 0)
            return calendar
        }

        fun fiveBitField(value: Int, shift: Int): Int {
            // Reads the 5 bits starting at bit shift: value 0b1110000 with shift 4 gives 0b111 =
            // 7.
            return (value shr shift) and 0x1f
        }

        /**
         * The drawer activity, set when it is created; held weakly.
         */
        var currentActivity: WeakReference<Activity> = WeakReference(null)

        fun show(view: View?) {
            // These helpers ignore a null view. show and setVisible do the same thing, as do hide
            // and setGone.
            view?.visibility = View.VISIBLE
        }

        fun setVisible(view: View?) {
            view?.visibility = View.VISIBLE
        }

        fun hide(view: View?) {
            // GONE also frees the view's space in the layout, unlike setInvisible.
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
            // Both settings apply only when textView is non-null.
            textView?.typeface = Typeface.DEFAULT_BOLD
            textView?.isAllCaps = true
        }

        /** Gives the text view the design system's plain text style. */
        fun setPUITextStyle(textView: TextView?) {
            textView?.let { TextViewCompat.setTextAppearance(it, R.style.PUI_Textview_Simple) }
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
                // With a null value, JSONObject.put removes the key instead of storing JSON null.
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
        fun hasSeveral(list: List<*>): Boolean = list.size > 1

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

        /**
         * Returns a new list, so changing it leaves the original list as it is.
         */
        fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

        /**
         * Rounds the two top corners of the view's shape background to radius pixels (the bottom ones
         * stay square). A background that is not a shape is left as it is.
         */
        fun setTopCornerRadius(view: View?, radius: Float) {
            // mutate() gives this view its own copy of the drawable's state, so other views
            // sharing the same background drawable keep their corners.
            val background = view?.background?.mutate() as? android.graphics.drawable.GradientDrawable ?: return
            // The radii go in pairs, clockwise from top-left: top-left, top-right, bottom-right,
            // bottom-left.
            background.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }

        /**
         * Sets the margins in pixels when the view's layout params have margins.
         */
        fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
            val params = view?.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
            params.setMargins(left, top, right, bottom)
            // Setting the params back makes the view ask for a new layout, so the new margins take
            // effect.
            view.layoutParams = params
        }

        /**
         * Sets to 0 the margins picked by mask (1 left, 2 top, 4 right, 8 bottom), keeping the others.
         */
        fun resetMargins(view: View?, mask: Int) {
            val params = view?.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
            // For example, mask 5 (1 + 4) sets the left and right margins to 0 and keeps top and
            // bottom.
            params.setMargins(
                if (mask and 1 != 0) 0 else params.leftMargin,
                if (mask and 2 != 0) 0 else params.topMargin,
                if (mask and 4 != 0) 0 else params.rightMargin,
                if (mask and 8 != 0) 0 else params.bottomMargin
            )
            view.layoutParams = params
        }

    }
}
