package app.reduction

/**
 * A screen that opens the discount-ticket dialog and takes back the tickets accepted in it (the
 * checkout screen).
 */
interface ReductionActivity
