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
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.s0_2
import actions.ActionLambda
import anim.AnimationComposition
import animatable.KeyframedFloatValue
import animatable.KeyframedValue
import apiclient.ApiClient
import apiclient.ConnectionCallbacks
import apiclient.ConnectionFailedListener
import app.clicks.ClickDispatcher
import app.contacts.ClickHandler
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
import app.ui.Wrapper
import borders.BorderSpec
import checks.Checks
import com.airbnb.lottie.LottieAnimationView
import common.CommonUtils
import compat.ColorCompat
import compat.StartCompat
import constraints.ConstraintSetEditor
import crypto.KeyAlgorithm
import debugsettings.DialogConfirmListener
import dialog.DialogParams
import dialog.SimpleAlertDialog
import display.DisplayUtils
import draw.DrawCallbackModifier
import geometry.PointOffset
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.sentry.T0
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
import json.JsonStreamReader
import jwk.JwkOperation
import jwk.JwkType
import jwk.JwkUse
import listeners.ClickLambda
import mathutil.Rounding
import natutil.NatChecks
import navigation.NavigationMenuAdapter
import navigation.NavigationMenuViewHolder
import net.ParsedUrl
import netutil.UrlUtils
import parsers.KeyframesParser
import parsers.ValueParsers
import readers.ReaderException
import runtime.snapshot.ComposerEngine
import runtime.snapshot.ComposerHolder
import runtime.snapshot.StateHolderNode
import shapes.OutlineShape
import snapshots.MutableStateSnapshot
import snapshots.ObservingSnapshot
import snapshots.Snapshots
import snapshots.StateSnapshot
import surfaces.SurfaceLayout
import text.StringJoins
import theme.ColorLocals
import theme.ColorTheme
import theme.ShapeLocals
import theme.ShapeTheme
import theme.SurfaceRestart
import ui.EmptyModifier
import ui.FactoryModifier
import ui.Modifier2
import units.ScreenDensity
import units.TextUnitTypes
import units.TextUnitValues
import vector.PathNode

abstract class AppUtils {

    open fun buildClient(context: Context, looper: Looper, settings: c_2, arg: Any?, callbacks: ConnectionCallbacks, failedListener: ConnectionFailedListener): ApiClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    fun createClient(context: Context, looper: Looper, settings: c_2, arg: Any?, callbacks: ConnectionCallbacks, failedListener: ConnectionFailedListener): ApiClient {
        return buildClient(context, looper, settings, arg, callbacks, failedListener)
    }

