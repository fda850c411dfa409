/*
 * Holds one header row view and the fragment that ClickHandler notifies on click.
 */
package app.contacts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ContactUsFragment

class HeaderViewHolder(val rowView: View, val listener: ContactUsFragment) : RecyclerView.ViewHolder(rowView)
