/*
 * Wraps each request in the interceptor chain, timing it with System.nanoTime around chain.proceed
 * and returning the response unchanged.
 */
package app.net

import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.nanoTime()
        String.format(
            "Sending request %s on %s%n%s",
            request.url,
            chain.connection(),
            request.headers
        )

        val response = chain.proceed(request)

        val t2 = System.nanoTime()
        // Dividing the nanosecond difference by 1e6 gives milliseconds; for example, 2,500,000 ns
        // formats as 2.5ms.
        String.format(
            "Received response for %s in %.1fms%n%s",
            response.request.url,
            (t2 - t1) / 1e6,
            response.headers
        )

        return response
    }

    companion object

}
