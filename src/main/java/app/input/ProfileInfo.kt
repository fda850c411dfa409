package app.input

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hbb20.CCPCountry

/**
 * Stand-in for the country picker dialog's list of countries (the library keeps its own): the
 * search field, the context it is shown in, the countries matching the search, the empty state and
 * the clear button of the search. Its search action hides the keyboard. No part of the app builds
 * one.
 */
class ProfileInfo(
    val context: Context,
    val searchInput: EditText,
    val emptyState: View,
    val clearButton: View,
    val countries: List<CCPCountry>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var filtered: List<CCPCountry> = countries

    /** The countries whose name or phone code contains query (lowercase). */
    fun filter(query: String): List<CCPCountry> = countries.filter {
        it.name.lowercase().contains(query) || it.phoneCode.contains(query)
    }

    override fun getItemCount(): Int = filtered.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val country = filtered[position]
        (holder.itemView as TextView).text = "${country.name} (+${country.phoneCode})"
    }
}
