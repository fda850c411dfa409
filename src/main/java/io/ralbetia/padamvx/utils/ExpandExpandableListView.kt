/*
 * ExpandableListView that, while expanded is true, measures itself with an effectively unbounded
 * height and stores the measured height in its layout params.
 */
package io.ralbetia.padamvx.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView

open class ExpandExpandableListView(context: Context, attributeSet: AttributeSet) :
    ExpandableListView(context, attributeSet) {

    var expanded = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // HACK to allow listView to be expanded without scroll
        if (expanded) {
            // MEASURED_SIZE_MASK with AT_MOST is the largest height a spec can hold, so all rows
            // are measured.
            super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST)
            )
            layoutParams.height = measuredHeight
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
