package showcase

/**
 * The shape of the hole a showcase cuts around its focus view.
 */
enum class ShowCaseShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
