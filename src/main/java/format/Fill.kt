package format

import app.util.AppUtils

/**
 * The string resource template with its placeholders filled with vars, in order.
 */
fun String.fill(vararg vars: Any?): String = AppUtils.formatWithVars(this, *vars)
