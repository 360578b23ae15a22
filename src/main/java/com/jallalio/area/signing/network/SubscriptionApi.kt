/*
 * Declares two Retrofit GET calls that check a purchase by product id and token. One uses the
 * in-app product path and the other the subscription path. Each sends the caller's x-signature
 * header and an app-version header, and returns a Call that parses the reply into a
 * SubscriptionEntity.
 */
package com.jallalio.area.signing.network

import com.jallalio.area.data.repository.entity.SubscriptionEntity

import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.GET

interface SubscriptionApi {

    @GET("/api/inapps/product/{productId}/{token}")
    fun productActive(@Header("x-signature")sign:String,
                      @Path("token")token:String,
                      @Path("productId")idProduct:String,
                      @Header("app-version")version:String = "1.0.3"
    ): Call<SubscriptionEntity>

    /**
     * This call takes the same parameters as productActive; only the path differs.
     */
    @GET("/api/inapps/subscription/{productId}/{token}")
    fun subscriptionActive(@Header("x-signature")sign:String,
                           @Path("token")token:String,
                           @Path("productId")idProduct:String,
                           @Header("app-version")version:String = "1.0.3"
    ): Call<SubscriptionEntity>
}
