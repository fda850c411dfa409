// Stand-in for a calendar library internal that R8 merged into the app's callbacks (the calendar
// view); called members only. No job of the app reaches it.
package H4

/**
 * A calendar view; Y holds the padding and margins of each month.
 */
open class b_2 {
    @JvmField val Y: MonthStyle = MonthStyle()

    /** A month's padding and margins, in pixels. */
    class MonthStyle {
        var monthPaddingStart: Int = 0
        var monthPaddingTop: Int = 0
        var monthPaddingEnd: Int = 0
        var monthPaddingBottom: Int = 0
        var monthMarginStart: Int = 0
        var monthMarginTop: Int = 0
        var monthMarginEnd: Int = 0
        var monthMarginBottom: Int = 0
    }
}