    companion object {

        var dialogKeyListenerField: Field? = null
        var dialogKeyListenerChecked: Boolean = false

        fun pathDataEquals(pathData1: Array<PathNode>?, pathData2: Array<PathNode>?): Boolean {
            // Only command letters and parameter counts are compared, not parameter values, so
            // paths that differ only in coordinates count as equal. A null on either side,
            // including both, gives false.
            if (pathData1 == null || pathData2 == null) {
                return false
            } else if (pathData1.size != pathData2.size) {
                return false
            } else {
                for (i in pathData1.indices) {
                    if (pathData1[i].type != pathData2[i].type || pathData1[i].params.size != pathData2[i].params.size) {
                        return false
                    }
                }
                return true
            }
        }

        fun lerp(start: Float, stop: Float, fraction: Float): Float {
            // The result is not clamped: fraction 0 gives start and 1 gives stop. lerp(10, 20,
            // 0.25) = 0.25·20 + 0.75·10 = 12.5.
            return fraction * stop + (1 - fraction) * start
        }

        /**
         * Adds the destination name to the caller's args map, which changes that map. The
         * application context has no task of its own, hence FLAG_ACTIVITY_NEW_TASK.
         */
        fun launchNodeInNewTask(startActivity: BaseActivity, args: HashMap<String, Any?>, nodeDestination: Page) {
            args["extra-navigation-data"] = nodeDestination.name
            val context = startActivity.applicationContext
            val intent = MenuLabels.launcher.createIntent(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            bundle.putSerializable("extra-hashmap", args)
            intent.putExtras(bundle)
            StartCompat.startActivity(context, intent, null)
        }

        fun putParcelableInMapState(bundle: Bundle, key: String, parcelable: Parcelable) {
            // The class loader is set before reading nested bundles so the parcelables in them can
            // be unparcelled. It is set on the outer bundle and on map_state alike.
            val classLoader = AppUtils::class.java.classLoader
            Checks.checkNotNull(classLoader)
            bundle.classLoader = classLoader
            // Other entries already in map_state are kept. The bundle is created when missing and
            // always stored back.
            var bundleMapState = bundle.getBundle("map_state")
            if (bundleMapState == null) {
                bundleMapState = Bundle()
            }

            bundleMapState.classLoader = classLoader
            bundleMapState.putParcelable(key, parcelable)
            bundle.putBundle("map_state", bundleMapState)
        }

        fun hideKeyboard(activity: Activity) {
            // With no focused view there is no window token to pass, so the keyboard is left as
            // is.
            val inputManager = activity.getSystemService("input_method") as InputMethodManager
            val currentFocusedView = activity.currentFocus
            if (currentFocusedView != null) {
                inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
            }
        }

        fun Activity.navigateToDeepNode(deepNode: T0, args: HashMap<String, Any?>?, shouldFinish: Boolean) {
            val menuRef = CommonUtils.menu
            var bundle: Bundle? = null
            // The menu, toolbar and fragment are updated only when the menu reference holds a
            // MainActivity. Finishing still follows shouldFinish either way.
            val currentActivity = menuRef.get() as MainActivity?
            if (currentActivity != null) {
                val node = deepNode.d as NavigationItem
                val nodeName = node.name
                currentActivity.title = MenuLabels.getTitle(currentActivity, nodeName)
                val menuAdapter: NavigationMenuAdapter = currentActivity.menuAdapter
                // Only the item whose name matches is bold and selected, and every other item is
                // reset, so exactly one looks active.
                for (holder: NavigationMenuViewHolder in menuAdapter.holders) {
                    val container = holder.container
                    if (holder.node.name == nodeName) {
                        val label = container.findViewById<TextView>(R.id.tv_menu_navigation_item)
                        CommonUtils.setBold(label)
                        container.isSelected = true
                        continue
                    }
                    container.isSelected = false
                    val label = container.findViewById<TextView>(R.id.tv_menu_navigation_item)
                    label.typeface = Typeface.DEFAULT
                }
                currentActivity.setupToolbar()
                (currentActivity.findCachedViewById(R.id.toolbar) as Toolbar)
                    .setNavigationOnClickListener(ClickHandler(17, currentActivity))
                currentActivity.closeDrawer()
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
                val transaction = BackStackRecord(currentActivity.supportFragmentManager)
                transaction.j(currentActivity.fragmentContainerId, fragment, null)
                transaction.c("")
                transaction.e(true)
                val nodeIntent = deepNode.q as PageIntent?
                if (nodeIntent != null) {
                    val intent = nodeIntent.createIntent(currentActivity)
                    // The same args map is serialized into both the fragment arguments and this
                    // intent.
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
                finish()
            }
        }

        var onMenuKeyEventMethod: Method? = null
        var menuKeyMethodChecked: Boolean = false

        /**
         * From API 28 the component dispatches keys itself. Below that, this does the Activity and
         * Dialog dispatch by hand, so that unhandled-key listeners get a turn before the default
         * handling.
         */
        fun dispatchKeyEventCompat(component: KeyEventComponent?, view: View?, callback: Window.Callback?, keyEvent: KeyEvent): Boolean {
            if (component == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= 28) {
                return component.superDispatchKeyEvent(keyEvent)
            }
            val state: KeyEvent.DispatcherState? = null
            var result = true
            if (callback is Activity) {
                callback.onUserInteraction()
                val window = callback.window
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = callback.actionBar
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        // The reflective lookup runs once per process. A failed lookup is
                        // remembered too and is not retried.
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
                                // When the action bar consumes the menu key, dispatch stops and
                                // true is returned.
                                if (consumed != null && consumed as Boolean) {
                                    return result
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                    }
                }
                // The decor view's unhandled-key listeners run only if the window did not handle
                // the event. Plain KeyEvent.dispatch is the last resort.
                if (!window.superDispatchKeyEvent(keyEvent)) {
                    val decorView = window.decorView
                    if (!ViewKeyCompat.dispatchUnhandledKeyEvent(decorView, keyEvent)) {
                        result = keyEvent.dispatch(callback, if (decorView != null) decorView.keyDispatcherState else state, callback)
                    }
                }
                return result
            }
            if (callback is Dialog) {
                // The dialog's private key listener is read once by reflection. If the field is
                // missing, the listener step is skipped.
                if (!dialogKeyListenerChecked) {
                    try {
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
                // The dialog's own key listener gets the first chance and can consume the event.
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
            // For any other callback, the view's unhandled-key listeners run before the component.
            return (view != null && ViewKeyCompat.dispatchUnhandledKeyEvent(view, keyEvent)) || component.superDispatchKeyEvent(keyEvent)
        }

        fun showToast(context: BaseActivity, label: String?) {
            val inflater = LayoutInflater.from(context)
            val bottomSnackBarView = inflater.inflate(R.layout.view_simple_bottom_snackbar, null)
            val snackbarTextView = bottomSnackBarView.findViewById<TextView>(R.id.snackbar_text)
            snackbarTextView.setVisibility(View.INVISIBLE)
            // A null label leaves the text view invisible, and the bar is still shown.
            if (label != null) {
                snackbarTextView.setVisibility(View.VISIBLE)
                snackbarTextView.setText(label)
            }

            // The toast and its colour use the application context, so the toast does not hold the
            // activity.
            val toast = Toast(context.getApplicationContext())
            bottomSnackBarView.setBackgroundColor(ColorCompat.getColor(context.getApplicationContext(), R.color.bottom_sheet_snackbar_background_color))
            toast.setGravity(8388695, 0, 0)
            toast.setDuration(1)
            toast.setView(bottomSnackBarView)
            toast.show()
        }

        fun showMessageDialog(context: Context, message: String, title: String? = null, positiveText: String?, negativeText: String?, positiveBtnClicked: (() -> Unit)? = null, negativeBtnClicked: DispatchLambda? = null) {
            val wrapper = Wrapper(context)
            val params = wrapper.params as DialogParams
            params.title = title
            params.message = message
            wrapper.setNegativeButton(negativeText, DialogConfirmListener(negativeBtnClicked, 3))
            wrapper.setPositiveButton(positiveText, DialogConfirmListener(positiveBtnClicked, 4))
            wrapper.createAndShow()
        }

        fun showErrorDialog(context: Context, error: String, positiveText: String? = null, negativeText: String?, onPositive: (() -> Unit)? = null, onNegative: (() -> Unit)? = null): SimpleAlertDialog {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null)
            dialogView.findViewById<TextView>(R.id.dialog_message).setText(error)
            val positiveAction = ActionLambda(onPositive, 14)
            val dialog = Wrapper(context).createDialog()
            val dialogBtn1 = dialogView.findViewById<Button>(R.id.btn1)
            dialogBtn1.setText(negativeText)
            dialogBtn1.setOnClickListener(ClickDispatcher(onNegative, 24, dialog))
            // Only with a positive button is btn1 re-anchored to fake_guide. With a single button
            // the layout's own constraints stand.
            if (positiveText != null) {
                val positiveButton = dialogView.findViewById<Button>(R.id.btn_positive)
                CommonUtils.setVisible(positiveButton)
                val dialogBtn2 = dialogView.findViewById<Button>(R.id.btn_positive)
                dialogBtn2.setText(positiveText)
                dialogBtn2.setOnClickListener(ClickLambda(15, positiveAction))
                val constraintSetEditor = ConstraintSetEditor()
                val constraintLayout = dialogView as ConstraintLayout
                constraintSetEditor.cloneFrom(constraintLayout)
                constraintSetEditor.connect(R.id.btn1, 6, R.id.fake_guide, 6, 0)
                constraintSetEditor.clear(R.id.btn1, 7)
                constraintSetEditor.applyTo(constraintLayout)
            }

            val controller = dialog.controller
            controller.customView = dialogView
            controller.customViewLayoutResId = 0
            controller.viewSpacingSpecified = false
            // context must be an Activity, or the cast throws. A finishing activity gets the
            // dialog returned unshown.
            if (!(context as Activity).isFinishing()) {
                dialog.show()
            }

            return dialog
        }

        fun showLoadingDialog(context: Context): SimpleAlertDialog {
            val loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_searching_ride, null)
            val loadingAnimation = loadingView.findViewById<View>(R.id.searching_ride_lottie) as LottieAnimationView
            loadingAnimation.setAnimation("loading_search.json")
            loadingAnimation.e()
            loadingAnimation.setPadding(0, 0, 0, 0)
            loadingAnimation.setRepeatCount(-1)
            val wrapper = Wrapper(context)
            val params = wrapper.params as DialogParams
            params.view = loadingView
            params.viewLayoutResId = 0
            params.viewSpacingSpecified = false
            // The window exists only once the dialog is created, so the size is set after
            // createAndShow. The width of 400 is in pixels.
            val dialog = wrapper.createAndShow()
            val window = dialog.getWindow()
            if (window != null) {
                window.setLayout(400, -2)
            }

            return dialog
        }

        fun Activity.openHomeScreen() {
            val homeIntent = MenuLabels.home.createIntent(this)
            // Assigning flags drops any flags the home intent already carried.
            homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(homeIntent)
        }

        fun handleUnhandledKeyEvent(view: View, event: KeyEvent): Boolean {
            val animatorMap = ViewKeyCompat.animatorMap
            val sdkInt = Build.VERSION.SDK_INT
            var handled = false
            // From API 28 this returns false without doing anything. Below that, the tracker is
            // stored as a tag on the view.
            if (sdkInt < 28) {
                val trackedViews = UnhandledKeyEventTracker.trackedViews
                var tracker = view.getTag(2131297574) as UnhandledKeyEventTracker?
                if (tracker == null) {
                    tracker = UnhandledKeyEventTracker()
                    tracker.viewsWithListeners = null
                    tracker.capturedKeys = null
                    tracker.lastDispatchedEvent = null
                    view.setTag(2131297574, tracker)
                }
                val lastEvent = tracker.lastDispatchedEvent
                // The same event object reaching this view again is ignored, so several dispatch
                // paths count it once.
                if (lastEvent == null || lastEvent.get() !== event) {
                    tracker.lastDispatchedEvent = WeakReference(event)
                    if (tracker.capturedKeys == null) {
                        tracker.capturedKeys = SparseArray()
                    }
                    val capturedKeys = tracker.capturedKeys
                    var receiverRef: Reference<*>? = null
                    // On key up the captured entry is removed, so the next key down starts fresh.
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
                                val lastIndex = listeners.size - 1
                                if (lastIndex >= 0) {
                                    s0_2.v(listeners[lastIndex])
                                    throw NullPointerException()
                                }
                            }
                        }
                        // This is true whenever a receiver reference was found, even if its view
                        // has since been collected.
                        handled = true
                    }
                }
            }
            return handled
        }

