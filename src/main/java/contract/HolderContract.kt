// Stand-in for a type that R8 gave to a merged holder class (app.core2.TaggedHolder), which calls
// none of its members.
package contract

/**
 * A type of TaggedHolder with no members of its own.
 */
interface HolderContract
