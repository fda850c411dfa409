package kotlinx.android.synthetic.main.activity_personal_equipments

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R

/**
 * The views of activity_personal_equipments, found by id in an activity, as the Kotlin Android
 * Extensions plugin gave them.
 */
val Activity.personal_items_list: RecyclerView get() = findViewById(R.id.personal_items_list)

val Activity.tv_see_equipment_policy: TextView get() = findViewById(R.id.tv_see_equipment_policy)

val Activity.personal_items_continue_btn: Button get() = findViewById(R.id.personal_items_continue_btn)