        @Throws(ParseException::class)
        fun parseX5cChain(jsonObject: Map<String, Any?>): LinkedList<*>? {
            // An empty x5c list is returned as null, the same as a missing one.
            val chain = a_2.j0(CommonUtils.getTyped(jsonObject, "x5c", List::class.java) as List<*>?)
            return if (chain != null && chain.isEmpty()) null else chain
        }

        @Throws(ParseException::class)
        fun parseKeyType(jsonObject: Map<String, Any?>): JwkType {
            return try {
                JwkType.parse(CommonUtils.getString("kty", jsonObject))
            } catch (e: IllegalArgumentException) {
                // Bad key types surface as ParseException at offset 0, so callers handle a single
                // exception type.
                throw ParseException(e.message, 0)
            }
        }

        @Throws(ParseException::class)
        fun parseKeyUse(jsonObject: Map<String, Any?>): JwkUse? {
            val s = CommonUtils.getString("use", jsonObject)
            // A missing use gives null; no default is applied.
            if (s == null) {
                val signature = JwkUse.SIGNATURE
                return null
            }
            return if (s == JwkUse.SIGNATURE.identifier) {
                JwkUse.SIGNATURE
            } else if (s == JwkUse.ENCRYPTION.identifier) {
                JwkUse.ENCRYPTION
            } else if (s.trim { it <= ' ' }.isEmpty()) {
                throw ParseException("JWK use value must not be empty or blank", 0)
            } else {
                JwkUse(s)
            }
        }

        @Throws(ParseException::class)
        fun parseKeyOps(jsonObject: Map<String, Any?>): LinkedHashSet<JwkOperation>? {
            // A missing key_ops gives null rather than an empty set.
            val opNames = CommonUtils.getStringList("key_ops", jsonObject) ?: return null
            val keyOps = LinkedHashSet<JwkOperation>()
            for (s in opNames) {
                // Null entries are skipped and unknown names throw. Duplicates collapse, and
                // first-seen order is kept.
                if (s == null) {
                    continue
                }
                var keyOp: JwkOperation? = null
                for (p in JwkOperation.values()) {
                    if (s == p.identifier) {
                        keyOp = p
                        break
                    }
                }
                if (keyOp == null) {
                    throw ParseException("Invalid JWK operation: $s", 0)
                }
                keyOps.add(keyOp)
            }
            return keyOps
        }

        @Throws(ParseException::class)
        fun parseAlgorithm(jsonObject: Map<String, Any?>): KeyAlgorithm? {
            val algName = CommonUtils.getString("alg", jsonObject)
            // A missing alg gives null. Any name is accepted without checking.
            return algName?.let { KeyAlgorithm(it) }
        }

        // Negates a 30-bit limb number in place and returns its sign.
        fun subtractInPlace(`val`: IntArray, len: Int): Int {
            val last = len - 1
            var carry = 0
            for (i in 0 until last) {
                carry -= `val`[i]
                // Lower limbs are masked to 30 bits, and the arithmetic shift carries the borrow
                // into the next limb as -1.
                `val`[i] = carry and 0x3fffffff
                carry = carry shr 30
            }
            carry += -`val`[last]
            `val`[last] = carry
            return carry shr 30
        }

        /**
         * Adds val into carry limb by limb. Lower limbs are masked to 30 bits and the top limb
         * keeps its full signed value. The return value is that limb shifted right by 30, which is
         * -1 when the sum is negative.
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

        fun ComposerHolder.composeModifier(mod: Modifier2): Modifier2 {
            // When nothing in mod needs composing, it is returned as is and no group is opened.
            if (mod.allUncomposed()) {
                return mod
            }
            val c = this as ComposerEngine
            c.startReplaceableGroup(1219399079)
            val emptyModifier = EmptyModifier.INSTANCE
            val composedModifier = mod.foldWith(MultiLambda(8, this), emptyModifier) as Modifier2
            // This closes the group opened above, and the two must stay paired.
            c.end(false)
            return composedModifier
        }

        fun observeReads(readObserver: ((Any?) -> Unit)?, block: () -> Any?): Any? {
            if (readObserver == null) {
                return block.invoke()
            }
            val previous = Snapshots.threadSnapshot.get() as StateSnapshot?
            val snapshot: StateSnapshot
            // A read-only current snapshot gets a nested one. Otherwise a new observing snapshot
            // wraps the mutable current snapshot, or none.
            if (previous != null && previous !is MutableStateSnapshot) {
                if (readObserver == null) {
                    return block.invoke()
                }
                snapshot = previous.takeNestedSnapshot(readObserver)
            } else {
                snapshot = ObservingSnapshot(previous as? MutableStateSnapshot, readObserver)
            }
            try {
                val current = snapshot.makeCurrent()
                try {
                    return block.invoke()
                } finally {
                    // The previous snapshot is restored before this one is disposed, and the
                    // block's exceptions still pass through both finally blocks.
                    StateSnapshot.restoreCurrent(current)
                }
            } finally {
                snapshot.dispose()
            }
        }

        fun copyMapOptions(from: Bundle?, to: Bundle?) {
            // Nothing is copied unless both bundles exist. Only the listed keys are carried over.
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
                // containsKey means a key stored with a null value is still copied.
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
            // Returns null when there is no map_state bundle.
            val bundleMapState = bundle.getBundle("map_state") ?: return null
            bundleMapState.classLoader = classLoader
            return bundleMapState.getParcelable(key)
        }

        fun isUnitInterval(value: Double?, isMax: Boolean): Boolean {
            // A null value gives isMax. NaN is rejected, and both 0 and 1 count as inside.
            return if (value == null) isMax else !value.isNaN() && value >= 0.0 && value <= 1.0
        }

        /**
         * This is a deep copy: each node's params array is copied, so changes to the copy never
         * reach source. A null source gives null.
         */
        fun copyPathData(source: Array<PathNode>?): Array<PathNode>? {
            return source?.let { array ->
                Array(array.size) {
                    val node = PathNode()
                    node.type = array[it].type
                    val params = array[it].params
                    node.params = copyOfFloats(params, params.size)
                    node
                }
            }
        }

