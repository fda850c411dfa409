/*
 * Base fragment whose lifecycle overrides only call through, except that onDestroyView empties the
 * markers map. onCreate and onDetach are final. reportScreen navigates to the logged-in menu node
 * when the session reports a login.
 */
package app.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.registry.ServiceLocator

open class BaseFragment : Fragment() {

    /**
     * Runtime subclass name, not BaseFragment.
     */
    val TAG = javaClass.simpleName

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Marker entries are tied to the view, so they are dropped with it and rebuilt with the
        // next view.
        clearMarkers()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    final override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    val markers = LinkedHashMap<Any, Any>()

    open fun clearMarkers() {
        markers.clear()
    }

    /**
     * Does nothing for logged-out sessions; passes no extra arguments.
     */
    fun reportScreen() {
         if (ServiceLocator.getUserSession().isLoggedIn()) {
             AppUtils.navigateFragmentToNode(this, MenuLabels.LOGGED_IN_NODE, null)
        }
    }
}
