package text

/**
 * One paragraph of a laid-out text: the characters it covers (startOffset until endOffset) and
 * its lines (startIndex until endIndex), as searched by ParagraphMatcher.
 */
class ParagraphInfo(val startOffset: Int, val endOffset: Int, val startIndex: Int, val endIndex: Int)
