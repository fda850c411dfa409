/*
 * An IOException carrying an HTTP status code as "HTTP <code>"; subCode stays 0.
 */
package app.net.http

import java.io.IOException

class HttpException(val statusCode: Int) : IOException("HTTP $statusCode")
{
    val subCode: Int = 0
}
