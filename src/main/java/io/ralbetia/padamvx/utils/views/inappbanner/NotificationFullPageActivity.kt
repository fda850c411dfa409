/*
 * Full-screen display of an InAppMessage sent under "extra-marketing-event" inside the intent's
 * "extra-hashmap" extra. onCreate fills and styles the long title and long text only when they are
 * non-null. It shows the assets in an image pager with tab indicators, or hides the pager when
 * there are none, and sets the done button's label and click handler. All view lookups go through
 * findCachedView, so each found id is resolved once.
 */
package io.ralbetia.padamvx.utils.views.inappbanner

import app.screen.BaseActivity
import compat.ColorCompat
import extensions.setBold
import extensions.setGone
import extensions.setVisible
import app.model.InAppMessage
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.contacts.ClickHandler
import app.gallery.ImagePagerAdapter
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R

class NotificationFullPageActivity : BaseActivity(isTopLevel = true) {

    /**
     * Keyed by view id and filled only by findCachedView; it is never cleared because the layout
     * is set once in onCreate.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val activityName = "Activity_NOTIFICATION_FULL_PAGE"

    override val name: String
        get() = activityName

    // Looks a view up once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T {
        var view = viewCache[id]
        // A view that is not found is not cached, so its id is looked up again on the next call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_full_page)

        val extras = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        (extras["extra-marketing-event"] as InAppMessage).apply {
            longTitle?.let {
                findCachedView<TextView>(R.id.tv_notification_long_title).text = it
                findCachedView<TextView>(R.id.tv_notification_long_title).setBold()
                // Inside apply, this is the InAppMessage, so the activity is named explicitly as
                // the Context.
                findCachedView<TextView>(R.id.tv_notification_long_title).setTextColor(
                    ColorCompat.getColor(
                        this@NotificationFullPageActivity,
                        R.color.purple_text_xdark_gray
                    )
                )
                findCachedView<TextView>(R.id.tv_notification_long_title).setTextSize(20f)
            }

            longText?.let {
                findCachedView<TextView>(R.id.full_page_content).text = it
                findCachedView<TextView>(R.id.full_page_content).setTextSize(16f)
            }

            val images = assets
            // A null list and an empty list both hide the pager.
            if (!images.isNullOrEmpty()) {
                findCachedView<ViewPager>(R.id.viewPager_images).setVisible()
                findCachedView<ViewPager>(R.id.viewPager_images).apply {
                    adapter =
                        ImagePagerAdapter(supportFragmentManager, images)
                }
                // Linking the TabLayout to the pager makes its tabs follow the pages.
                findCachedView<TabLayout>(R.id.tab_layout).setupWithViewPager(findCachedView(R.id.viewPager_images))
            } else {
                findCachedView<ViewPager>(R.id.viewPager_images).setGone()
            }
            findCachedView<PUIButtonPrimary>(R.id.done_btn).text = getString(R.string.ok)
            findCachedView<PUIButtonPrimary>(R.id.done_btn).setOnClickListener(
                ClickHandler(1, this@NotificationFullPageActivity)
            )
        }
    }
}
