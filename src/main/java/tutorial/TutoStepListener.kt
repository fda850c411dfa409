/*
 * Fills in and positions the showcase's custom view when it inflates. It sets the tutorial text,
 * posts a TutoLayoutAdjuster to place that text relative to the focus, and adds an arrow image
 * constrained to the text. The two branches differ only in the adjuster mode, the arrow's rotation
 * and which sides of the arrow and the text are connected. The ShowCase comes from the shared
 * holder, which ShowCaseManager fills right after building it.
 */
package tutorial

import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetEditor
import showcase.ShowCase
import showcaseevents.ShowCaseListener
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintParams
import kotlin.jvm.internal.Ref

class TutoStepListener(
    val manager: ShowCaseManager,
    val context: Activity,
    val tutoText: String,
    val focusView: View,
    val showCaseHolder: Ref.ObjectRef<ShowCase?>,
    val mode: Int
) : ShowCaseListener {
    override fun onViewInflated(view: View) {
        when (mode) {
            0 -> {
                // The holder must be filled by now, or !! throws NullPointerException.
                val showCase = showCaseHolder.element!!
                val context = context
                val tutoText = tutoText
                val focusView = focusView
                val textView = view.findViewById<TextView>(2131296745)
                textView.text = tutoText
                val linearParams = textView.layoutParams as ConstraintParams
                // The adjuster is posted so it runs after layout, when the text's height and the
                // focus centre can be read.
                textView.post(
                    TutoLayoutAdjuster(
                        linearParams,
                        showCase,
                        focusView,
                        textView,
                        0
                    )
                )
                // The arrow is added to the inflated view itself, which must also be a
                // ConstraintLayout for the cast below to succeed.
                val imageView =
                    manager.createImageView(context, view as ViewGroup)
                // Only mode 0 rotates the arrow by 180 degrees.
                imageView.rotation = 180.0f
                val constraintSet = view as ConstraintLayout
                val constraintSet1 = ConstraintSetEditor()
                // Cloning copies the layout's current constraints, so applyTo keeps them while
                // adding the arrow's new ones.
                constraintSet1.clone(constraintSet)
                // The arrow attaches to the text with no gap, using the side pair 4 to 3, which
                // the other branch reverses.
                constraintSet1.connect(imageView.id, 4, textView.id, 3, 0)
                // This connects the same side on both views with a margin of 100, offsetting the
                // arrow along the text.
                constraintSet1.connect(imageView.id, 1, textView.id, 1, 100)
                constraintSet1.applyTo(constraintSet)
            }

            else -> {
                val showCase = showCaseHolder.element!!
                val context = context
                val tutoText = tutoText
                val focusView = focusView
                val textView = view.findViewById<TextView>(2131296745)
                textView.text = tutoText
                val linearParams = textView.layoutParams as ConstraintParams
                textView.post(
                    TutoLayoutAdjuster(
                        linearParams,
                        showCase,
                        focusView,
                        textView,
                        1
                    )
                )
                val imageView =
                    manager.createImageView(context, view as ViewGroup)
                val constraintSet2 = view as ConstraintLayout
                val constraintSet3 = ConstraintSetEditor()
                constraintSet3.clone(constraintSet2)
                // The side pair is reversed from mode 0, here 3 to 4, still with no gap.
                constraintSet3.connect(imageView.id, 3, textView.id, 4, 0)
                constraintSet3.connect(imageView.id, 1, textView.id, 1, 100)
                constraintSet3.applyTo(constraintSet2)
            }
        }
    }
}
