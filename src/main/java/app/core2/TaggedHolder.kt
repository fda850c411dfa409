/*
 * Holds one value whose meaning depends on classId; each method casts value to the type it needs,
 * so a method only works on a holder built for the matching kind and otherwise fails at the cast.
 * The constructors pick the classId and seed value: an executor, a set, a pointer-node vector, a
 * float grid, a ContentInfo, an inflated view, or null. Four members branch on classId
 * (onMenuItemSelected, onMenuModeChange, perform, toString); the rest assume one kind. Some
 * members share state across calls: k reads the table that l builds into value, hover enter and
 * exit share the popup handler with the menu as token, and d and i lock the same executor.
 */
package app.core2

import accessibility.ViewCommand
import actionbar.ToolbarActionHost
import android.content.ClipData
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.view.ContentInfo
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.Toolbar.OnMenuItemClickListener as s1_2
import androidx.appcompat.widget.J1
import androidx.appcompat.widget.L1
import androidx.appcompat.widget.Q1
import androidx.appcompat.widget.W1
import androidx.appcompat.widget.Y1
import androidx.appcompat.widget.b
import androidx.appcompat.widget.c
import androidx.appcompat.widget.e2
import androidx.drawerlayout.widget.DrawerLayout
import io.sentry.util.Objects as Require
import collections.ObjectVector
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.behavior.e
import com.onesignal.Z1_2
import contacts.ContactListScreen
import contacts.ContactMenuListener
import contacts.DeleteContactAction
import contract.HolderContract
import com.google.android.material.behavior.SwipeDismissBehavior.OnDismissListener as DismissListener
import drawing.Transform
import org.bouncycastle.crypto.params.ECDomainParameters as DomainParameters
import org.bouncycastle.crypto.params.AsymmetricKeyParameter as KeyParameter
import org.bouncycastle.crypto.params.ECPublicKeyParameters as PublicKeyParameters
import events.MenuClickForwarder
import events.Subscriber
import geometry.Sizes
import grid.FloatRow
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewDescription
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.sentry.ILogger
import io.sentry.K0_2
import io.sentry.SentryLevel as V0_2
import io.sentry.android.core.SentryAndroidOptions
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import keys.KeyParser
import lazyinit.LazyValues
import menu.CascadingPopup
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuCallback
import android.view.MenuItem as MenuEntry
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import menu.PopupInfo
import app.model.Contact as NotifyContact
import app.util.AppUtils as Navigator
import nodes.LayoutNode
import nodes.NodeComparator
import nodes.NodeMapInitializer
import nodes.NodeTreeSet
import pointer.PointerIdPredicate
import pointer.PointerNode
import popup.PopupMenuHolder
import reedsolomon.DecodeException
import reedsolomon.GaloisField
import compat.ColorCompat as ColorResources
import compat.DrawableUtils as DrawableResources
import app.screen.MenuLabels as Screen
import androidx.core.view.ViewCompat as ViewDirection
import sizing.SizePacker
import state.StateFactory
import runtime.snapshot.MessageCreator as StatePolicies
import threading.ExecutorThreadFactory
import app.util.DrawableTint

/**
 * Multi-purpose holder; [classId] selects which behaviour applies to [value].
 */
