/*
 * Builds the ride cancellation dialog's content in code: a vertical layout with a title, a spinner
 * of the reasons and a review field. The finished layout becomes view, and the same layout is
 * wrapped in state.
 */
package ridecancel

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.model.Booking2
import app.views.BookingState
import com.google.android.material.textfield.TextInputEditText
import io.ralbetia.padamvx.R

/**
 * The content of the ride cancellation dialog for [ride]: the cancellation [reasons] in a spinner
 * and an optional review field, whose block [state] holds.
 */
class CancellationView(val activity: Activity, val ride: Booking2, val reasons: List<Any?>) {
    val view: View
    val state: BookingState?

    init {
        // 16dp in pixels, truncated; at density 2.0 this gives 32.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        // No bottom padding.
        content.setPadding(padding, padding, padding, 0)
        val title = TextView(activity)
        title.text = activity.getString(R.string.label_cancellation_reason)
        content.addView(title)
        val spinner = Spinner(activity)
        // The fixed id lets code holding only view find the spinner.
        spinner.id = R.id.cancel_booking_spinner
        // ArrayAdapter shows each reason by its toString; an empty list leaves the spinner empty.
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, reasons)
        content.addView(spinner)
        val review = TextInputEditText(activity)
        review.id = R.id.text_review
        content.addView(review)
        view = content
        // Runs last, so the wrapped layout already holds all three children.
        state = BookingState(content)
    }
}
