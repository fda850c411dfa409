package app.ui.view

/**
 * What a trip's actions view offers; its callers use no member, so it declares none.
 */
interface TripActions
