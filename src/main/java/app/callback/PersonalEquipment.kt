// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (a scroll
// offset taken from its source); called members only. No job of the app reaches it.
package app.callback

import app.scroll.OffsetSource

/** An [offset] read from [source]. */
class PersonalEquipment(val source: OffsetSource, val offset: Float)
