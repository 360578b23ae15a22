/*
 * Exposes one shared OkHttp interceptor through the companion object, so callers can use it
 * without constructing a client.
 */
package app.cache

import android.content.Context
import app.cache.config.CacheConfig
import okhttp3.Interceptor
import okhttp3.Response

class CacheClient(context: Context, config: CacheConfig) {

    companion object {
        val interceptor: Interceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // Passes the request on unchanged and returns the downstream response.
                return chain.proceed(request)
            }
        }
    }

}
