// Stand-in for an obfuscated sentry class that no served package holds under a public name: the
// key of a client report counter (sentry keeps its ClientReportKey to its package).
package io.sentry.clientreport

data class c_2(val reason: String, val category: String)
