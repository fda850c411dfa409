/*
 * Feeds a RecyclerView one of three row kinds, fixed at construction: rating rows from an ordered
 * category-to-score map, the same rows in a comment layout, or stop names from a list of nodes.
 * The type field drives every branch, choosing the cast of data, the layout inflated, the holder
 * created and how each row is bound, so all three overrides must agree on it. The adapter only
 * reads its rows and never changes them.
 */
package app.ratings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.comments.RateTextViewHolder
import compat.ColorCompat
import compat.DrawableUtils
import app.model.Node
import app.ui.booking.StopViewHolder
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSimplePrimary

class RateStopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The field is untyped so it can hold either the map or the list, and each use casts it
     * unchecked according to type.
     */
    private val data: Any

    /** The rows shown: the rating map, or the stops list for type 2. */
    val items: Any get() = data
    // 0: rating rows, 1: rating rows with a comment hint, 2: intermediate stops
    private val type: Int
    private val context: Context

    /**
     * Type should be 0 or 1 here; any other value sends every branch to the stop cases, which cast
     * this map to ArrayList and throw.
     */
    constructor(context: Context, rateMap: LinkedHashMap<String, Int>, type: Int) : super() {
        this.data = rateMap
        this.context = context
        this.type = type
    }

    /**
     * Stops always use type 2, which is the else branch everywhere.
     */
    constructor(context: Context, stops: ArrayList<Node>) : super() {
        this.type = 2
        this.data = stops
        this.context = context
    }

    override fun getItemCount(): Int {
        when (this.type) {
            0 -> {
                return (this.data as LinkedHashMap<String, Int>).size
            }
            1 -> {
                return (this.data as LinkedHashMap<String, Int>).size
            }
            else -> {
                return (this.data as ArrayList<Node>).size
            }
        }
    }

    /**
     * viewType is ignored, so every holder from this adapter is of the one kind chosen by type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.type) {
            0 -> {
                val v = LayoutInflater.from(this.context).inflate(R.layout.adapter_rate, parent, false)
                return RateViewHolder(v)
            }
            1 -> {
                val v = LayoutInflater.from(this.context).inflate(R.layout.adapter_rate_text, parent, false)
                (v.findViewById<PUITextviewSimplePrimary>(R.id.tv_comment_text)).text = this.context.getString(R.string.leave_comment)
                return RateTextViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(this.context).inflate(R.layout.adapter_itinerary_stop, parent, false)
                return StopViewHolder(v)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.type) {
            0 -> {
                val viewHolder = holder as RateViewHolder
                val data = this.data as LinkedHashMap<String, Int>
                // Keys and values are copied to lists and indexed by position, and LinkedHashMap
                // keeps both in insertion order, so they line up. For example, {Comfort=4,
                // Punctuality=5} at position 1 gives Punctuality and 5. Each bind copies the whole
                // map.
                val string = ArrayList(data.keys)[position]
                val int = ArrayList(data.values)[position]
                with(viewHolder.itemView) {
                    (this.findViewById<PUITextviewSimplePrimary>(R.id.tv_category_name)).setTextColor(ColorCompat.getColor(this.context, R.color.pui_text_2))
                    (this.findViewById<PUITextviewSimplePrimary>(R.id.tv_category_name)).textSize = 14f
                    (this.findViewById<PUITextviewSimplePrimary>(R.id.tv_category_name)).text = string
                    (this.findViewById<AppCompatRatingBar>(R.id.ratingbar_category_rate)).rating = int.toFloat()
                }
            }
            1 -> {
                val viewHolder = holder as RateTextViewHolder
                val data = this.data as LinkedHashMap<String, Int>
                val string = ArrayList(data.keys)[position]
                val int = ArrayList(data.values)[position]
                // Type 1 writes the category name into the comment text view, replacing the
                // leave_comment text set at inflation.
                with(viewHolder.itemView) {
                    (this.findViewById<PUITextviewSimplePrimary>(R.id.tv_comment_text)).setTextColor(ColorCompat.getColor(this.context, R.color.pui_text_2))
                    (this.findViewById<PUITextviewSimplePrimary>(R.id.tv_comment_text)).text = string
                    (this.findViewById<AppCompatRatingBar>(R.id.ratingbar_category_rate)).rating = int.toFloat()
                }
            }
            else -> {
                val viewHolder = holder as StopViewHolder
                val name = (this.data as ArrayList<Node>)[position].name
                with(viewHolder.itemView) {
                    (this.findViewById<TextView>(R.id.tv_stop_name)).text = name
                    // The lookup result is forced non-null, so a missing drawable throws. mutate()
                    // lets the tint below change only this copy, without tinting ic_marker
                    // wherever else it is drawn.
                    val backgroundIcon = DrawableUtils.getDrawable(this.context, R.drawable.ic_marker)
                    DrawableCompat.setTint(backgroundIcon!!.mutate(), ColorCompat.getColor(this.context, R.color.pui_colorPrimaryChart8))
                    (this.findViewById<ImageView>(R.id.iv_stop)).setImageDrawable(backgroundIcon)
                }
            }
        }
    }
}
