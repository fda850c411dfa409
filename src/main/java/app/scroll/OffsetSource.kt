// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (the source
// of a scroll offset); called members only. No job of the app reaches it.
package app.scroll

/** Where a scroll offset is read from. */
class OffsetSource
