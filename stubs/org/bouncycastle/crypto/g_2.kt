// Stand-in for an obfuscated bouncycastle type that no served package holds under this name (a
// cipher, used only for its class name); called members only.
package org.bouncycastle.crypto

interface g_2
