package app.network.client.interceptor

import okhttp3.Interceptor

/**
 * The interceptors every HTTP client of the app gets.
 */
object Interceptors {

    /** Asks for JSON, the form the clients' converter reads. */
    fun create(): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
    }
}
