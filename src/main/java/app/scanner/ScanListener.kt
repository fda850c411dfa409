package app.scanner

/**
 * The screen that waits for a boarding code from the scanner (UpcomingRideActivity).
 */
interface ScanListener
