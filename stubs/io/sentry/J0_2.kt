// Stand-in for an obfuscated sentry type that no served package holds under this name; its users
// call none of its members.
package io.sentry

interface J0_2
