// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (an anchor in the slot table); called
// members only. No job of the app reaches it.
package I


/**
 * Marks a group's position in a slot table.
 */
class d_2(@JvmField var location: Int) {
    /** The group index this anchor marks in table. */
    fun a(table: u0_2): Int = location
}
