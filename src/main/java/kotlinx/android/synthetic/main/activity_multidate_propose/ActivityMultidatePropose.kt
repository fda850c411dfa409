package kotlinx.android.synthetic.main.activity_multidate_propose

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerInformation

/**
 * The views of activity_multidate_propose, found by id in an activity, as the Kotlin Android
 * Extensions plugin gave them.
 */
val Activity.multidate_proposals_info_banner: PUIBannerInformation get() = findViewById(R.id.multidate_proposals_info_banner)

val Activity.multidate_proposals_list_view: RecyclerView get() = findViewById(R.id.multidate_proposals_list_view)

val Activity.multidate_proposals_next_button: Button get() = findViewById(R.id.multidate_proposals_next_button)
