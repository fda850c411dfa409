// Stand-in for an obfuscated sentry class that no served package holds under this name: the
// fire-and-forget sender of the envelopes cached in a directory; called members only.
package io.sentry

import java.io.File

class z0_2(
    private val logger: ILogger,
    private val path: String,
    private val sender: EnvelopeSender,
    private val directory: File
) : SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget {
    override fun send() {
        logger.log(SentryLevel.DEBUG, "Started processing cached files from %s", path)
        sender.processDirectory(directory)
        logger.log(SentryLevel.DEBUG, "Finished processing cached files from %s", path)
    }
}