        fun getPathAndQuery(url: ParsedUrl): String {
            // Adding 3 skips "://", so the path search starts after the scheme. The string must
            // contain a '/' after that point, or indexOf gives -1 and substring throws.
            val pathSearchStart = url.scheme.length + 3
            val fullUrl = url.urlString
            val paths = fullUrl.indexOf('/', pathSearchStart)
            val pathAndQuery = fullUrl.substring(paths, UrlUtils.delimiterOffset(fullUrl, paths, fullUrl.length, "?#"))
            val query = url.encodedQuery()
            // The query is appended again from encodedQuery, and any fragment is dropped.
            return if (query != null) {
                "$pathAndQuery?$query"
            } else {
                pathAndQuery
            }
        }

        fun repackBits30To32(fromBits: Int, a: IntArray, r: IntArray) {
            var carry = 0L
            var inXi = 0
            var outXi = 0
            var bitsInCarry = 0
            var bitsRemaining = fromBits
            while (bitsRemaining > 0) {
                val targetSize = minOf(32, bitsRemaining)
                // A 32-bit word can need two 30-bit limbs, hence a loop here. For 64 bits from
                // three limbs, the first word takes limbs 0 and 1 and leaves 28 bits to join limb
                // 2.
                while (bitsInCarry < targetSize) {
                    carry = carry or (a[inXi].toLong() shl bitsInCarry)
                    bitsInCarry += 30
                    inXi++
                }
                r[outXi++] = carry.toInt()
                carry = carry ushr 32
                bitsInCarry -= 32
                bitsRemaining -= 32
            }
        }

        fun Modifier2.composedWith(
            inspectorInfo: (Any?) -> Unit,
            factory: (Modifier2, ComposerHolder, Int) -> Modifier2,
        ): Modifier2 {
            return then(FactoryModifier(inspectorInfo, factory))
        }

