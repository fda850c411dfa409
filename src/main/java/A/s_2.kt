// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (the fill directions); called
// members only. No job of the app reaches it.
package A

/**
 * Along which axes a size modifier acts.
 */
enum class s_2 { Vertical, Horizontal, Both }
