/*
 * Handles the keyboard action on the search field of SearchAutocompleteActivity. For action id 6
 * with non-blank text, it starts geocoding that text, gives AddressLambda the result handling and
 * closes the screen. Blank text shows a toast and keeps the screen open.
 */
package app.autocomplete

import app.analytics.AnalyticsTracker
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.registry.ServiceLocator
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import search.SearchRequest

class EditorActionListener(
    private val activity: SearchAutocompleteActivity
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        textView: TextView,
        i: Int,
        keyEvent: KeyEvent?
    ): Boolean {

        // The confirm event is tracked for every editor action, before the action id is checked.
        val analyticsTracker = ServiceLocator.analytics
        if (analyticsTracker != null) {
            val action = activity.getString(R.string.CONFIRM)
            AnalyticsTracker.track(analyticsTracker, activity.sessionId, action)
        }
        if (i == 6) {
            val inputText = (activity.findCachedView(R.id.etSearch) as EditText).text.toString()
            // Blankness is judged on the trimmed text, but the untrimmed text is what gets
            // geocoded and stored.
            val lengthSafe = inputText.trim().length

            if (lengthSafe > 0) {

                val isFrom = activity.isFromInput
                if (isFrom != null) {
                    ServiceLocator.getRequestParams().geocode(
                        inputText,
                        SearchRequest(isFrom, inputText),
                        AddressLambda(
                            activity,
                            isFrom,
                            inputText
                        )
                    )
                }
                // The activity finishes even when isFromInput is null and no geocode request was
                // sent.
                activity.finish()
            } else {
                Toast.makeText(
                    activity,
                    activity.getText(R.string.please_set_location),
                    0
                ).show()
            }

            return true

        }

        return false
    }
}
