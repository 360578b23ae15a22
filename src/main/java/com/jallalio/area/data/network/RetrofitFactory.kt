package com.jallalio.area.data.network

import app.network.client.interceptor.Interceptors
import com.jallalio.area.optionalInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This is a default method, so implementers get this client setup without overriding.
 */
interface RetrofitFactory {

    /** Factory method to create a new retrofit client */
    fun createRetrofit(url: String): Retrofit {

        val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

        // This interceptor set is added to every client built here.
        clientBuilder.addInterceptor(Interceptors.create())

        // Only added when an interceptor is provided
        val parser: Interceptor? = optionalInterceptor()
        // A null result means no extra interceptor is added and the client is built without it.
        if (parser != null) {
            clientBuilder.addNetworkInterceptor(parser)
        }

        /* Create the retrofit builder */
        return Retrofit.Builder()
            .baseUrl(url)
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    }
}
