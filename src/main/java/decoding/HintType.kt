package decoding

/**
 * A hint given to the code decoder: POSSIBLE_FORMATS, the formats it looks for.
 */
enum class HintType {
    POSSIBLE_FORMATS
}
