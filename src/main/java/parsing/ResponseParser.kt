// Plain stand-in for a library type that R8 merged into the app's code (package parsing), named only
// by AppUtils.getFirstJsonString's reference parameter, which is never read; no members are called.
// No job of the app reaches it.
package parsing

interface ResponseParser
