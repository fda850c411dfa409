/*
 * Pages image URLs through a ViewPager as ImagePageFragment instances, keeping at most one live
 * fragment and one saved state per position. instantiateItem and destroyItem only queue adds and
 * removes on a shared transaction that finishUpdate commits, so the pager must call startUpdate
 * first and finishUpdate last in each batch. setPrimaryItem moves menu visibility and the
 * user-visible hint to the shown page. saveState and restoreState carry the states and the added
 * fragments across recreation.
 */
package app.gallery

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

class ImagePagerAdapter(
    private val fragmentManager: FragmentManager,
    private val imageUrls: ArrayList<String>
) : PagerAdapter() {
    /**
     * Pending transaction shared by instantiateItem and destroyItem; it is created lazily on first
     * use and set back to null by finishUpdate.
     */
    private var curTransaction: FragmentTransaction? =
        null
    private var currentPrimary: Fragment? = null
    /**
     * Set while commitNowAllowingStateLoss runs, so a nested finishUpdate during that commit skips
     * a second commit.
     */
    private var updatingTransaction: Boolean = false
    private val savedStates: ArrayList<Fragment.SavedState?> =
        ArrayList<Fragment.SavedState?>()
    /**
     * Both lists are indexed by page position and padded with nulls; fragments holds live pages,
     * and savedStates holds the states of pages that were destroyed.
     */
    private val fragments: ArrayList<Fragment?> = ArrayList()
    override fun saveState(): Parcelable? {
        var state: Bundle? = null
        if (savedStates.size > 0) {
            state = Bundle()
            val instates: Array<Fragment.SavedState?> = savedStates.toTypedArray()
            state.putParcelableArray("states", instates)
        }
        for (i in fragments.indices) {
            val f: Fragment? = fragments[i]
            if ((f != null && f.isAdded)) {
                if (state == null) {
                    state = Bundle()
                }
                // Each added fragment is stored under "f" plus its position, so position 3 becomes
                // "f3"; restoreState parses the number back.
                val key: String = "f" + i
                fragmentManager.putFragment(state, key, f)
            }
        }
        return state
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null) {
            val bundle: Bundle = state as Bundle
            state.setClassLoader(loader)
            val states: Array<Parcelable>? = bundle.getParcelableArray("states")
            savedStates.clear()
            fragments.clear()
            if (states != null) {
                for (i in states.indices) {
                    savedStates.add(states!![i] as Fragment.SavedState?)
                }
            }
            val keys: Iterator<String> = bundle.keySet().iterator()
            while (keys.hasNext()) {
                val key: String = keys.next()
                // Only keys written by saveState start with "f", and "states" does not. For "f3"
                // the list is padded to four entries so that index 3 exists.
                if (key.startsWith("f")) {
                    val index: Int = Integer.parseInt(key.substring(1))
                    // Throws when the saved fragment no longer exists
                    val f: Fragment? = fragmentManager.getFragment(bundle, key)
                    if (f != null) {
                        while (fragments.size <= index) {
                            fragments.add(null)
                        }
                        // Restored pages start hidden from the options menu until setPrimaryItem
                        // shows one.
                        f.setMenuVisibility(false)
                        fragments[index] = f
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key $key")
                    }
                }
            }
        }
    }

    override fun getCount(): Int {
        return imageUrls.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A page already kept at this position is returned as is, without queuing another add.
        if (fragments.size > position) {
            val existing: Fragment? = fragments[position]
            if (existing != null) {
                return existing
            }
        }
        if ((curTransaction
                    == null)
        ) curTransaction = fragmentManager.beginTransaction()
        val url: String = imageUrls[position]
        val fragment: Fragment = ImagePageFragment()
        val args = Bundle()
        args.putString("extra-image-url", url)
        fragment.arguments = args
        // A state saved by destroyItem for this position is applied before the fragment is added,
        // so the page resumes where it was.
        if (savedStates.size > position) {
            val savedState: Fragment.SavedState? = savedStates[position]
            if (savedState != null) {
                fragment.setInitialSavedState(savedState)
            }
        }
        while (fragments.size <= position) {
            fragments.add(null)
        }
        fragment.setMenuVisibility(false)
        fragment.setUserVisibleHint(false)
        fragments[position] = fragment
        curTransaction!!.add(container.id, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val f: Fragment = item as Fragment
        if ((curTransaction
                    == null)
        ) curTransaction = fragmentManager.beginTransaction()
        while (savedStates.size <= position) {
            savedStates.add(null)
        }
        // The state is captured before the remove is queued; a fragment that was never added keeps
        // a null state.
        savedStates[position] = if (f.isAdded) fragmentManager.saveFragmentInstanceState(f) else null
        fragments[position] = null
        curTransaction!!.remove(f)
        if (f == currentPrimary) {
            currentPrimary = null
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        val fragment: Fragment = item as Fragment
        val current: Fragment? = currentPrimary
        // Identity check: selecting the same fragment again changes nothing; otherwise the old
        // primary is hidden before the new one is shown.
        if (fragment !== current) {
            if (current != null) {
                current.setMenuVisibility(false)
                current.setUserVisibleHint(false)
            }
            fragment.setMenuVisibility(true)
            fragment.setUserVisibleHint(true)
            currentPrimary = fragment
        }
    }

    override fun startUpdate(container: ViewGroup) {
        // Fragments are added by container id, so a container without an id cannot host pages.
        if (container.id == -1) {
            throw IllegalStateException("ViewPager with adapter " + this + " requires a view id")
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        if ((curTransaction
                    != null)
        ) {
            if (!updatingTransaction) {
                try {
                    updatingTransaction = true
                    curTransaction!!.commitNowAllowingStateLoss()
                } finally {
                    updatingTransaction = false
                }
            }
            curTransaction = null
        }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return (item as Fragment).view === view
    }
}
