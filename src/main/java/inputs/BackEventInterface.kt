package inputs

/**
 * Handler that PUIEditTextWithBackEvent accepts for the Back key (the field does not keep it).
 */
interface BackEventInterface
