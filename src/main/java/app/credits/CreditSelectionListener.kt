package app.credits

/**
 * The credits shop screen, told through its rows' clicks which credit pack the user picks.
 */
interface CreditSelectionListener
