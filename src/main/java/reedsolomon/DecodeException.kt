// Stand-in for a class that R8 merged into the app's code (a Reed-Solomon decoder's failure);
// called members only.
package reedsolomon

/**
 * The received codewords hold more errors than the decoder can correct.
 */
class DecodeException(message: String) : Exception(message)
