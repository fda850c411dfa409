/*
 * Hosts one fragment described by a serializable map sent under "extra-hashmap" in the launching
 * intent. onCreate reads the action-bar title, the fragment class and optional data from that map,
 * then places the fragment into content_frame, tagged with its class name.
 */
package io.ralbetia.padamvx.utils

import app.screen.BaseActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.ralbetia.padamvx.R

class ActivityContainer : BaseActivity() {

    private val activityName = "Activity_CONTAINER"

    override val name: String
        get() = activityName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_activity_container)

        // A missing extra or a value of the wrong type makes these casts throw, so callers must
        // always send the map, the title and the fragment class.
        val extras = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        val customTitle = extras["extra-title"] as String

        setActionBarTitle(customTitle)
        val fragment = extras["extra-fragment-class"] as Class<out Fragment>
        val fragmentData = extras["extra-data"] as HashMap<String, Any>?

        // The fragment receives its data under the same key as the activity
        val fragmentArguments = if (fragmentData != null) {
            Bundle().apply { putSerializable("extra-hashmap", fragmentData) }
        } else {
            null
        }

        // commitAllowingStateLoss lets the replace go ahead even after state was saved, accepting
        // that it may be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment, fragmentArguments, fragment.name)
            .commitAllowingStateLoss()
    }

}
