/*
 * Watches a sheet's detail scroll view: for kind 0, kind 1 and any kind above 2, each scroll
 * change compares the current scrollY with the owner's lastScrollY, calls
 * ViewOutlines.setBottomSheetState on the dialog's option row when the offset grew, and then
 * stores the new offset. Kind 0 reads from a SignInSheet, the others from a SheetHolder whose
 * dialog is cast to BottomSheetDialog. Kind 2 ignores the offsets and forwards the event to
 * BaseSheetActivity.g0. lastScrollY is state shared between events, so each call depends on the
 * value the previous one left.
 */
package app.sheet

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.ViewOutlines
import app.holder.SheetHolder

import com.stripe.android.paymentsheet.ui.BaseSheetActivity

import io.ralbetia.padamvx.R

class ScrollChangedListener(@JvmField val kind: Int, @JvmField val owner: Any?) :
    ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        when (kind) {
            0 -> {
                val creator = owner as SignInSheet
                val view = creator.contentView
                val scrollView = view.findViewById<NestedScrollView>(R.id.detailScrollView)
                val newScrollY = scrollView.scrollY
                val oldScrollY = creator.lastScrollY
                // Only a growing offset triggers the call: with lastScrollY 40, a scrollY of 120
                // triggers it, while scrolling back to 10 only stores 10.
                if (newScrollY > oldScrollY) {
                    val frame = creator.dialog.findViewById<FrameLayout>(R.id.optionRow)
                    ViewOutlines.setBottomSheetState(frame, "null cannot be cast to non-null type android.widget.FrameLayout", frame, 3)
                }
                // The offset is stored on every change, including decreases, so the next
                // comparison is against the latest position rather than the furthest one.
                creator.lastScrollY = view.findViewById<NestedScrollView>(R.id.detailScrollView).scrollY
            }
            1 -> {
                val holder = owner as SheetHolder
                val content = holder.contentView as View
                val scrollView = content.findViewById<NestedScrollView>(R.id.detailScrollView)
                val newScrollY = scrollView.scrollY
                val oldScrollY = holder.lastScrollY
                if (newScrollY > oldScrollY) {
                    // Throws ClassCastException if the holder's dialog is not a BottomSheetDialog.
                    val dialog = holder.dialog as BottomSheetDialog
                    val frame = dialog.findViewById<FrameLayout>(R.id.optionRow)
                    ViewOutlines.setBottomSheetState(frame, "null cannot be cast to non-null type android.widget.FrameLayout", frame, 3)
                }
                // As in kind 0, the latest offset replaces the old one whether or not the option
                // row was updated.
                holder.lastScrollY = content.findViewById<NestedScrollView>(R.id.detailScrollView).scrollY
            }
            2 -> BaseSheetActivity.g0(owner as BaseSheetActivity)
            else -> {
                val holder = owner as SheetHolder
                val content = holder.contentView as View
                val scrollView = content.findViewById<NestedScrollView>(R.id.detailScrollView)
                val newScrollY = scrollView.scrollY
                val oldScrollY = holder.lastScrollY
                if (newScrollY > oldScrollY) {
                    val dialog = holder.dialog as BottomSheetDialog
                    val frame = dialog.findViewById<FrameLayout>(R.id.optionRow)
                    ViewOutlines.setBottomSheetState(frame, "null cannot be cast to non-null type android.widget.FrameLayout", frame, 3)
                }
                // The fallback repeats kind 1 step for step, so holders with any kind other than
                // 0, 1 or 2 behave exactly like kind 1.
                holder.lastScrollY = content.findViewById<NestedScrollView>(R.id.detailScrollView).scrollY
            }
        }
    }
}
