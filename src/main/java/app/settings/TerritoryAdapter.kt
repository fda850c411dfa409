/*
 * Lists territories in a RecyclerView, leaving out any whose area name equals that of
 * TerritoryManager.current. territories keeps the full source list, while territoryNames holds
 * what is counted and bound, and TerritoryFilter replaces the contents of territoryNames after a
 * search. Each row's click goes to a TerritoryClickListener built from the holder, name and key.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.territory.TerritoryManager
import app.settings2.Territory
import territorylist.TerritoryListener
import io.ralbetia.padamvx.R

class TerritoryAdapter(val territories: ArrayList<Territory>, val context: Context, val listener: TerritoryListener, var currentTerritory: Territory?) : RecyclerView.Adapter<TerritoryViewHolder>(), Filterable {

    val territoryNames: ArrayList<Territory>
    val mViewHolders = ArrayList<TerritoryViewHolder>()

    init {
        // withoutCurrentTerritory returns a new list, so clearing territoryNames later leaves
        // territories untouched.
        this.territoryNames = withoutCurrentTerritory(ArrayList<Territory>(territories))
    }

    override fun onBindViewHolder(holder: TerritoryViewHolder, position: Int) {

        // With an empty list nothing is written to the row, yet the holder is still recorded
        // below.
        if (territoryNames.size != 0) {
            val territoryName = territoryNames[position].geography.areaName
            val territoryKey = territoryNames[position].key

            val view = holder.itemView
            (view.findViewById<View>(R.id.territory_country_name) as TextView).text = territoryName
            view.setOnClickListener(TerritoryClickListener(holder, territoryName, territoryKey, 0))
            // A recycled holder may carry an earlier selection, so each bind resets it.
            view.isSelected = false
        }
        // Holders are appended on every bind, so a reused holder appears more than once.
        mViewHolders.add(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TerritoryViewHolder {
        val layoutView = LayoutInflater.from(context).inflate(2131493048, parent, false)
        return TerritoryViewHolder(layoutView, listener)
    }

    override fun getItemCount(): Int {
        return territoryNames.size
    }

    override fun getFilter(): Filter {
        return TerritoryFilter(this, 0)
    }

    companion object {

        /**
         * Both sides compare geography.areaName rather than keys, so every territory sharing the
         * current area name is dropped. A null list yields an empty one.
         */
        fun withoutCurrentTerritory(territories: ArrayList<Territory>?): ArrayList<Territory> {
            val territoryKey = TerritoryManager.current.geography.areaName
            val filteredTerritories = ArrayList<Territory>()

            if (territories != null) {
                for (territory in territories) {
                    if (territory.geography.areaName != territoryKey) {
                        filteredTerritories.add(territory)
                    }
                }
            }

            return filteredTerritories
        }
    }
}
