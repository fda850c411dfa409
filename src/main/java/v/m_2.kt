// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (an enter transition); called
// members only. No job of the app reaches it.
package v


/**
 * How an element appears.
 */
class m_2(@JvmField val a: o_2)
