// Stand-in for an obfuscated Compose ui type that no served package holds under this name; R8 gave
// it to a merged holder class, which calls none of its members.
package androidx.compose.ui.platform

interface k0_2