        fun Activity.navigateToNode(nodeDestination: Page, args: HashMap<String, Any?>?) {
            // A FragmentPage is shown as a fragment only inside MainActivity. Otherwise the page
            // is started as an activity when it is a PageIntent, and ignored if it is not.
            if (nodeDestination is FragmentPage) {
                (this as? MainActivity)?.let {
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
                    val transaction = BackStackRecord(it.supportFragmentManager)
                    transaction.j(it.fragmentContainerId, fragment, null)
                    transaction.e(true)
                    return
                }
            }
            if (nodeDestination is PageIntent) {
                val intent = nodeDestination.createIntent(this)
                var bundle: Bundle? = null
                if (args != null) {
                    bundle = Bundle()
                    bundle.putSerializable("extra-hashmap", args)
                }
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
        }

        fun Fragment.navigateFromFragment(node: PageIntent, args: HashMap<String, Any?>?) {
            val page: Any = node
            // node is typed PageIntent, so the FragmentPage test goes through Any.
            if (page is FragmentPage) {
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
                val mainActivity = activity as? MainActivity
                if (mainActivity != null) {
                    val transaction = BackStackRecord(mainActivity.supportFragmentManager)
                    transaction.j(mainActivity.fragmentContainerId, fragment, null)
                    transaction.c("")
                    transaction.e(true)
                }
            } else {
                val context: Context? = activity
                if (context != null) {
                    val intent = node.createIntent(context)
                    // This assignment replaces every other flag on the intent.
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
         * Big-endian order: 0x01020304 gives bytes 1, 2, 3, 4.
         */
        fun intToBytes(bits: Int): ByteArray {
            return byteArrayOf(
                (bits ushr 24).toByte(),
                ((bits ushr 16) and 0xFF).toByte(), ((bits ushr 8) and 0xFF).toByte(),
                (bits and 0xFF).toByte()
            )
        }

        // Packs two floats into one long, x in the high 32 bits.
        fun offsetOf(x: Float, y: Float): Long {
            val xBits = x.toBits().toLong()
            // y is masked so that sign extension cannot overwrite x's bits. x = 1f and y = 2f pack
            // to 0x3F80000040000000.
            val packed = (y.toBits().toLong() and 0xffffffffL) or (xBits shl 32)
            val marker = PointOffset.marker
            return packed
        }

        /**
         * A shorter newLength truncates and a longer one pads with zeros. A negative newLength
         * throws IllegalArgumentException.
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

        fun parsePathData(pathString: String?): Array<PathNode>? {
            if (pathString == null) {
                return null
            }
            val pathDataList = ArrayList<PathNode>()
            var start = 0
            var end = 1
            while (end < pathString.length) {
                // Advance to the next command letter; 'e'/'E' belong to exponents.
                while (end < pathString.length) {
                    val c = pathString[end]
                    // (c − 'Z')·(c − 'A') <= 0 holds only for c in 'A'..'Z', and likewise for
                    // lower case.
                    if ((((c - 'Z') * (c - 'A') <= 0) || ((c - 'z') * (c - 'a') <= 0)) && c != 'e' && c != 'E') {
                        break
                    }
                    end++
                }

                val segment = pathString.substring(start, end).trim()
                if (segment.length > 0) {
                    val floatArray = if (segment[0] != 'z' && segment[0] != 'Z') {
                        try {
                            // A segment cannot hold more numbers than characters, so this size is
                            // an upper bound. It is trimmed to count at the end.
                            val segData = FloatArray(segment.length)
                            val length = segment.length
                            var count = 0
                            var startPosition = 1
                            while (startPosition < length) {
                                var prevWasExponent = false
                                var seenDot = false
                                var foundSeparator = false
                                var endWithNegOrDot = false
                                var endPosition = startPosition
                                while (endPosition < segment.length) {
                                    val c = segment[endPosition]
                                    if (c != ' ') {
                                        if (c != 'E' && c != 'e') {
                                            when (c) {
                                                ',' -> {
                                                    prevWasExponent = false
                                                    foundSeparator = true
                                                }
                                                '-' -> {
                                                    // A '-' starts a new number unless it is the first
                                                    // character of the number or follows an exponent
                                                    // letter. That way "1e-5" stays one number while
                                                    // "10-5" is two.
                                                    if (endPosition != startPosition && !prevWasExponent) {
                                                        prevWasExponent = false
                                                        foundSeparator = true
                                                        endWithNegOrDot = true
                                                    } else {
                                                        prevWasExponent = false
                                                    }
                                                }
                                                '.' -> {
                                                    // A second '.' begins a new number, so ".5.3" yields
                                                    // 0.5 and 0.3.
                                                    if (!seenDot) {
                                                        prevWasExponent = false
                                                        seenDot = true
                                                    } else {
                                                        prevWasExponent = false
                                                        foundSeparator = true
                                                        endWithNegOrDot = true
                                                    }
                                                }
                                                else -> prevWasExponent = false
                                            }
                                        } else {
                                            prevWasExponent = true
                                        }
                                    } else {
                                        prevWasExponent = false
                                        foundSeparator = true
                                    }
                                    if (foundSeparator) {
                                        break
                                    }
                                    endPosition++
                                }

                                if (startPosition < endPosition) {
                                    segData[count] = segment.substring(startPosition, endPosition).toFloat()
                                    count++
                                }

                                // When a '-' or '.' ended the number, it belongs to the next one
                                // and parsing resumes on it; a space or comma is skipped. For
                                // example, "M10-5.5.3" gives M with 10, -5.5 and 0.3.
                                startPosition = if (endWithNegOrDot) {
                                    endPosition
                                } else {
                                    endPosition + 1
                                }
                            }
                            copyOfFloats(segData, count)
                        } catch (e: NumberFormatException) {
                            // A malformed number is rethrown together with the whole segment text.
                            throw RuntimeException(StringJoins.concat("error in parsing \"", segment, "\""), e)
                        }
                    } else {
                        // z and Z take no parameters.
                        FloatArray(0)
                    }
                    val node = PathNode()
                    node.type = segment[0]
                    node.params = floatArray
                    pathDataList.add(node)
                }
                start = end
                end++
            }
            // A command letter in the last position is left over by the loop and added here with
            // no parameters. "Z" alone and the final Z of "M0,0Z" both land here. An empty string
            // gives an empty array.
            if (end - start == 1 && start < pathString.length) {
                val node = PathNode()
                node.type = pathString[start]
                node.params = FloatArray(0)
                pathDataList.add(node)
            }
            return pathDataList.toTypedArray()
        }

        fun createPathFromPathData(pathData: String?): Path? {
            val path = Path()
            val nodes = parsePathData(pathData)
            if (nodes != null) {
                try {
                    // Parse errors propagate unchanged, and errors while building the Path are
                    // rethrown with the full path data. A null string returns null.
                    PathNode.toPath(nodes, path)
                    return path
                } catch (e: RuntimeException) {
                    throw RuntimeException(HashUtils.concat("Error in parsing ", pathData), e)
                }
            }
            return null
        }

        fun getColumnIndexSafe(cursor: Cursor, columnName: String): Int {
            val index = cursor.getColumnIndex(columnName)
            // Retries with the name in backticks, and throws IllegalArgumentException if neither
            // form exists.
            return if (index >= 0) index else cursor.getColumnIndexOrThrow("`$columnName`")
        }

        @Throws(ReaderException::class)
        fun createScaledRenderer(fb: JsonStreamReader, nr: AnimationComposition,
                                 `is`: Boolean
        ): KeyframedFloatValue {
            return KeyframedFloatValue(3, KeyframesParser.parse(fb, nr,
                if (`is`) DisplayUtils.dpScale() else 1.0f, ValueParsers.floatParser))
        }

        @Throws(ReaderException::class)
        fun createTertiaryRenderer(fb: JsonStreamReader, nr: AnimationComposition
        ): KeyframedValue {
            return KeyframedValue(3, KeyframesParser.parse(fb, nr,
                DisplayUtils.dpScale(), ValueParsers.pointParser))
        }

        fun Spannable.applySpan(values: Any, startPosition: Int, endPosition: Int) {
            // With exclusive-exclusive spans, text inserted at either edge is not styled.
            this.setSpan(values, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        @Throws(ReaderException::class)
        fun createSecondaryRenderer(fb: JsonStreamReader, nr: AnimationComposition
        ): KeyframedValue {
            return KeyframedValue(2, KeyframesParser.parse(fb, nr,
                1.0f, ValueParsers.scaleParser))
        }

        @Throws(ReaderException::class)
        fun createPrimaryRenderer(fb: JsonStreamReader, nr: AnimationComposition
        ): KeyframedValue {
            return KeyframedValue(0, KeyframesParser.parse(fb, nr,
                1.0f, ValueParsers.integerParser))
        }

        fun applyTextSize(spannableString: SpannableString, fontSize: Long, density: ScreenDensity, startPosition: Int, endPosition: Int) {
            val type = TextUnitValues.getType(fontSize)
            // A size whose unit matches neither type adds no span.
            if (TextUnitTypes.isSame(type, 4294967296L)) {
                spannableString.applySpan(AbsoluteSizeSpan(Rounding.roundToInt(density.toPx(fontSize)), false), startPosition, endPosition)
            } else if (TextUnitTypes.isSame(type, 8589934592L)) {
                spannableString.applySpan(RelativeSizeSpan(TextUnitValues.getValue(fontSize)), startPosition, endPosition)
            }
        }

        fun surface(
            modifier: Modifier2?,
            shape: OutlineShape?,
            color: Long,
            contentColor: Long,
            border: BorderSpec?,
            elevation: Float,
            content: (ComposerHolder, Int) -> Unit,
            composer: ComposerHolder,
            changed: Int,
            defaults: Int
        ) {
            val engine = composer as ComposerEngine
            engine.startRestartGroup(1541784673)
            // Each parameter has its own bit field in changed and dirty (0xe, 0x70, 0x380, …). Bit
            // n of defaults means parameter n takes its default.
            val modifierDefault = defaults and 1
            var dirty: Int
            var currentModifier: Modifier2?
            if (modifierDefault != 0) {
                dirty = changed or 6
                currentModifier = modifier
            } else if ((changed and 0xe) == 0) {
                currentModifier = modifier
                dirty = (if (engine.changed(modifier)) 4 else 2) or changed
            } else {
                currentModifier = modifier
                dirty = changed
            }
            var currentShape: OutlineShape?
            if ((changed and 0x70) == 0) {
                val shapeBits: Int
                if ((defaults and 2) == 0) {
                    currentShape = shape
                    shapeBits = if (engine.changed(shape)) 32 else 16
                } else {
                    currentShape = shape
                    shapeBits = 16
                }
                dirty = dirty or shapeBits
            } else {
                currentShape = shape
            }
            var currentColor = color
            if ((changed and 0x380) == 0) {
                dirty = dirty or (if ((defaults and 4) == 0 && engine.changedLong(color)) 256 else 128)
            }
            var currentContentColor = contentColor
            if ((changed and 0x1c00) == 0) {
                dirty = dirty or (if ((defaults and 8) == 0 && engine.changedLong(contentColor)) 2048 else 1024)
            }
            val borderDefault = defaults and 0x10
            var currentBorder: BorderSpec?
            if (borderDefault != 0) {
                dirty = dirty or 0x6000
                currentBorder = border
            } else if ((changed and 0xe000) == 0) {
                currentBorder = border
                dirty = dirty or (if (engine.changed(border)) 16384 else 8192)
            } else {
                currentBorder = border
            }
            val elevationDefault = defaults and 0x20
            if (elevationDefault != 0) {
                dirty = dirty or 0x30000
            } else if ((changed and 0x70000) == 0) {
                dirty = dirty or (if (engine.changedFloat(elevation)) 131072 else 65536)
            }
            if ((defaults and 0x40) != 0) {
                dirty = dirty or 1572864
            } else if ((changed and 0x380000) == 0) {
                dirty = dirty or (if (engine.changed(content)) 1048576 else 524288)
            }
            var currentElevation = elevation
            // The body is skipped only when no parameter reports a change and the composer allows
            // skipping.
            if (((dirty and 0x2db6db) xor 0x92492) == 0 && engine.isSkipping()) {
                engine.skipToGroupEnd()
            } else {
                // When the defaults are still valid they are not recomputed. The dirty fields of
                // defaulted parameters are cleared.
                if ((changed and 1) != 0 && !engine.isDefaultsInvalid()) {
                    engine.skipCurrentGroup()
                    if ((defaults and 2) != 0) {
                        dirty = dirty and 0x70.inv()
                    }
                    if ((defaults and 4) != 0) {
                        dirty = dirty and 0x380.inv()
                    }
                    if ((defaults and 8) != 0) {
                        dirty = dirty and 0x1c00.inv()
                    }
                } else {
                    engine.startDefaults()
                    currentModifier = if (modifierDefault != 0) EmptyModifier.INSTANCE else currentModifier
                    if ((defaults and 2) != 0) {
                        currentShape = (engine.consume(ShapeLocals.LOCAL_SHAPES) as ShapeTheme).medium
                        dirty = dirty and 0x70.inv()
                    }
                    if ((defaults and 4) != 0) {
                        currentColor = (engine.consume(ColorLocals.LOCAL_COLORS) as ColorTheme).surface()
                        dirty = dirty and 0x380.inv()
                    }
                    if ((defaults and 8) != 0) {
                        // The content colour default is derived from the resolved colour, so it
                        // must follow the colour step.
                        currentContentColor = ColorLocals.contentColorFor(currentColor, engine)
                        dirty = dirty and 0x1c00.inv()
                    }
                    currentBorder = if (borderDefault != 0) null else currentBorder
                    currentElevation = if (elevationDefault != 0) 1f else currentElevation
                    engine.endDefaults()
                }
                SurfaceLayout.surface(currentModifier, currentShape, currentColor, currentContentColor, currentBorder, currentElevation, content, engine,
                    (dirty and 0xe) or (dirty and 0x70) or (dirty and 0x380) or (dirty and 0x1c00) or (dirty and 0xe000) or (0x70000 and dirty) or (dirty and 0x380000), 0)
            }
            val scope: StateHolderNode? = engine.endRestartGroup()
            if (scope != null) {
                // On recomposition the scope calls surface again with the original changed and
                // defaults, not the resolved values.
                scope.updateScope = SurfaceRestart(currentModifier, currentShape, currentColor, currentContentColor, currentBorder, currentElevation, content, changed, defaults, 0)
            }
        }

        fun repackBits32To30(inBits: Int, a: IntArray, r: IntArray) {
            var carry = 0L
            var inXi = 0
            var outXi = 0
            var bitsInCarry = 0
            var bitsRemaining = inBits
            while (bitsRemaining > 0) {
                // One 32-bit word always covers a 30-bit limb, so a single load per limb suffices.
                // For example, 64 bits from two words give three limbs of 30, 30 and 4 bits.
                if (bitsInCarry < minOf(30, bitsRemaining)) {
                    // The mask stops a word with its top bit set from spreading its sign into
                    // higher limbs.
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

        // Applies the 2x2 transition matrix to f and g, dividing the results by 2^30.
        fun montgomeryReduceStep(len: Int, bx: IntArray, by: IntArray, mat: IntArray) {
            val m00 = mat[0].toLong()
            val m01 = mat[1].toLong()
            val m10 = mat[2].toLong()
            val m11 = mat[3].toLong()
            val x0 = bx[0].toLong()
            val y0 = by[0].toLong()
            // The low 30 bits of the first products are dropped. The 30 divsteps that built the
            // matrix make those bits zero for f and g, so the shift divides exactly.
            var cx = (m01 * y0 + m00 * x0) shr 30
            var cy = (y0 * m11 + x0 * m10) shr 30
            var i = 1
            while (i < len) {
                val xi = bx[i].toLong()
                val yi = by[i].toLong()
                val nextX = HashUtils.mulAdd(m01, yi, m00 * xi, cx)
                val nextY = HashUtils.mulAdd(m11, yi, m10 * xi, cy)
                bx[i - 1] = nextX.toInt() and 0x3fffffff
                by[i - 1] = 0x3fffffff and nextY.toInt()
                cy = nextY shr 30
                i++
                cx = nextX shr 30
            }
            // The top limbs take the full signed carry, so f and g keep their signs.
            bx[len - 1] = cx.toInt()
            by[len - 1] = cy.toInt()
        }

        fun modInverseOrThrow(a: IntArray, p: IntArray, r: IntArray) {
            // a goes in as the modulus and p as the value to invert. modInverse returns 0 when no
            // inverse exists.
            if (modInverse(a, p, r) == 0) {
                throw ArithmeticException("Inverse does not exist.")
            }
        }

        fun Modifier2.drawWith(onDraw: (Any?) -> Unit): Modifier2 {
            return then(DrawCallbackModifier(onDraw))
        }

        fun formatPrice(price: String, currencyCode: String?): String {
            // price must parse as a float, or NumberFormatException is thrown. An unknown currency
            // code makes Currency.getInstance throw.
            val priceFloat = price.toFloat()
            val formatted: String
            if (currencyCode != null) {
                val currency = Currency.getInstance(currencyCode)
                val currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
                currencyFormat.currency = currency
                formatted = currencyFormat.format(priceFloat)
            } else if (priceFloat == Rounding.roundToInt(priceFloat).toFloat()) {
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
                // 0 with zero length.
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
        fun String.formatWithVars(vararg vars: Any?): String {
            var str = this
            val m = Pattern.compile("#VAR").matcher(str)

            var i = 1
            // "#VAR of #VAR" becomes "%1$s of %2$s". Any other '%' in the string is still read as
            // a format code.
            while (m.find()) {
                val replText = "%" + i + "\$s"
                str = str.replaceFirst("#VAR", replText)
                i++
            }

            return String.format(str, *vars)
        }

        fun toCalendarWithoutSeconds(date: Date): Calendar {
            // Minutes are kept and only seconds and milliseconds are cleared. The default locale
            // and time zone are used.
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = date
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.SECOND, 0)
            return calendar
        }

        fun fiveBitField(value: Int, shift: Int): Int {
            // The result is always 0..31. For value 0b1111100000 and shift 5 it is 31.
            return (value shr shift) and 0x1f
        }

        // Applies the 2x2 transition matrix to d and e modulo m (Montgomery-style division by 2^30).
        fun montgomeryMulStep(len: Int, ba: IntArray, bb: IntArray, mat: IntArray, m0Inv: Int, m: IntArray) {
            val m00 = mat[0]
            val m01 = mat[1]
            val m10 = mat[2]
            val m11 = mat[3]
            val last = len - 1
            // xSign and ySign are -1 when d or e is negative. Adding the matching matrix entries
            // to the multiple of m then acts as if m had been added to that input, which keeps the
            // results bounded.
            val xSign = ba[last] shr 31
            val ySign = bb[last] shr 31
            val x = (m00 and xSign) + (m01 and ySign)
            val y = (xSign and m10) + (ySign and m11)
            val m0 = m[0].toLong()
            val a0 = ba[0].toLong()
            val b0 = bb[0].toLong()
            val m00L = m00.toLong()
            val m01L = m01.toLong()
            val m10L = m10.toLong()
            val m11L = m11.toLong()
            val sumX = m01L * b0 + m00L * a0
            val sumY = b0 * m11L + a0 * m10L
            // adjX and adjY are picked so that sumX + m0·adjX, and likewise the y sum, has its low
            // 30 bits zero. The shift by 30 is then an exact division by 2^30 modulo m, which
            // needs m0Inv to be the inverse of m0 modulo 2^30 or more.
            val adjX = (x - ((sumX.toInt() * m0Inv + x) and 0x3fffffff)).toLong()
            val adjY = (y - ((sumY.toInt() * m0Inv + y) and 0x3fffffff)).toLong()
            var cy = (m0 * adjY + sumY) shr 30
            var cx = (m0 * adjX + sumX) shr 30
            var i = 1
            while (i < len) {
                val mi = m[i].toLong()
                val ai = ba[i].toLong()
                val bi = bb[i].toLong()
                val nextX = HashUtils.mulAdd(mi, adjX, m01L * bi + m00L * ai, cx)
                val nextY = HashUtils.mulAdd(mi, adjY, bi * m11L + ai * m10L, cy)
                // Each result limb is stored one position lower, which performs the division by
                // 2^30 while the carry moves up.
                ba[i - 1] = nextX.toInt() and 0x3fffffff
                cx = nextX shr 30
                bb[i - 1] = nextY.toInt() and 0x3fffffff
                i++
                cy = nextY shr 30
            }
            // The top limbs take the full signed carry unmasked, so they hold the sign of d and e.
            ba[last] = cx.toInt()
            bb[last] = cy.toInt()
        }

        // Constant-time inverse of x modulo the odd modulus m, written to z.
        // Returns -1 if the inverse exists, 0 otherwise.
        fun modInverse(m: IntArray, x: IntArray, z: IntArray): Int {
            // Works in signed 30-bit limbs. The invariants d·x ≡ f and e·x ≡ g (mod m) hold
            // throughout, starting from f = m, d = 0 and g = x, e = 1. m must be odd.
            val len32 = m.size
            // bits is the bit length of m, counted from its highest word. For eight words whose
            // top word is nonzero it is 256.
            val bits = (len32 shl 5) - Integer.numberOfLeadingZeros(m[len32 - 1])
            // Rounds up to whole 30-bit limbs, so 256 bits need (256 + 29) / 30 = 9 limbs.
            val len30 = (bits + 29) / 30
            val d = IntArray(len30)
            val e = IntArray(len30)
            val f = IntArray(len30)
            val g = IntArray(len30)
            val m30 = IntArray(len30)
            e[0] = 1
            repackBits32To30(bits, x, g)
            repackBits32To30(bits, m, m30)
            System.arraycopy(m30, 0, f, 0, len30)
            val m0 = m30[0]
            // These are Newton steps for the inverse of m0 modulo 2^32. An odd m0 is its own
            // inverse to 3 bits, and each step doubles the correct bits (6, 12, 24, 48), so four
            // steps cover 32 bits.
            val inv1 = (2 - m0 * m0) * m0
            val inv2 = (2 - m0 * inv1) * inv1
            val inv3 = (2 - m0 * inv2) * inv2
            val m0Inv32 = (2 - m0 * inv3) * inv3
            // This bounds the divsteps needed for a bits-long modulus. For 256 bits it is (12544 +
            // 47) / 17 = 740, and the loop rounds up to 25 batches, or 750 divsteps.
            val maxDivsteps = (bits * 49 + (if (bits < 46) 80 else 47)) / 17
            var eta = -1
            var divsteps = 0
            // The batch count depends only on bits, never on x. Keeping it fixed keeps the running
            // time independent of the value.
            while (divsteps < maxDivsteps) {
                var fi = f[0]
                var gi = g[0]
                var q = 0
                var r = 1
                var u = 1
                var v = 0
                // Thirty branch-free divsteps run on the low limbs alone, since each choice
                // depends only on the low bits of f and g. c1 is -1 when eta is negative, c2 is -1
                // when g is odd, and c3 marks the steps that swap f and g.
                for (step in 0 until 30) {
                    val c1 = eta shr 31
                    val c2 = -(gi and 1)
                    val gNext = gi + (((fi xor c1) - c1) and c2)
                    q += ((u xor c1) - c1) and c2
                    r += ((v xor c1) - c1) and c2
                    val c3 = c1 and c2
                    eta = (eta xor c3) - (c3 + 1)
                    fi += gNext and c3
                    gi = gNext shr 1
                    // The matrix entries are doubled each step, so after 30 steps they carry a
                    // factor of 2^30. The two update calls divide that factor back out.
                    u = (u + (q and c3)) shl 1
                    v = (v + (c3 and r)) shl 1
                }
                val t = intArrayOf(u, v, q, r)
                montgomeryMulStep(len30, d, e, t, m0Inv32, m30)
                montgomeryReduceStep(len30, f, g, t)
                divsteps += 30
            }
            var gBits = 0
            val last = len30 - 1
            // After the loop g is zero and f is ±gcd(m, x). f is made non-negative through its
            // sign mask, so no branch depends on the data.
            val signF = f[last] shr 31
            var carryF = 0
            var i = 0
            while (i < last) {
                val sum = ((f[i] xor signF) - signF) + carryF
                f[i] = sum and 0x3fffffff
                i++
                carryF = sum shr 30
            }
            f[last] = ((f[last] xor signF) - signF) + carryF
            // d can be negative here. Adding m when negative, negating together with f, and then
            // adding m once more leaves d in [0, m).
            val signD = d[last] shr 31
            var carryD = 0
            var k = 0
            while (k < last) {
                val sum = ((d[k] + (m30[k] and signD)) xor signF) - signF + carryD
                d[k] = sum and 0x3fffffff
                k++
                carryD = sum shr 30
            }
            d[last] = ((d[last] + (signD and m30[last])) xor signF) - signF + carryD
            val signD2 = d[last] shr 31
            var carryM = 0
            for (j in 0 until last) {
                val sum = d[j] + (m30[j] and signD2) + carryM
                d[j] = sum and 0x3fffffff
                carryM = sum shr 30
            }
            d[last] = d[last] + (signD2 and m30[last]) + carryM
            repackBits30To32(bits, d, z)
            // fBits is zero only when f equals 1.
            var fBits = f[0] xor 1
            for (j in 1 until len30) {
                fBits = fBits or f[j]
            }
            val fIsOne = (((fBits and 1) or (fBits ushr 1)) - 1) shr 31
            for (j in 0 until len30) {
                gBits = gBits or g[j]
            }
            // Returns -1 only when f is 1 and g is 0, i.e. gcd(m, x) = 1. The unsigned shift stops
            // a set top bit in gBits from flipping the sign test.
            return fIsOne and ((((gBits ushr 1) or (gBits and 1)) - 1) shr 31)
        }

        // Variable-time inverse of x modulo the odd modulus m, written to z.
        // Returns false if no inverse exists.
        fun modInverseVar(m: IntArray, x: IntArray, z: IntArray): Boolean {
            val len32 = m.size
            val bits = (len32 shl 5) - Integer.numberOfLeadingZeros(m[len32 - 1])
            val len30 = (bits + 29) / 30
            val d = IntArray(len30)
            val e = IntArray(len30)
            val f = IntArray(len30)
            val g = IntArray(len30)
            val m30 = IntArray(len30)
            e[0] = 1
            repackBits32To30(bits, x, g)
            repackBits32To30(bits, m, m30)
            System.arraycopy(m30, 0, f, 0, len30)
            val lastDE = len30 - 1
            // eta starts lower the shorter g is than m. When g's top limb is nonzero and g is 10
            // bits shorter than m, eta starts at -11.
            var eta = -1 - (Integer.numberOfLeadingZeros(g[lastDE] or 1) - (len30 * 30 + 2 - bits))
            val m0 = m30[0]
            val inv1 = (2 - m0 * m0) * m0
            val inv2 = (2 - m0 * inv1) * inv1
            val inv3 = (2 - m0 * inv2) * inv2
            val m0Inv32 = (2 - m0 * inv3) * inv3
            val maxDivsteps = (bits * 49 + (if (bits < 46) 80 else 47)) / 17
            var lenFG = len30
            var divsteps = 0
            // Unlike modInverse, this stops as soon as g reaches zero, so the running time depends
            // on the values.
            while (!NatChecks.isZero(g, lenFG)) {
                // Going past the same divstep bound as modInverse returns false rather than
                // looping on.
                if (divsteps >= maxDivsteps) {
                    return false
                }
                divsteps += 30
                var fi = f[0]
                var gi = g[0]
                var u = 1
                var remaining = 30
                var q = 0
                var v = 0
                var r = 1
                while (true) {
                    // A whole run of zero low bits of g is skipped at once. The bits set from
                    // position remaining upward cap the count, so a batch never exceeds 30
                    // divsteps. With low bits ...1000 and 30 remaining, zeros is 3.
                    val zeros = Integer.numberOfTrailingZeros(gi or (-1 shl remaining))
                    var gShifted = gi shr zeros
                    val uShifted = u shl zeros
                    v = v shl zeros
                    eta -= zeros
                    remaining -= zeros
                    if (remaining <= 0) {
                        val t = intArrayOf(uShifted, v, q, r)
                        montgomeryMulStep(len30, d, e, t, m0Inv32, m30)
                        montgomeryReduceStep(lenFG, f, g, t)
                        // next shr 31 is zero only while two or more limbs are in use, so f and g
                        // never shrink below one limb.
                        val top = lenFG - 1
                        val fn = f[top]
                        val gn = g[top]
                        val next = lenFG - 2
                        // Shrink f and g by one limb once their top limbs are only sign bits.
                        if (((next shr 31) or ((fn shr 31) xor fn) or ((gn shr 31) xor gn)) == 0) {
                            f[next] = (fn shl 30) or f[next]
                            g[next] = g[next] or (gn shl 30)
                            lenFG--
                        }
                        break
                    }
                    val qNext: Int
                    val w: Int
                    if (eta < 0) {
                        eta = -eta
                        val negF = -fi
                        val negV = -v
                        qNext = -uShifted
                        // limit caps how many low bits of g one w may clear: at most eta + 1, and
                        // at most the divsteps left in this batch.
                        var limit = eta + 1
                        if (limit > remaining) {
                            limit = remaining
                        }
                        // This branch swaps f and g, negating one of them. For odd f, f(f² − 2) is
                        // −1/f modulo 64, so w makes g + w·f divisible by 2^limit and clears up to
                        // 6 bits at once.
                        w = ((gShifted * gShifted - 2) * (gShifted * negF)) and ((-1 ushr (32 - limit)) and 0x3f)
                        v = r
                        r = negV
                        fi = gShifted
                        gShifted = negF
                    } else {
                        var limit = eta + 1
                        if (limit > remaining) {
                            limit = remaining
                        }
                        // f + ((f + 1) and 4) shl 1 is the inverse of odd f modulo 16: for 3 it
                        // gives 11, and 3·11 = 33. w therefore clears up to 4 low bits of g.
                        w = ((-1 ushr (32 - limit)) and 0xf) and (-(fi + (((fi + 1) and 4) shl 1)) * gShifted)
                        qNext = q
                        q = uShifted
                    }
                    gi = fi * w + gShifted
                    r += w * v
                    u = q
                    q = q * w + qNext
                }
            }
            // f ends as ±gcd(m, x). d is lifted by m if negative, and is negated along with f when
            // f is negative. The inverse exists only if f is then 1.
            val signF = f[lenFG - 1] shr 31
            var signD = d[lastDE] shr 31
            if (signD < 0) {
                signD = addInPlace(len30, d, m30)
            }
            if (signF < 0) {
                signD = subtractInPlace(d, len30)
                subtractInPlace(f, lenFG)
            }
            if (!NatChecks.isOne(f, lenFG)) {
                return false
            }
            // One last add of m leaves d in [0, m) before it is repacked.
            if (signD < 0) {
                addInPlace(len30, d, m30)
            }
            repackBits30To32(bits, d, z)
            return true
        }
    }
}
