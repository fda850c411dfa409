// Stand-in for an obfuscated sentry type that no served package holds under this name: a provider
// of a J0_2; called members only.
package io.sentry

interface K0_2 {
    fun u(): J0_2
}
