package app.screen

import androidx.fragment.app.Fragment

/**
 * A screen node shown as a fragment inside MainActivity's content container.
 */
interface FragmentPage : Page {
    fun createFragment(): Fragment
}
