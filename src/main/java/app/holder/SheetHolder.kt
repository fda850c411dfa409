package app.holder

/**
 * A bottom sheet dialog whose scrolling content (contentView, holding a detailScrollView) expands
 * the sheet when scrolled down; lastScrollY is the scroll position at the last scroll event and
 * scrollListener the listener hearing them (see app.sheet.ScrollChangedListener).
 */
interface SheetHolder {
    val contentView: Any?
    var lastScrollY: Int
    val dialog: Any?
    val scrollListener: Any?
}
