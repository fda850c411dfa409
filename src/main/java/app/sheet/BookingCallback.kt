package app.sheet

/**
 * Screen that hosts the booking and sign-in sheets and receives their outcome.
 */
interface BookingCallback
