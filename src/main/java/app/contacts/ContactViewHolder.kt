/*
 * Holds one contact row view together with its ContactUsFragment listener.
 */
package app.contacts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ContactUsFragment

class ContactViewHolder(val rowView: View, val listener: ContactUsFragment) : RecyclerView.ViewHolder(rowView)
