package app.scan

/**
 * A code read by the scanner: the text it holds.
 */
class ScanResult(val text: String)
