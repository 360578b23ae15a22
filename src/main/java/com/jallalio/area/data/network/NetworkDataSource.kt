/*
 * Gives the app one place for remote data: subscription checks go to an HTTP API through Retrofit,
 * while routes and settings are read from and written to Firestore. Reads return Either with
 * LengthUnit.Unspecified as the only Left value, so a missing user, a null result or an exception
 * caught by Try all look the same to the caller. Firestore reads block the calling thread with
 * runBlocking until await finishes. Data sits at users/{uid}/routes/{id},
 * users/{uid}/settings/settings and share/{id}.
 */
package com.jallalio.area.data.network

import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import arrow.core.Try
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.jallalio.area.data.persistence.firebase.FirebaseRoute
import com.jallalio.area.data.persistence.firebase.FirebaseSettings
import com.jallalio.area.data.persistence.firebase.toFirebase
import com.jallalio.area.data.persistence.firebase.toRoute
import com.jallalio.area.data.repository.entity.SubscriptionEntity
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route
import com.jallalio.area.signing.network.SubscriptionApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

/**
 * [subscriptionUrl] is the subscription server's base URL: by default this machine, where the
 * licence server's stand-in (stubs/) answers; no run or test calls the real server.
 */
class NetworkDataSource(subscriptionUrl: String = SUBSCRIPTION_API_URL) : RetrofitFactory {

    /**
     * Built once per instance from the base URL; the calls below use execute(), which blocks the
     * calling thread until the response arrives.
     */
    private val api = createRetrofit(subscriptionUrl).create(SubscriptionApi::class.java)

    /**
     * Any exception from signing, the network or the null assertion becomes
     * Left(LengthUnit.Unspecified).
     */
    fun verifySubscription(product: String, purchaseToken: String)
            : Either<LengthUnit, SubscriptionEntity> = Try {
        val response = api.productActive(
            HmacSigner.sign("1.0.3"),
            purchaseToken, product
        ).execute()
        // Retrofit leaves body() null for non-2xx responses, so the !! turns an HTTP error into an
        // exception that Try catches.
        return@Try response.body()!!
    }.toEither { LengthUnit.Unspecified }

    /**
     * Same flow as verifySubscription, but it calls the subscriptionActive endpoint.
     */
    fun refreshSubscription(product: String, purchaseToken: String) : Either<LengthUnit, SubscriptionEntity>
            = Try {
        val response = api.subscriptionActive(
            HmacSigner.sign("1.0.3"),
            purchaseToken, product
        ).execute()
        return@Try response.body()!!
    }.toEither { LengthUnit.Unspecified }

    /**
     * Gives Left only when nobody is signed in; this method has no Try, so a failing query is not
     * turned into Left.
     */
    fun getRoutes(): Either<LengthUnit, List<Route>> {
        return runBlocking {
            val currentUser = FirebaseAuth.getInstance().currentUser
            if (currentUser == null) return@runBlocking Left(LengthUnit.Unspecified)

            val firestore = FirebaseFirestore.getInstance()
            val document = firestore.collection("users")
                .document(currentUser.uid)
                .collection("routes")
                .get()
                .await()

            // An empty collection gives Right with an empty list, so a signed-in user with no
            // routes is not a failure.
            if (document.isEmpty) {
                Right(listOf())
            } else {
                Right(document.toObjects(FirebaseRoute::class.java).map {
                    it.toRoute()
                })
            }
        }
    }

    /**
     * Reads share/{id} without checking for a signed-in user.
     */
    fun getSharedRoute(id: String): Either<LengthUnit, Route> {
        return runBlocking {
            Try {
                val firestore = FirebaseFirestore.getInstance()
                val document = firestore.collection("share")
                    .document(id)
                    .get()
                    .await()
                // toObject yields null when the document does not exist, so an unknown id ends as
                // Left through the !!.
                return@Try document.toObject(FirebaseRoute::class.java)!!
            }.toEither { LengthUnit.Unspecified }.map {
                it.toRoute()
            }
        }
    }

    fun saveSharedRoute(route: Route): String {
        return runBlocking {
            val firestore = FirebaseFirestore.getInstance()
            // document() with no path makes a reference with a client-generated id, which is
            // returned so getSharedRoute can look the route up later.
            val document = firestore.collection("share")
                .document()

            // Each share gets a new document with a generated id
            document.set(route.toFirebase(), SetOptions.merge())

            return@runBlocking document.id
        }
    }

    /**
     * With nobody signed in nothing is written, yet the route is still returned. Using route.id as
     * the document id makes repeated saves hit the same document, and merge keeps stored fields
     * that toFirebase() leaves out.
     */
    fun saveRoute(route: Route): Route {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val firestore = FirebaseFirestore.getInstance()
            firestore.collection("users")
                .document(currentUser.uid)
                .collection("routes")
                .document(route.id.toString())
                .set(route.toFirebase(), SetOptions.merge())
        }

        return route
    }

    /**
     * Removes users/{uid}/routes/{route.id}; with no signed-in user it does nothing and still
     * returns the route.
     */
    fun deleteRoute(route: Route): Route {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val firestore = FirebaseFirestore.getInstance()
            firestore.collection("users")
                .document(currentUser.uid)
                .collection("routes")
                .document(route.id.toString())
                .delete()
        }

        return route
    }

    /**
     * All settings live in one fixed document, users/{uid}/settings/settings.
     */
    fun getSettings(): Either<LengthUnit, FirebaseSettings> {
        return runBlocking {
            val currentUser = FirebaseAuth.getInstance().currentUser
            if (currentUser == null) return@runBlocking Left(LengthUnit.Unspecified)
            Try {
                val firestore = FirebaseFirestore.getInstance()
                val document = firestore.collection("users")
                    .document(currentUser.uid)
                    .collection("settings")
                    .document("settings")
                    .get()
                    .await()
                // A missing settings document gives null here and so Left, the same result as
                // having no user.
                return@Try document.toObject(FirebaseSettings::class.java)!!
            }.toEither { LengthUnit.Unspecified }
        }
    }

    /**
     * Writes with merge, so stored fields absent from settings are kept; returns its argument
     * whether or not a user is signed in.
     */
    fun saveSettings(settings: FirebaseSettings): FirebaseSettings {
        return runBlocking {
            val currentUser = FirebaseAuth.getInstance().currentUser
            if (currentUser != null) {
                val firestore = FirebaseFirestore.getInstance()
                firestore.collection("users")
                    .document(currentUser.uid)
                    .collection("settings")
                    .document("settings")
                    .set(settings, SetOptions.merge())
            }
            settings
        }
    }

    companion object {
        /** The subscription server: the licence server's stand-in on this machine. */
        const val SUBSCRIPTION_API_URL = "http://127.0.0.1:8917/"
    }
}
