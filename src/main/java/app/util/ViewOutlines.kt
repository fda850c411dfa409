package app.util

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Helpers for bottom sheets and formatted labels.
 */
object ViewOutlines {

    /**
     * Puts the sheet view's BottomSheetBehavior in state (3 is expanded). A missing view throws a
     * NullPointerException with message.
     */
    fun setBottomSheetState(sheet: View?, message: String, sheetView: View?, state: Int) {
        if (sheet == null || sheetView == null) throw NullPointerException(message)
        BottomSheetBehavior.from(sheetView).state = state
    }

    /**
     * Shows format filled with args in textView, then returns the view with id in root.
     */
    fun setFormattedTextAndFind(format: String, args: Array<Any?>, textView: TextView?, root: View, id: Int): View? {
        textView?.text = String.format(format, *args)
        return root.findViewById(id)
    }
}
