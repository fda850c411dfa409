// Stand-in for Compose animation's four-component animation vector (not on the class path), which
// R8 merged into the app's callbacks; called members only. No job of the app reaches it.
package anim

/**
 * Four animated components; as a colour, v1 is alpha and v2..v4 the Oklab-like l, a, b.
 */
class Vector4(val v1: Float, val v2: Float, val v3: Float, val v4: Float)
