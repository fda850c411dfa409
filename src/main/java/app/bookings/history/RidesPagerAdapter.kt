/*
 * Supplies a fixed list of fragments as ViewPager pages, each with a tab title. instantiateItem,
 * destroyItem and setPrimaryItem queue their attach, add, detach and lifecycle changes in one
 * shared FragmentTransaction opened on demand. finishUpdate commits that transaction at once and
 * drops it, so the ViewPager's startUpdate, item calls, finishUpdate sequence is what flushes each
 * batch. Only the primary page may reach RESUMED and show its menu; other attached pages are held
 * at STARTED, and the adapter saves no page state.
 */
package app.bookings.history

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import app.screen.BaseFragment

class RidesPagerAdapter(private val fragmentManager: FragmentManager) : PagerAdapter() {
    /**
     * Fixed at 1, so every branch below that tests it takes the setMaxLifecycle path.
     */
    private val behavior = 1

    private val tabTitle = ArrayList<String>()
    private val fragments = ArrayList<BaseFragment>()
    private var currentTransaction: FragmentTransaction? = null
    private var currentFragment: Fragment? = null


    /**
     * Set while the commit runs, so a nested finishUpdate does not commit the same transaction a
     * second time.
     */
    private var executingFinishUpdate = false

    /**
     * Titles and fragments are kept in parallel lists, so a page's index is the same in both.
     */
    fun addPage(title: String, fragment: BaseFragment) {
        tabTitle.add(title)
        fragments.add(fragment)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment

        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction()

        // Detaching instead of removing keeps the fragment and its tag in the manager, so
        // instantiateItem can find and reattach it later.
        currentTransaction!!.detach(fragment)
        if (fragment == currentFragment)
            currentFragment = null
    }

    override fun finishUpdate(container: ViewGroup) {
        if (currentTransaction != null) {
            if (!executingFinishUpdate)
                try {
                    executingFinishUpdate = true
                    currentTransaction!!.commitNowAllowingStateLoss()
                } finally {
                    executingFinishUpdate = false
                }
            currentTransaction = null
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitle[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction()

        val itemId = position.toLong()

        // The tag depends on container id and position: container id 7 at position 2 gives
        // android:switcher:7:2. A fragment already holding that tag, such as one restored by the
        // manager, is reattached instead of adding the list's instance.
        val name = "android:switcher:" + container.id + ":" + itemId
        var fragment = fragmentManager.findFragmentByTag(name)

        if (fragment != null)
            currentTransaction!!.attach(fragment)
        else {
            fragment = fragments[position]
            currentTransaction!!.add(container.id, fragment, "android:switcher:" + container.id + ":" + itemId)
        }

        // Pages other than the current one start with their menu hidden and their lifecycle capped
        // at STARTED.
        if (fragment !== currentFragment) {
            fragment.setMenuVisibility(false)
            if (behavior == 1)
                currentTransaction!!.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            else
                fragment.setUserVisibleHint(false)
        }

        return fragment
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return (obj as Fragment).view === view
    }

    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {}

    override fun saveState(): Parcelable? {
        return null
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        // On a page change the old primary page is lowered to STARTED and the new one raised to
        // RESUMED, both in the pending transaction.
        if (fragment !== currentFragment) {
            if (currentFragment != null)
            {
                currentFragment!!.setMenuVisibility(false)
                if (behavior == 1) {
                    if (currentTransaction == null)
                        currentTransaction = fragmentManager.beginTransaction()
                    currentTransaction!!.setMaxLifecycle(currentFragment!!, Lifecycle.State.STARTED)
                } else
                    currentFragment!!.setUserVisibleHint(false)
            }

            fragment.setMenuVisibility(true)
            if (behavior == 1) {
                if (currentTransaction == null)
                    currentTransaction = fragmentManager.beginTransaction()
                currentTransaction!!.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else
                fragment.setUserVisibleHint(true)

            currentFragment = fragment
        }
    }

    override fun startUpdate(container: ViewGroup) {
        // The container id is used for both fragment placement and tags, so a ViewPager without
        // one is rejected.
        if (container.id == View.NO_ID)
            throw IllegalStateException("ViewPager with adapter $this requires a view id")
    }

}
