// Stand-in for a Compose text internal that R8 merged into the app's code (a text layout result);
// called members only. No job of the app reaches it.
package text

/**
 * A laid-out text: its paragraphs, and the text they were built from ([MultiParagraph.Intrinsics.source]).
 */
class TextLayout(val multiParagraph: MultiParagraph) {
    class MultiParagraph(val intrinsics: Intrinsics, val paragraphInfos: List<ParagraphEntry>) {
        class Intrinsics(val source: Any?)
    }
}
