// Stand-in for a Compose runtime-livedata internal that R8 merged into the app's code (the dispose
// action of observeAsState); called members only. No job of the app reaches it.
package observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Removes [observer] from [liveData] when disposed; [kind] tells which dispose action it is.
 */
class ObserverDisposable(val liveData: LiveData<Any?>, val kind: Int, val observer: Observer<Any?>) {
    fun dispose() {
        liveData.removeObserver(observer)
    }
}
