package screens

/**
 * A screen a presenter shows its data on.
 */
interface ScreenView
