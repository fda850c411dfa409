/*
 * Lets the user choose a territory from TerritoryManager.territories, with the current territory's
 * area name shown above the list. A TerritoryAdapter drives the RecyclerView; it receives this
 * activity as its TerritoryListener and the saved territory, if one exists. Text typed in the
 * search field reaches the adapter through a MultiTextWatcher. If the current territory key is
 * empty, the action bar is shown without up navigation and back closes the task's activities. A
 * no-territories message block fades in when the screen is created.
 */
package io.ralbetia.padamvx.userinfo.account.territory

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import app.screen.BaseActivity
import animations.fadeIn
import app.core2.TaggedHolder
import app.input.MultiTextWatcher
import app.account.AccountPanel
import app.settings2.Territory
import app.territory.TerritoryManager
import app.settings.TerritoryAdapter
import territorylist.TerritoryListener

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puiedittext.PUIEdittextSimple
import io.ralbetia.padamvx.R

class TerritorySelectionActivity :
    BaseActivity(3, false),
    TerritoryListener {

    override val name: String = "Activty_TERRITORY_SELECTION"

    lateinit var mAdapter: TerritoryAdapter
    lateinit var currentTerritoryView: AccountPanel
    private lateinit var mTerritoryList: ArrayList<Territory>
    lateinit var noTerritoriesView: TaggedHolder


    /**
     * With no territory chosen yet, finishAffinity also finishes the activities below this one
     * that share its affinity, so back does not return to earlier screens; otherwise only this
     * screen closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (TerritoryManager.current.isKeyEmpty)
            finishAffinity()
        else
            finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_territory_selection)
        // The safe calls skip these steps when there is no support action bar. When one exists, it
        // is shown with the home and up controls turned off, so leaving without a choice can only
        // go through back.
        if (TerritoryManager.current.isKeyEmpty) {
            supportActionBar?.show()
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setHomeButtonEnabled(false)
        }
        // Reads current.geography.areaName even when the current key is empty, so the panel shows
        // whatever area name the empty current territory carries.
        currentTerritoryView = AccountPanel(
            this,
            findViewById(R.id.block_current_territory),
            TerritoryManager.current.geography.areaName,
            null
        )

        findViewById<PUIEdittextSimple>(R.id.search_edittext)
            .setHint(getString(R.string.tc_search_territory))

        val verticalDecorator = DividerItemDecoration(this, RecyclerView.VERTICAL)
        mTerritoryList = TerritoryManager.territories

        findViewById<RecyclerView>(R.id.territoriesRecyclerView)
            .removeItemDecoration(verticalDecorator)

        findViewById<RecyclerView>(R.id.territoriesRecyclerView)
            .removeAllViews()

        findViewById<RecyclerView>(R.id.territoriesRecyclerView)
            .layoutManager =
            LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
            )

        // An empty key means no territory is saved, so the adapter gets null and no preselected
        // entry; otherwise it gets TerritoryManager.current.
        val savedTerritory: Territory? =
            if (TerritoryManager.current.isKeyEmpty) null else TerritoryManager.current

        mAdapter =
            TerritoryAdapter(
                mTerritoryList,
                this,
                this,
                savedTerritory
            )

        findViewById<RecyclerView>(R.id.territoriesRecyclerView)
            .adapter =
            mAdapter

        findViewById<PUIEdittextSimple>(R.id.search_edittext).addTextChangedListener(
            MultiTextWatcher(
                3,
                mAdapter
            )
        )

        findViewById<RecyclerView>(R.id.territoriesRecyclerView).addItemDecoration(
            verticalDecorator
        )

        findViewById<PUIButtonPrimary>(R.id.btn_validate_territory).text = getString(R.string.tc_submit_territory)
        findViewById<PUIButtonPrimary>(R.id.btn_validate_territory).isEnabled = false

        findViewById<TextView>(R.id.title).text = getString(R.string.tc_title)

        val drawable =
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_error_icon
            )!!

        // mutate() gives this drawable its own state, so the tint does not carry over to other
        // drawables loaded from ic_error_icon; the !! above throws if the resource cannot be
        // loaded.
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(this, R.color.pui_main_alert_error))


        findViewById<ImageView>(R.id.infoImageView)
            .setImageDrawable(drawable)

        val noTerritoriesViewMsg = getString(R.string.LABEL_NO_TERRITORY_FOUND)
        // The block is built with the localized "no territory found" message, and its value is
        // cast to View so that it can be faded in; the cast throws if value is not a View.
        noTerritoriesView =
            TaggedHolder(
                this,
                findViewById(
                    R.id.block_no_territories
                ), noTerritoriesViewMsg
            )

        (noTerritoriesView.value as View).fadeIn()
    }
}
