// Stand-in for a Compose material internal that R8 merged into the app's callbacks (a checkbox's
// colours); called members only. No job of the app reaches it.
package F

/**
 * A checkbox's colours, packed: the checkmark (checked, unchecked), the box fill (checked,
 * unchecked, disabled checked, disabled unchecked, disabled indeterminate) and the border (checked,
 * unchecked, disabled, disabled indeterminate).
 */
class p_2(
    val checkedCheckmark: Long,
    val uncheckedCheckmark: Long,
    val checkedBox: Long,
    val uncheckedBox: Long,
    val disabledCheckedBox: Long,
    val disabledUncheckedBox: Long,
    val disabledIndeterminateBox: Long,
    val checkedBorder: Long,
    val uncheckedBorder: Long,
    val disabledBorder: Long,
    val disabledIndeterminateBorder: Long,
)
