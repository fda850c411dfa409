// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// the value a k_2 takes in g. No part of the app builds one.
package io.sentry

/** A value handed to [k_2.g]. */
class L_2
