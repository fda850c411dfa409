/*
 * Singleton that builds tutorial showcases focused on a host view, whose custom view gets text and
 * an arrow image once it inflates. createBuilder sets the shared look, and createShowCase or
 * createShowCaseInLayout adds the focus settings and a TutoStepListener. Each then builds the
 * ShowCase and stores it in a holder that the listener reads later. Showcases are appended with
 * enqueue, the current one is hidden with complete, and scheduleFlush posts a DeferredAction to
 * the main thread after 700 ms.
 */
package tutorial

import app.jobs.DeferredAction
import compat.ColorCompat
import app.showcase.ShowCaseQueue
import app.registry.ServiceLocator
import showcase.ShowCase
import showcase.ShowCaseBuilder
import showcase.ShowCaseShape
import showcaseconfig.ShowCaseConfig
import showcaseconfig.ShowCaseOptions
import app.booking.ui2.RideUtil
import app.popup.PopupManager
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.LinkedList
import kotlin.jvm.internal.Ref

object ShowCaseManager {

    val queue = ShowCaseQueue(22)
    var options : RideUtil? = null

    /**
     * The user's storage (as preferences, and as extra), where each tutorial's shown flag is kept:
     * the registry's, which each new application sets up again.
     */
    val storage get() = RideUtil(ServiceLocator.userStorage).apply { extra = ServiceLocator.userStorage }

    /**
     * Both this property and INSTANCE return this same object.
     */
    val instance get() = this
    val INSTANCE get() = this

    /**
     * The showcase on screen is done: it is hidden and the next one shows.
     */
    @JvmStatic
    fun complete(manager: ShowCaseManager) {
        // This has no effect when the queue has no current showcase.
        manager.queue.current?.hide()
    }


    @JvmStatic
    fun createImageView(activity: Activity, parent: ViewGroup): ImageView {
        val arrow = ImageView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setImageDrawable(activity.getDrawable(2131165811))
            // A generated id is needed because the ConstraintSet connections in TutoStepListener
            // refer to the arrow by its id.
            id = View.generateViewId()
        }
        // The arrow is added to parent here, so callers receive a view that is already in the
        // hierarchy.
        parent.addView(arrow)
        return arrow
    }


    /**
     * Sets the look shared by both kinds of showcase. Inside apply, host, config and options refer
     * to the builder's own properties, and the expression body returns the builder.
     */
    @JvmStatic
    fun createBuilder(
        activity: Activity,
        hostView: ViewGroup,
        text: String
    ) = ShowCaseBuilder().apply {
        host = activity
        config = (ShowCaseConfig()).apply {
            // The popup manager is bound to hostView, the same view that later serves as the focus
            // view.
            popupManager = PopupManager(hostView)
            // Touching the overlay does not close it.
            closeOnTouch = false
            fitSystemWindows = true
            backgroundColor = ColorCompat.getColor(activity, 2131035040)
            titleGravity = 19
            titleStyle = 1
            title = text
        }
        options = (ShowCaseOptions()).apply {
            listener = null
        }
    }



    @JvmStatic
    fun scheduleFlush(manager: ShowCaseManager){
        // 70 * 10L is 700 ms, and the action runs on the main looper whichever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed(DeferredAction(6, manager), 70 * 10L)
    }

    /**
     * This overload passes this object as the manager.
     */
    fun scheduleFlush() = scheduleFlush(this)

    /**
     * Appends to the end of the queue. queue.items must be a LinkedList at runtime, or the cast
     * throws ClassCastException.
     */
    fun enqueue(showCase: ShowCase) {
        (queue.items as LinkedList<ShowCase>).add(showCase)

    }




    fun createShowCase(activity: Activity, hostView: ViewGroup, text: String, focusEnabled: Boolean): ShowCase {
        // The empty holder lets the listener be built before the ShowCase exists. The holder is
        // filled below, so the custom view must not inflate before then, or the listener's !!
        // throws.
        val showCaseHolder = Ref.ObjectRef<ShowCase?>()
        val builder = createBuilder(activity, hostView, text)

         (builder.config as ShowCaseConfig).run {
            focusShape = ShowCaseShape.ROUNDED_RECTANGLE
            roundRectRadius = 5
            focusAnimationEnabled = focusEnabled
            // Mode 0 makes the listener place the text below the focus and rotate the arrow, and
            // hostView is also the focus view used to compute the spacing.
            viewInflateListener = TutoStepListener(this@ShowCaseManager, activity, text, hostView, showCaseHolder, 0)
            customViewRes = 2131493173
        }

        // The builder's properties are cast back to the types that createBuilder assigned to them.
        val showCase = ShowCase(builder.host as Activity, builder.config as ShowCaseConfig, builder.options as ShowCaseOptions)
        showCaseHolder.element = showCase
        return showCase
    }

    /**
     * This is the same as createShowCase, but for a ConstraintLayout host and with mode 1, which
     * places the text above the focus and leaves the arrow unrotated.
     */
    fun createShowCaseInLayout(activity: Activity, hostView: ConstraintLayout, text: String, focusEnabled: Boolean): ShowCase {
        val showCaseHolder = Ref.ObjectRef<ShowCase?>()
        val builder = createBuilder(activity, hostView, text)

         (builder.config as ShowCaseConfig).run {
            focusShape = ShowCaseShape.ROUNDED_RECTANGLE
            roundRectRadius = 5
            focusAnimationEnabled = focusEnabled
            viewInflateListener = TutoStepListener(this@ShowCaseManager, activity, text, hostView, showCaseHolder, 1)
            customViewRes = 2131493173
        }

        val showCase = ShowCase(builder.host as Activity, builder.config as ShowCaseConfig, builder.options as ShowCaseOptions)
        showCaseHolder.element = showCase
        return showCase
    }
}
