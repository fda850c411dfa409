package app.ui.sheet

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Base of the bottom sheets laid over a map (the home search sheet, the ride details sheet): sheet
 * is the screen's sheet layout, which moves with its BottomSheetBehavior (a detached one when the
 * layout is not in a CoordinatorLayout). The sheet gets a handle, then sheetContent, where a
 * subclass puts its panels (or container, its card), then actionsLayout; it tells the subclass when
 * it is expanded, collapsed or slid.
 */
abstract class BaseBottomSheet(context: Context, parentContainer: ConstraintLayout) {

    val sheet: ConstraintLayout = parentContainer

    private val sheetBehavior: BottomSheetBehavior<View> =
        ((sheet.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<View>)
            ?: BottomSheetBehavior()

    /** The sheet's content, whose background turns opaque as the sheet is expanded. */
    val outerContentView = LinearLayout(context)

    /** The bar at the top of the sheet one drags it by. */
    val handleView = View(context)

    /** The sheet's rounded background. */
    val sheetBackground: View get() = outerContentView

    /** Where the subclass puts its panels. */
    val sheetContent = LinearLayout(context)

    /** Where a subclass puts its single card, the same view as sheetContent. */
    val container: ViewGroup get() = sheetContent

    /** The row of buttons under the content. */
    val actionsLayout = LinearLayout(context)

    /** The panel the subclass shows in sheetContent, if any. */
    var panelContent: LinearLayout? = null

    /** The part of the content the collapsed sheet shows; by default the first panel. */
    var header: View? = null

    /** A disabled sheet ignores slides. */
    var isSheetEnabled = true

    init {
        val density = context.resources.displayMetrics.density
        outerContentView.orientation = LinearLayout.VERTICAL
        outerContentView.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            alpha = 0
        }
        handleView.background = GradientDrawable().apply {
            setColor(Color.LTGRAY)
            cornerRadius = 2 * density
        }
        outerContentView.addView(
            handleView,
            LinearLayout.LayoutParams((32 * density).toInt(), (4 * density).toInt()).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                topMargin = (8 * density).toInt()
            }
        )
        sheetContent.orientation = LinearLayout.VERTICAL
        outerContentView.addView(sheetContent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        actionsLayout.orientation = LinearLayout.HORIZONTAL
        outerContentView.addView(actionsLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The layout holds one sheet at a time: a new sheet takes the place of the one shown.
        sheet.removeAllViews()
        sheet.addView(outerContentView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onSheetExpanded()
                        onSheetShown()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        hideKeyboard()
                        onSheetCollapsed()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Fully open, the controls over the map go; on the way, the overlay follows.
                onSheetSlide(slideOffset, slideOffset >= 1f, slideOffset > 0f)
            }
        })
        onSheetInit()
    }

    fun behavior(): BottomSheetBehavior<View> = sheetBehavior

    fun bottomSheetBehavior(): BottomSheetBehavior<View> = sheetBehavior

    fun collapse() {
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /** The panels are in place: the sheet rests collapsed at the height of its content. */
    fun onSheetReady() {
        updateSheetState()
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /** The content (and header) is in place. */
    fun setupContent() = onSheetReady()

    /** The collapsed sheet shows its handle and header. */
    fun updateSheetState() {
        outerContentView.measure(
            View.MeasureSpec.makeMeasureSpec(sheet.width.coerceAtLeast(0), View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val shown = header ?: sheetContent.getChildAt(0)
        sheetBehavior.peekHeight = (handleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin +
            handleView.measuredHeight + (shown?.measuredHeight ?: 0)
    }

    fun updateSheet() = updateSheetState()

    /** Lays the sheet out again after its content changed. */
    fun refreshLayout() {
        sheet.requestLayout()
    }

    fun refreshSheet() = refreshLayout()

    /** Called once the sheet's views exist, before the subclass's own initialisation. */
    open fun onSheetInit() {
    }

    open fun onSheetShown() {
    }

    open fun hideKeyboard() {
    }

    open fun onBackPressed() {
        collapse()
    }

    open fun onSheetExpanded() {
    }

    open fun onSheetCollapsed() {
    }

    /**
     * slideOffset goes from 0 (collapsed) to 1 (expanded); hideControls is true when fully open,
     * animate while the sheet is above its collapsed height.
     */
    open fun onSheetSlide(slideOffset: Float, hideControls: Boolean, animate: Boolean) {
    }
}
