/*
 * Navigation page with a label resource and an icon, zero by default, that instantiates its
 * fragment class reflectively.
 */
package app.screen

import androidx.fragment.app.Fragment

class NavigationItem(val fragmentClass: Class<out Fragment>,
                     override val name: String,
                     val labelRes: Int,
                     val icon: Int = 0) : FragmentPage {

    override fun createFragment(): Fragment = fragmentClass.newInstance()
}