class TaggedHolder(
    val classId: Int,
    var value: Any?
) : ContentInfoProvider, MenuCallback, androidx.compose.ui.platform.k0_2, ViewCommand, KeyParser, HolderContract,
    gcm.t_2, io.sentry.A0_2, K0_2, io.sentry.I_2, kotlinx.coroutines.DisposableHandle,
    androidx.appcompat.widget.MenuItemHoverListener {

    private fun ignoreMenu(menu: MenuModel) {
    }

    /**
     * Routes a chosen menu item by classId: 1 forwards it through an ActionMenuView to its
     * toolbar, 2 runs contact actions from a popup, and any other id hands it to the toolbar's e2
     * callback.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        when (classId) {
            1 -> {
                val listener: ActionMenuView.OnMenuItemClickListener? = (value as ActionMenuView).Q1
                var handled: Boolean = false
                if (listener != null) {
                    // The ActionMenuView listener is taken to be a MenuClickForwarder whose target
                    // is the owning Toolbar.
                    val toolbar: Toolbar = (listener as MenuClickForwarder).target as Toolbar
                    val iterator = toolbar.W1.b.iterator()
                    if (iterator.hasNext()) {
                        androidx.fragment.app.s0_2.v(iterator.next())
                        throw NullPointerException()
                    }
                    // The item counts as handled only if the toolbar has a Y1 listener and that
                    // host's window callback returns true for feature id 0; otherwise false is
                    // returned.
                    val itemClickListener: s1_2? = toolbar.Y1
                    if (itemClickListener != null &&
                        (itemClickListener as ToolbarActionHost).wrapper.windowCallback.onMenuItemSelected(0, item)
                    ) {
                        handled = true
                    }
                }
                return handled
            }
            2 -> {
                // A holder without a listener does nothing here and still returns false.
                val listener: ContactMenuListener? = (value as PopupMenuHolder).listener as ContactMenuListener?
                if (listener != null) {
                    val screen: ContactListScreen = listener.screen
                    val contact: NotifyContact = listener.contact
                    val itemId: Int = item.itemId
                    val activity: EditUserContactActivity = screen.activity as EditUserContactActivity
                    when (itemId) {
                        // Deleting asks for confirmation first: the four strings fill the message
                        // dialog, and a DeleteContactAction built from the activity, 1 and the
                        // contact is passed along with them.
                        R.id.delete_contact -> {
                            val message: String = activity.getString(2131886383)
                            val title: String = activity.getString(R.string.TEXT_DELETE_CONTACT)
                            val confirm: String = activity.getString(2131886130)
                            val cancel: String = activity.getString(R.string.ACTION_CANCEL)
                            Navigator.showMessageDialog(
                                activity, message, title, confirm, cancel,
                                DeleteContactAction(activity, 1, contact)
                            )
                        }
                        R.id.notify_contact -> {
                            // The count is one-based, so the contact at list position 0 is sent as
                            // count 1.
                            val count: Int = listener.position + 1
                            val map: HashMap<String, Any?> = HashMap<String, Any?>()
                            map.put("extra-notify-contact-count-id", count)
                            map.put("extra-notify-contact-email", contact.email)
                            map.put("extra-notify-contact-name", contact.name)
                            map.put("extra-notify-contact-uuid", contact.contactId)
                            // The four extras travel as one map to the edit-notify-contact screen.
                            Navigator.navigateToNode(activity, Screen.EDIT_NOTIFY_CONTACT, map)
                        }
                        else -> {
                        }
                    }
                }
                // False is returned whichever item was picked, including unknown ids, which are
                // ignored.
                return false
            }
            else -> {
                val callback: MenuCallback? = (value as Toolbar).e2
                // With no e2 callback the item is reported as not handled.
                return callback != null && callback.onMenuItemSelected(menu, item)
            }
        }
    }

    /**
     * Forwards a menu mode change by classId: 1 to the ActionMenuView's L1 callback, nothing for
     * 2, and to the toolbar's e2 callback for any other id.
     */
    override fun onMenuModeChange(menu: MenuModel) {
        when (classId) {
            1 -> {
                val callback: MenuCallback? = (value as ActionMenuView).L1
                callback?.onMenuModeChange(menu)
            }
            2 -> return
            else -> {
                val toolbar: Toolbar = value as Toolbar
                // The presenter check decides whether the toolbar's W1 collection is inspected
                // before the change is forwarded.
                val presenter: androidx.appcompat.widget.k_2? = toolbar.c.J1
                if (presenter == null || !presenter.f()) {
                    val iterator = toolbar.W1.b.iterator()
                    if (iterator.hasNext()) {
                        androidx.fragment.app.s0_2.v(iterator.next())
                        throw NullPointerException()
                    }
                }
                // The forward to e2 happens whether or not the presenter exists.
                val callback: MenuCallback? = toolbar.e2
                callback?.onMenuModeChange(menu)
            }
        }
    }

    /**
     * Reads an encoded elliptic-curve point from the stream for the curve held in value; the first
     * byte alone sets how many more bytes are read.
     */
    @Throws(IOException::class)
    override fun readKey(stream: ByteArrayInputStream): KeyParameter {
        val read: Int = stream.read()
        // A leading 0 is rejected outright; an exhausted stream returns -1 and falls through to
        // the invalid-encoding error.
        if (read == 0) {
            throw IOException("Sender's public key invalid.")
        }
        val params: DomainParameters = value as DomainParameters
        val encoded: ByteArray
        // Prefixes 2 and 3 take one field-sized coordinate and 4, 6 and 7 take two; for a 256-bit
        // field, (256 + 7) / 8 = 32, so the buffer is 33 or 65 bytes.
        if (read != 2 && read != 3) {
            if (read != 4 && read != 6 && read != 7) {
                throw IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(read, 16))
            }
            encoded = ByteArray((params.curve.fieldSize + 7) / 8 * 2 + 1)
        } else {
            encoded = ByteArray((params.curve.fieldSize + 7) / 8 + 1)
        }
        // The prefix byte is kept at index 0 because decodePoint expects the full encoding, prefix
        // included.
        encoded[0] = read.toByte()
        org.bouncycastle.util.io.Streams.readFully(stream, encoded, 1, encoded.size - 1)
        return PublicKeyParameters(params.curve.decodePoint(encoded), params)
    }

    /**
     * Builds a sender for cached envelopes when the holder's directory path is set and passes the
     * A0_2.J check with the options' logger; otherwise it logs an error and returns null.
     */
    override fun R(hub: io.sentry.IHub, options: SentryAndroidOptions): io.sentry.z0_2? {
        // A null hub fails here before any path work.
        Require.requireNonNull(hub, "Hub is required")
        val path: String? = (value as io.sentry.SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForgetDirPath).dirPath
        if (path != null && io.sentry.A0_2.J(path, options.getLogger())) {
            // The sender takes the serializer, logger, flush timeout and maximum queue size
            // straight from the options.
            val sender = io.sentry.EnvelopeSender(
                hub,
                options.getSerializer(),
                options.getLogger(),
                options.getFlushTimeoutMillis(),
                options.getMaxQueueSize()
            )
            val logger: ILogger = options.getLogger()
            val file: File = File(path)
            return io.sentry.z0_2(logger, path, sender, file)
        }
        options.getLogger().log(V0_2.ERROR, "No cache dir path is defined in options.")
        return null
    }

    /**
     * cancel(false) lets a task that is already running finish; only tasks that have not started
     * are stopped.
     */
    override fun dispose() {
        (value as Future<*>).cancel(false)
    }

    /**
     * Like getFlags, getSource and getContentInfo, this reads the ContentInfo stored by the
     * ContentInfo constructor under classId 0.
     */
    override fun getClip(): ClipData {
        return (value as ContentInfo).clip
    }

    /**
     * Returns true when the view was acted on: for classId 6 it swipes the view away, and for any
     * other id it closes an open drawer.
     */
    override fun perform(view: View): Boolean {
        var result: Boolean = false
        when (classId) {
            6 -> {
                val behavior: SwipeDismissBehavior<*> = value as SwipeDismissBehavior<*>
                if (behavior.canSwipeDismissView(view)) {
                    val views: WeakHashMap<*, *> = ViewRegistry.views
                    // Layout direction 1 is right-to-left in the platform constants; result
                    // briefly holds that flag before it is reused as the return value.
                    if (ViewDirection.getLayoutDirection(view) == 1) {
                        result = true
                    }
                    val direction: Int = behavior.e
                    // The view moves one full width left when behavior.e is 0 in right-to-left or
                    // 1 in left-to-right, and one width right otherwise; a 300-pixel-wide view
                    // shifts by -300 or +300.
                    view.offsetLeftAndRight(
                        if (direction == 0 && result || direction == 1 && !result) -view.width else view.width
                    )
                    // The view is made fully transparent before the listener is told, and the
                    // result is true even when there is no listener.
                    view.alpha = 0.0f
                    val listener: DismissListener? = behavior.listener
                    listener?.onDismiss(view)
                    result = true
                }
                return result
            }
            else -> {
                val drawer: DrawerLayout = value as DrawerLayout
                // A drawer is closed only if it is open and its lock mode is not 2.
                if (drawer.isDrawerOpen(view) && drawer.getDrawerLockMode(view) != 2) {
                    drawer.closeDrawer(view)
                    result = true
                }
                return result
            }
        }
    }

    /**
     * Locks the executor so the answer is not read while i is partway through a shutdown.
     */
    override fun d(): Boolean {
        synchronized(value as ScheduledExecutorService) {
            return (value as ScheduledExecutorService).isShutdown
        }
    }

    /**
     * Drops only the callbacks posted with this menu as token, which cancels the delayed runnable
     * queued by onItemHoverEnter for the same menu.
     */
    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (value as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun getFlags(): Int {
        return (value as ContentInfo).flags
    }

    override fun getContentInfo(): ContentInfo {
        return value as ContentInfo
    }

    /**
     * Shuts the executor down and waits up to timeoutMillis for running tasks, under the same lock
     * as d, and does nothing if it is already shut down.
     */
    override fun i(timeoutMillis: Long) {
        synchronized(value as ScheduledExecutorService) {
            if (!(value as ScheduledExecutorService).isShutdown) {
                (value as ScheduledExecutorService).shutdown()
                try {
                    // If the tasks do not end in time, shutdownNow asks the remaining work to
                    // stop.
                    if (!(value as ScheduledExecutorService).awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                        (value as ScheduledExecutorService).shutdownNow()
                    }
                } catch (e: InterruptedException) {
                    (value as ScheduledExecutorService).shutdownNow()
                    // The interrupt flag is set again so callers up the stack still see that this
                    // thread was interrupted.
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    override fun getSource(): Int {
        return (value as ContentInfo).source
    }

    // Multiplies x in place using the 256-entry table built by l().
    override fun k(x: LongArray) {
        // z accumulates the product as two 64-bit words, with index 0 the low word and index 1 the
        // high word.
        val z: LongArray = LongArray(2)
        // Horner's scheme starts at byte 15, the top byte of x[1], and loads that byte's table
        // entry.
        val first: LongArray = (value as Array<LongArray>)[(x[1] ushr 56).toInt() and 0xff]
        z[0] = first[0]
        z[1] = first[1]
        // Bytes 14 down to 0 follow; each step multiplies z by x^8 and then adds the next byte's
        // entry.
        var i: Int = 14
        while (i >= 0) {
            val z0: Long = z[0]
            val z1: Long = z[1]
            // The byte shifted out of the top of z1 is reduced back into the low word with the
            // pattern 1, x, x^2 and x^7, which matches the 0x87 constant used in l.
            val carry: Long = z1 ushr 56
            val low: Long = (carry shl 7) xor ((z0 shl 8) xor carry xor (carry shl 1) xor (carry shl 2))
            z[0] = low
            // The top byte of z0 moves into the bottom of z1 so the shift spans both words.
            val high: Long = (z0 ushr 56) or (z1 shl 8)
            z[1] = high
            // Byte i sits in word i / 8 at bit offset (i mod 8) * 8; for i = 9 that is x[1]
            // shifted right by 8, and for i = 3 it is x[0] shifted right by 24.
            val entry: LongArray = (value as Array<LongArray>)[(x[i ushr 3] ushr ((i and 7) shl 3)).toInt() and 0xff]
            z[0] = entry[0] xor low
            z[1] = high xor entry[1]
            i--
        }
        // x is overwritten only after all bytes are read, because the loop still reads x while z
        // builds up.
        x[0] = z[0]
        x[1] = z[1]
    }

    // Builds the multiplication table for h, skipping the work when h is unchanged.
    override fun l(h: LongArray) {
        // A null value means no table yet, which is what the boolean-flag constructor leaves.
        val table: Array<LongArray>? = value as Array<LongArray>?
        var i: Int = 2
        if (table == null) {
            // The reflective newInstance call with dimensions 256 and 2 yields 256 rows of two
            // longs each, all starting at zero.
            val dimensions: IntArray = IntArray(2)
            dimensions[1] = 2
            dimensions[0] = 256
            value = java.lang.reflect.Array.newInstance(java.lang.Long.TYPE, *dimensions) as Array<LongArray>
        } else {
            val current: LongArray = table[1]
            // Row 1 always holds the last h, so an equal h means the table is already current and
            // the rebuild is skipped.
            if (((h[0] xor current[0]) or (h[1] xor current[1])) == 0L) {
                return
            }
        }
        // Row 1 is h itself; row 0 stays zero, so a zero byte adds nothing in k.
        val one: LongArray = (value as Array<LongArray>)[1]
        one[0] = h[0]
        one[1] = h[1]
        // Each pass fills an even row from its half and the next odd row from it, so rows 2 and 3
        // come from row 1, rows 4 and 5 from row 2, and so on up to 255.
        while (i < 256) {
            val entries: Array<LongArray> = value as Array<LongArray>
            val half: LongArray = entries[i shr 1]
            val doubled: LongArray = entries[i]
            val low: Long = half[0]
            val high: Long = half[1]
            // Doubling shifts the 128-bit value left by one and, if the high word's top bit fell
            // out, XORs 0x87 into the low word: {0, Long.MIN_VALUE} doubles to {0x87, 0}.
            val newLow: Long = ((high shr 63) and 0x87L) xor (low shl 1)
            doubled[0] = newLow
            val newHigh: Long = (low ushr 63) or (high shl 1)
            doubled[1] = newHigh
            val base: LongArray = entries[1]
            // Row i + 1 equals row i plus h, so row 3 is double h XOR h.
            val next: LongArray = entries[i + 1]
            next[0] = base[0] xor newLow
            next[1] = newHigh xor base[1]
            i += 2
        }
    }

    /**
     * Only attached nodes may be added; a detached node throws IllegalStateException and leaves
     * the set unchanged.
     */
    fun add(node: LayoutNode) {
        if (!node.isAttached()) {
            throw IllegalStateException("Check failed.".toString())
        }
        (value as NodeTreeSet).add(node)
    }

    /**
     * Clears every pending callback, finds the hovered menu among the popup's showing menus, and
     * posts a runnable 200 ms later tagged with that menu, carrying the next popup's info or null
     * when the menu is last.
     */
    override fun onItemHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup: CascadingPopup = value as CascadingPopup
        val handler: Handler = popup.handler
        val noInfo: PopupInfo? = null
        // A null token removes all callbacks and messages, not only those tied to this menu.
        handler.removeCallbacksAndMessages(null)
        val showing: ArrayList<*> = popup.showingMenus
        val size: Int = showing.size
        var index: Int = 0
        // Menus are compared by identity; a menu that is not showing ends the search at -1 and
        // nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showing[index] as PopupInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // The entry after the hovered menu is passed on; for three showing menus with a match at
        // index 2, nothing follows and null is used.
        index++
        val next: PopupInfo? = if (index < showing.size) showing[index] as PopupInfo else noInfo
        val runnable: Z1_2 = Z1_2(this, next, item, menu)
        // Using uptime with the menu as token lets onItemHoverExit cancel this exact post.
        val time: Long = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(runnable, menu, time)
    }

    /**
     * Synchronised on the holder, so removals from the set built for classId 7 do not overlap each
     * other.
     */
    @Synchronized
    fun removeSubscriber(subscriber: Subscriber) {
        (value as LinkedHashSet<Any?>).remove(subscriber)
    }

    /**
     * Corrects [received] in place using [twoS] error-correction codewords.
     */
    @Throws(DecodeException::class)
    fun decode(received: IntArray, twoS: Int) {
        // coefficients starts as received and is replaced only by a trimmed copy, so received
        // stays the array that is corrected at the end.
        var coefficients: IntArray = received
        if (received.size == 0) {
            throw IllegalArgumentException()
        }
        val length: Int = received.size
        // Leading zeros are dropped: [0, 0, 5, 3] becomes [5, 3], and an all-zero array becomes
        // [0].
        if (length > 1 && received[0] == 0) {
            var firstNonZero: Int = 1
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                coefficients = intArrayOf(0)
            } else {
                val count: Int = length - firstNonZero
                coefficients = IntArray(count)
                System.arraycopy(received, firstNonZero, coefficients, 0, count)
            }
        }
        // One syndrome per check codeword; twoS of 0 leaves the array empty, so the decode returns
        // right away.
        val syndromes: IntArray = IntArray(twoS)
        var noError: Boolean = true
        var i: Int = 0
        var field: GaloisField = value as GaloisField
        while (true) {
            field = value as GaloisField
            if (i >= twoS) {
                break
            }
            // Each syndrome evaluates the trimmed coefficients at the expTable entry for
            // generatorBase + i.
            val point: Int = field.expTable[field.generatorBase + i]
            var evaluation: Int
            // At point 0 only the last coefficient remains, and at point 1 every power is 1, so
            // the value is the XOR of all coefficients.
            if (point == 0) {
                evaluation = coefficients[coefficients.size - 1]
            } else if (point == 1) {
                evaluation = 0
                for (coefficient in coefficients) {
                    val sharedField: GaloisField = GaloisField.sharedField
                    evaluation = evaluation xor coefficient
                }
            } else {
                // Horner's rule in the field: each step multiplies by point and XORs in the next
                // coefficient.
                evaluation = coefficients[0]
                for (k in 1 until coefficients.size) {
                    evaluation = field.multiply(point, evaluation) xor coefficients[k]
                }
            }
            // Syndromes are stored in reverse, so the one for i = 0 lands at index twoS - 1.
            syndromes[twoS - 1 - i] = evaluation
            if (evaluation != 0) {
                noError = false
            }
            i++
        }
        // All-zero syndromes leave received untouched.
        if (noError) {
            return
        }
        var divisor: io.sentry.c0 = io.sentry.c0(field, syndromes)
        if (twoS < 0) {
            throw IllegalArgumentException()
        }
        // An array of twoS + 1 entries with a leading 1 is the coefficient list for x to the power
        // twoS, paired with the syndrome list for the Euclidean steps below.
        val monomial: IntArray = IntArray(twoS + 1)
        monomial[0] = 1
        var remainder: io.sentry.c0 = io.sentry.c0(field, monomial)
        // The pair is ordered by C() before the loop, which swaps them again on every pass.
        if (remainder.C() >= divisor.C()) {
            val swap: io.sentry.c0 = remainder
            remainder = divisor
            divisor = swap
        }
        val zero: io.sentry.c0 = field.zero
        var t: io.sentry.c0 = field.one
        var tLast: io.sentry.c0 = zero
        while (true) {
            val swap: io.sentry.c0 = remainder
            remainder = divisor
            divisor = swap
            // The loop stops once divisor.C() falls below twoS / 2; for twoS = 10 that is below 5.
            if (divisor.C() < twoS / 2) {
                break
            }
            if (divisor.G()) {
                throw DecodeException("r_{i-1} was zero")
            }
            // The inverse of divisor's leading coefficient is fixed for the whole inner division
            // loop.
            val leadingInverse: Int = field.inverse(divisor.B(divisor.C()))
            var quotient: io.sentry.c0 = zero
            // Each round scales divisor by one field value and shifts it by degreeDiff, then
            // combines the result into remainder, until remainder.C() drops below divisor.C() or
            // G() holds.
            while (remainder.C() >= divisor.C() && !remainder.G()) {
                val degreeDiff: Int = remainder.C() - divisor.C()
                val scale: Int = field.multiply(remainder.B(remainder.C()), leadingInverse)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val term: io.sentry.c0
                if (scale == 0) {
                    term = zero
                } else {
                    // The term array holds scale followed by degreeDiff zeros.
                    val termCoefficients: IntArray = IntArray(degreeDiff + 1)
                    termCoefficients[0] = scale
                    term = io.sentry.c0(field, termCoefficients)
                }
                quotient = quotient.d(term)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val divisorField: GaloisField = divisor.d as GaloisField
                val product: io.sentry.c0
                if (scale == 0) {
                    product = divisorField.zero
                } else {
                    // Each divisor coefficient is multiplied by scale, and degreeDiff zeros are
                    // appended.
                    val divisorCoefficients: IntArray = divisor.q as IntArray
                    val size: Int = divisorCoefficients.size
                    val productCoefficients: IntArray = IntArray(degreeDiff + size)
                    for (k in 0 until size) {
                        productCoefficients[k] = divisorField.multiply(divisorCoefficients[k], scale)
                    }
                    product = io.sentry.c0(divisorField, productCoefficients)
                }
                remainder = remainder.d(product)
            }
            // Both factors must share one GaloisField; mixing fields raises
            // IllegalArgumentException.
            val tField: GaloisField = t.d as GaloisField
            val quotientField: GaloisField = quotient.d as GaloisField
            if (quotientField != tField) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            val quotientTimesT: io.sentry.c0
            if (!quotient.G() && !t.G()) {
                val quotientCoefficients: IntArray = quotient.q as IntArray
                val quotientSize: Int = quotientCoefficients.size
                val tCoefficients: IntArray = t.q as IntArray
                val tSize: Int = tCoefficients.size
                // Schoolbook product: every coefficient pair at x and y adds into slot x + y, so
                // sizes 2 and 3 give 4 slots.
                val productCoefficients: IntArray = IntArray(quotientSize + tSize - 1)
                for (x in 0 until quotientSize) {
                    val coefficient: Int = quotientCoefficients[x]
                    for (y in 0 until tSize) {
                        productCoefficients[x + y] =
                            productCoefficients[x + y] xor quotientField.multiply(coefficient, tCoefficients[y])
                    }
                }
                quotientTimesT = io.sentry.c0(quotientField, productCoefficients)
            } else {
                quotientTimesT = quotientField.zero
            }
            // The new t combines the product with the previous t, and the pair shifts down one
            // step.
            val newT: io.sentry.c0 = quotientTimesT.d(tLast)
            if (remainder.C() >= divisor.C()) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
            tLast = t
            t = newT
        }
        // Both results are scaled by the inverse of t.B(0), which must be non-zero to invert.
        val sigmaTildeAtZero: Int = t.B(0)
        if (sigmaTildeAtZero == 0) {
            throw DecodeException("sigmaTilde(0) was zero")
        }
        val polynomials: Array<io.sentry.c0?> = arrayOfNulls<io.sentry.c0>(2)
        val inverse: Int = field.inverse(sigmaTildeAtZero)
        polynomials[0] = t.I(inverse)
        polynomials[1] = divisor.I(inverse)
        val sigma: io.sentry.c0 = polynomials[0]!!
        val omega: io.sentry.c0 = polynomials[1]!!
        // The error count is taken as sigma.C().
        val numErrors: Int = sigma.C()
        val locations: IntArray
        // With one error the location is read directly from sigma.B(1); otherwise every non-zero
        // field element is tried as a root.
        if (numErrors == 1) {
            locations = intArrayOf(sigma.B(1))
        } else {
            locations = IntArray(numErrors)
            var found: Int = 0
            var candidate: Int = 1
            // Each candidate where sigma.y is zero gives a location equal to its inverse; the scan
            // stops early once numErrors are found.
            while (candidate < field.size && found < numErrors) {
                if (sigma.y(candidate) == 0) {
                    locations[found] = field.inverse(candidate)
                    found++
                }
                candidate++
            }
            // Fewer roots than numErrors means the errors cannot be placed, and the decode fails.
            if (found != numErrors) {
                throw DecodeException("Error locator degree does not match number of roots")
            }
        }
        val locationCount: Int = locations.size
        val magnitudes: IntArray = IntArray(locationCount)
        // Each magnitude is omega.y at the inverse location divided by a product over the other
        // locations.
        for (a in 0 until locationCount) {
            val locationInverse: Int = field.inverse(locations[a])
            var denominator: Int = 1
            for (b in 0 until locationCount) {
                if (a != b) {
                    val term: Int = field.multiply(locations[b], locationInverse)
                    // term or 1 and term and not 1 together give term XOR 1, which is 1 + term in
                    // a field of characteristic 2.
                    denominator = field.multiply(denominator, if ((term and 1) == 0) term or 1 else term and 1.inv())
                }
            }
            val magnitude: Int = field.multiply(omega.y(locationInverse), field.inverse(denominator))
            magnitudes[a] = magnitude
            // A non-zero generatorBase adds one more factor of the inverse location.
            if (field.generatorBase != 0) {
                magnitudes[a] = field.multiply(magnitude, locationInverse)
            }
        }
        for (a in locations.indices) {
            val last: Int = received.size - 1
            val location: Int = locations[a]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // Positions count back from the last element: for 10 received values and a logTable
            // entry of 3, index 6 is fixed.
            val position: Int = last - field.logTable[location]
            if (position < 0) {
                throw DecodeException("Bad error location")
            }
            // The untrimmed received array is corrected, so indexes match the caller's layout.
            received[position] = received[position] xor magnitudes[a]
        }
    }

    /**
     * Runs runnable once after delayMillis on the held executor; the Future can cancel it.
     */
    override fun q(runnable: Runnable, delayMillis: Long): Future<*> {
        return (value as ScheduledExecutorService).schedule(runnable, delayMillis, TimeUnit.MILLISECONDS)
    }

    /**
     * Reads row first, then column from that row's values array; indexes outside the grid throw.
     */
    fun getValue(row: Int, column: Int): Float {
        return ((value as Array<FloatRow>)[row].values as Array<Float>)[column]
    }

    /**
     * Shrinks the drawing area by the four insets and moves the origin to the left and top inset.
     */
    fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        val drawScope: io.sentry.internal.debugmeta.c_2 = value as io.sentry.internal.debugmeta.c_2
        val transform: Transform = drawScope.t()
        // For a 100 by 50 area with left 10, right 20, top 5 and bottom 5, the new size is 70 by
        // 40.
        val size: Long = SizePacker.of(
            Sizes.width(drawScope.x()) - (right + left),
            Sizes.height(drawScope.x()) - (bottom + top)
        )
        // Insets larger than the area make a side negative and are rejected before anything is
        // changed.
        if (!(Sizes.width(size) >= 0.0f && Sizes.height(size) >= 0.0f)) {
            throw IllegalArgumentException("Width and height must be greater than or equal to zero".toString())
        }
        // The size is set before the translate, so both apply only when the check passes.
        drawScope.O(size)
        transform.translate(left, top)
    }

    /**
     * Queues runnable to run once on the held executor.
     */
    override fun submit(runnable: Runnable): Future<*> {
        return (value as ScheduledExecutorService).submit(runnable)
    }

    /**
     * Holders of kinds 0, 21 and 23 print their content; every other kind uses the default object
     * text.
     */
    override fun toString(): String {
        when (classId) {
            0 -> return "ContentInfoCompat{" + (value as ContentInfo) + "}"
            21 -> {
                val s: String = (value as NodeTreeSet).toString()
                return s
            }
            23 -> return "DisposableFutureHandle[" + (value as Future<*>) + "]"
            else -> return super.toString()
        }
    }

    /**
     * Delegates to the K0_2 held in value.
     */
    override fun u(): io.sentry.J0_2 {
        return (value as K0_2).u()
    }

    /**
     * Strips id from every child in the held vector, drops children left with no ids, and repeats
     * this in each surviving child's own subtree.
     */
    fun removePointerId(id: Long) {
        var index: Int = 0
        while (true) {
            val vector: ObjectVector = value as ObjectVector
            if (index >= vector.size) {
                return
            }
            val child: PointerNode = vector.content[index] as PointerNode
            child.pointerIds.removeMatching(PointerIdPredicate(id))
            if (child.pointerIds.size == 0) {
                // After a removal the index stays put, since the next child has moved into this
                // slot.
                vector.removeAt(index)
                continue
            }
            // Only surviving children are searched in depth.
            child.removePointerId(id)
            index++
        }
    }

    /**
     * Removes children whose modifier node is no longer attached, telling each one to cancel, and
     * searches the remaining children in depth.
     */
    fun removeDetachedNodes() {
        var index: Int = 0
        while (true) {
            val vector: ObjectVector = value as ObjectVector
            if (index >= vector.size) {
                return
            }
            val child: PointerNode = vector.content[index] as PointerNode
            if (!child.modifierNode.isAttached()) {
                vector.removeAt(index)
                // A removed child gets dispatchCancel after it is out of the vector, and its own
                // children are not searched.
                child.dispatchCancel()
                continue
            }
            index++
            child.removeDetachedNodes()
        }
    }

    /**
     * Writes one float at row and column of the grid made by the two-int constructor.
     */
    fun setValue(f: Float, row: Int, column: Int) {
        val entry: FloatRow = (value as Array<FloatRow>)[row]
        val boxed: Float = f
        (entry.values as Array<Float>)[column] = boxed
    }

    /**
     * flag is ignored and value starts as null, as l expects before it builds its table.
     */
    constructor(classId: Int, flag: Boolean) : this(classId, null)

    /**
     * A null editText fails the precondition before anything is stored.
     */
    constructor(editText: EditText) : this(28, null) {
        androidx.core.util.Preconditions.checkNotNull(editText, "editText cannot be null")
        value = io.sentry.c0(editText)
    }

    /**
     * Seeds value for the given kind: 7 a subscriber set, 14 an empty pointer-node vector, 16 a
     * class object, 18 a date provider, 19 an executor, 20 a counter map, 21 a node set, and any
     * other id a new state.
     */
    constructor(classId: Int) : this(classId, null) {
        when (classId) {
            7 -> {
                value = LinkedHashSet<Any?>()
            }
            14 -> {
                // The vector starts with room for 16 nodes and size 0, so only entries added later
                // are visited.
                val content: Array<PointerNode?> = arrayOfNulls<PointerNode>(16)
                val vector: ObjectVector = ObjectVector()
                vector.content = content
                vector.size = 0
                value = vector
            }
            16 -> value = SentryAndroidOptions::class.java
            18 -> {
                value =
                    if (!io.sentry.util.Platform.isAndroid() && io.sentry.util.Platform.isJavaNinePlus()) {
                        io.sentry.SentryInstantDateProvider()
                    } else {
                        io.sentry.SentryNanotimeDateProvider()
                    }
            }
            19 -> {
                val service: ScheduledExecutorService =
                    Executors.newSingleThreadScheduledExecutor(ExecutorThreadFactory(2))
                value = service
            }
            20 -> {
                val map: ConcurrentHashMap<io.sentry.clientreport.c_2, AtomicLong> =
                    ConcurrentHashMap<io.sentry.clientreport.c_2, AtomicLong>()
                // Every discard reason is paired with every data category, each pair starting at
                // 0.
                for (discardReason in io.sentry.clientreport.DiscardReason.values()) {
                    for (dataCategory in io.sentry.DataCategory.values()) {
                        val reason: String = discardReason.getReason()
                        val category: String = dataCategory.getCategory()
                        map.put(io.sentry.clientreport.c_2(reason, category), AtomicLong(0L))
                    }
                }
                // The map cannot gain or lose keys, yet each AtomicLong inside it can still be
                // changed.
                value = Collections.unmodifiableMap(map)
            }
            21 -> {
                LazyValues.create(NodeMapInitializer.instance)
                val comparator: NodeComparator = NodeComparator(2)
                // The set orders nodes with NodeComparator(2), and add only puts attached nodes
                // into it.
                value = NodeTreeSet(comparator)
            }
            else -> value = StateFactory.create(false, StatePolicies.DEFAULT)
        }
    }

    /**
     * Inflates a suggestion row, makes it the only child of linearLayout, tints the icon
     * background, and sets the text to s.
     */
    constructor(context: Context, linearLayout: LinearLayout, s: String) : this(11, null) {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.suggestion_layout, linearLayout, false)
        value = inflate
        // Old children are removed after inflating with attach false, so the new row ends up as
        // the sole child.
        linearLayout.removeAllViews()
        linearLayout.addView(inflate)
        val drawable: Drawable =
            DrawableResources.getDrawable(context, R.drawable.button_community_removebutton_background)!!
        // The tint is applied to the result of mutate, and the icon is set from drawable.
        val wrapped: Drawable = drawable.mutate()
        ColorResources.getColor(context, R.color.pui_on_primary_constant)
        DrawableTint.setTint(wrapped, ColorResources.getColor(context, R.color.pui_on_primary_constant))
        (inflate.findViewById<View>(R.id.suggestion_icon) as ImageView).setImageDrawable(drawable)
        (inflate.findViewById<View>(R.id.suggestion_text) as PUITextviewDescription).setText(s)
    }

    /**
     * Builds rows rows, each a FloatRow with columns columns; a grid with 0 rows has no entries.
     */
    constructor(rows: Int, columns: Int) : this(15, null) {
        val grid: Array<FloatRow?> = arrayOfNulls<FloatRow>(rows)
        for (row: Int in (0 until rows)) {
            grid[row] = FloatRow(columns, 12)
        }
        value = grid
    }

    /**
     * Stores the ContentInfo that the getters and toString for classId 0 read.
     */
    constructor(contentInfo: ContentInfo) : this(0, null) {
        value = contentInfo
    }
}
