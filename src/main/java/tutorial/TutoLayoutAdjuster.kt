/*
 * Runnable that sets the tutorial text's top margin from the showcase's focus centre. It is posted
 * so it runs once the text has been laid out and its height is known. Mode 0 puts the text 26
 * below the focus view's bottom edge, and any other mode puts it 26 above the focus view's top
 * edge.
 */
package tutorial

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintParams
import showcase.ShowCase
import android.view.View
import android.widget.TextView

class TutoLayoutAdjuster(
    val params: ConstraintParams,
    val showCase: ShowCase,
    val focusView: View,
    val tutoText: TextView,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // For example, a centre of 400 and a focus height of 100 give 400 + 50 + 26 = 476.
                params.topMargin =
                    showCase.getFocusCenterY() + focusView.getHeight() / 2 + 26
                // Reassigning the params makes the view apply the new margin.
                tutoText.layoutParams = params
            }

            else -> {
                // The text's own height is subtracted so its bottom edge sits 26 above the focus.
                // For example, a centre of 400, a focus height of 100 and a text height of 60 give
                // 400 - 50 - 60 - 26 = 264.
                params.topMargin =
                    showCase.getFocusCenterY() - focusView.getHeight() / 2 - tutoText.getHeight() - 26
                tutoText.layoutParams = params
            }
        }
    }
}
