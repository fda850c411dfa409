/*
 * Lets the user set how many of each personal equipment item to take. onCreate copies the search
 * model's equipment into equipmentList and hands that list and this listener to the adapter.
 * Quantity callbacks then change counts on those copies, refresh the list and rewire the continue
 * button. A territory policy link is shown only when a territory name is available, and both back
 * paths log a BACK event before leaving.
 */
package io.ralbetia.padamvx.bookingsearch.personalequipments

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.screen.BaseActivity
import clicks.MenuItemClickListener
import app.clicks.MultiTypeAdapter
import app.layout.HashUtils
import app.ui.click.ClickDispatcher
import io.ralbetia.padamvx.R
import kotlinx.android.synthetic.main.activity_personal_equipments.*
import app.model.PaymentInfo as PersonalEquipment
import app.registry.ServiceLocator
import stepper.EquipmentSelectionListener
import app.territory.TerritoryManager
import app.util.AppUtils as ViewUtils

class PersonalItemsActivity : BaseActivity(3, false), EquipmentSelectionListener {
    override val name = "Activity_PERSONAL_ITEMS_SELECTION"
    private val trackingName = HashUtils.nameOf(13)

    var equipmentList = listOf<PersonalEquipment>()
    private lateinit var personalEquipmentAdapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_equipments)
        setTitle(getString(R.string.personal_equipments_header))
        // Throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, trackingName) }

        // Copy each equipment of the search model
        val list = ArrayList<PersonalEquipment>()
        for (equipment in ServiceLocator.getApiClient().searchModel.personalEquipments) {
            // Each copy is a new object with its fields assigned one by one, so count changes made
            // on this screen go to the copy, not to the model's entry.
            val copy = PersonalEquipment()
            copy.items = equipment.items
            copy.json = equipment.json
            copy.id = equipment.id
            copy.count = equipment.count
            copy.label = equipment.label
            copy.description = equipment.description
            copy.maxCount = equipment.maxCount
            list.add(copy)
        }
        equipmentList = list
        personal_items_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        personalEquipmentAdapter =
            MultiTypeAdapter(this, equipmentList, this)
        personal_items_list.adapter = personalEquipmentAdapter

        val clickTextTerritory = TerritoryManager.getTerritoryName()

        tv_see_equipment_policy.text = getString(R.string.territory_routes)
        // A null or empty name leaves the link invisible, still taking its space in the layout,
        // with no click listener attached.
        if (clickTextTerritory.isNullOrEmpty()) {
            tv_see_equipment_policy.visibility = View.INVISIBLE
        } else {
            ViewUtils.setVisible(tv_see_equipment_policy)
            tv_see_equipment_policy.setOnClickListener(ClickDispatcher(this, clickTextTerritory, 1))
        }

        setupContinueButton()
    }

    override fun onBackPressed() {
        ServiceLocator.analytics?.let {
            AnalyticsTracker.track(it, trackingName, getString(R.string.BACK))
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                ServiceLocator.analytics?.let {
                    AnalyticsTracker.track(it, trackingName, getString(R.string.BACK))
                }
                super.onBackPressed()
            }
        }
        // Returns true for every item, even ones not handled here.
        return true
    }

    private fun setupContinueButton() {
        personal_items_continue_btn.text = getString(R.string.continue_text)
        personal_items_continue_btn.isAllCaps = false
        personal_items_continue_btn.setOnClickListener(MenuItemClickListener(9, this))
    }

    override fun onQuantityDecreased(count: Int, viewType: String, item: String?) {
        updateEquipmentSelection(count, viewType, item)
    }

    override fun onQuantityIncreased(count: Int, viewType: String, item: String?) {
        updateEquipmentSelection(count, viewType, item)
    }

    /**
     * count is the new absolute quantity, not a step. The entry updated is the first whose label
     * equals viewType. If none matches, nothing changes, but the event is still sent and the list
     * is still refreshed.
     */
    private fun updateEquipmentSelection(count: Int, viewType: String, item: String?) {
        val properties = hashMapOf("Item" to item, "Type" to viewType)
        // Skipped when analytics is null; item may be null inside the properties.
        ServiceLocator.analytics?.track(trackingName, 3, properties)
        val equipment = equipmentList.find { it.label == viewType }
        equipment?.count = count
        personalEquipmentAdapter.notifyDataSetChanged()
        // Reapplies the button text and attaches a fresh click listener after every change.
        setupContinueButton()
    }

    companion object {
        const val DEFAULT_ID = 0

    }

}
