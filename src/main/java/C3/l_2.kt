// Stand-in for material's TabLayout.TabView, whose content-size getters are package-private; called
// members only. No job of the app reaches it.
package C3

/**
 * A tab that knows the size of its content (icon and text).
 */
interface l_2 {
    fun getContentWidth(): Int

    fun getContentHeight(): Int
}
