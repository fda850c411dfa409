/*
 * Binds a list to a RecyclerView in one of two fixed modes chosen by type: 0 inflates item_contact
 * rows from Contact items, and any other value inflates header_contact rows from LegalLink items.
 * The same type drives both onCreateViewHolder and onBindViewHolder, so within one adapter the
 * holder class always matches the item class, and items must hold only the class that mode
 * expects. Each bound row gets its item's tag and a click listener that carries the holder, and
 * through it the ContactUsFragment listener.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickDispatcher
import compat.ColorCompat
import app.ui2.ContactUsFragment
import io.ralbetia.padamvx.R
import java.util.Locale

/**
 * Lists contacts when [type] is 0 and section headers otherwise.
 */
class ContactAdapter(
    context: FragmentActivity,
    val listener: ContactUsFragment,
    val items: ArrayList<out Any>,
    val type: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The FragmentActivity is kept only as a Context for inflating row layouts.
     */
    val context: Context = context

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val contactViewHolder = holder as ContactViewHolder
                val item = items[position] as Contact
                contactViewHolder.rowView.findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(item.icon)
                contactViewHolder.rowView.findViewById<TextView>(R.id.title).text = item.title
                contactViewHolder.rowView.tag = item.tag
                // Contact rows use ClickDispatcher with code 29, while header rows use
                // ClickHandler.
                contactViewHolder.rowView.setOnClickListener(ClickDispatcher(29, contactViewHolder))
            }

            else -> {
                val headerViewHolder = holder as HeaderViewHolder
                val item = items[position] as LegalLink
                headerViewHolder.rowView.findViewById<TextView>(R.id.header).text =
                    item.label.uppercase(Locale.getDefault())
                // setTextSize with a bare float uses scaled pixels, so 12F is 12sp.
                headerViewHolder.rowView.findViewById<TextView>(R.id.header).textSize = 12F
                headerViewHolder.rowView.findViewById<TextView>(R.id.header).setTextColor(
                    ColorCompat.getColor(
                        headerViewHolder.rowView.context,
                        R.color.primary_normal
                    )
                )
                headerViewHolder.rowView.tag = item.tag
                // Type 0 makes ClickHandler pass this row to listener.onItemClicked.
                headerViewHolder.rowView.setOnClickListener(ClickHandler(0, headerViewHolder))
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so the adapter-wide type alone decides the layout.
        when (type) {
            0 -> {
                return ContactViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_contact, group, false),
                    listener
                )
            }

            else -> {
                return HeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.header_contact, group, false),
                    listener
                )
            }
        }
    }
}
