// Stand-in for an obfuscated bouncycastle type that no served package holds under this name (a
// crypto primitive known by its algorithm name); called members only.
package org.bouncycastle.crypto

interface d_2 {
    val algorithmName: String
}
