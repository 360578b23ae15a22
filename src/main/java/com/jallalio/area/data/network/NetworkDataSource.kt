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
import com.jallalio.area.data.persistence.firebase.toFirebaseRoute
import com.jallalio.area.data.persistence.firebase.toRoute
import com.jallalio.area.data.repository.entity.SubscriptionEntity
import com.jallalio.area.data.repository.network.SubscriptionService
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

class NetworkDataSource() : RetrofitFactory {

    private val api = buildRetrofitFor("https://api.area.example").create(SubscriptionService::class.java)

    /**
     * Any failure, including a network error or a null body hit by the !!, becomes
     * Left(LengthUnit.Unspecified).
     */
    fun verifySubscription(productId: String, token: String)
            : Either<LengthUnit, SubscriptionEntity> = Try {
        val response = api.verifySubscription(
            HmacSigner.sign("1.0.3"),
            token, productId
        ).execute()
        // The !! turns an empty body into an exception, which Try then maps to Left.
        return@Try response.body()!!
    }.toEither { LengthUnit.Unspecified }

    fun refreshSubscription(productId: String, token: String) : Either<LengthUnit, SubscriptionEntity>
            = Try {
        val response = api.refreshSubscription(
            HmacSigner.sign("1.0.3"),
            token, productId
        ).execute()
        return@Try response.body()!!
    }.toEither { LengthUnit.Unspecified }

    /**
     * Blocks the calling thread until Firestore answers. Without a signed-in user it returns Left;
     * a failed query is not caught here and propagates as an exception.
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

            // An empty collection gives Right with an empty list, never Left.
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
     * Blocks until the read finishes. A missing document makes toObject return null, and the !!
     * turns that into Left, as does any read failure.
     */
    fun getSharedRoute(id: String): Either<LengthUnit, Route> {
        return runBlocking {
            Try {
                val firestore = FirebaseFirestore.getInstance()
                val document = firestore.collection("share")
                    .document(id)
                    .get()
                    .await()
                return@Try document.toObject(FirebaseRoute::class.java)!!
            }.toEither { LengthUnit.Unspecified }.map {
                it.toRoute()
            }
        }
    }

    fun saveSharedRoute(route: Route): String {
        return runBlocking {
            val firestore = FirebaseFirestore.getInstance()
            // Each call creates a new document with a Firestore-generated id, so sharing the same
            // route twice gives two separate share ids.
            val document = firestore.collection("share")
                .document()

            // Each share gets a new document with a generated id
            document.set(route.toFirebaseRoute(), SetOptions.merge())

            // The id is assigned locally, so it is returned before the set task completes and
            // without waiting on it.
            return@runBlocking document.id
        }
    }

    /**
     * Fire-and-forget: the write task is not awaited, and the route is returned unchanged even
     * when no user is signed in and nothing is written.
     */
    fun saveRoute(route: Route): Route {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val firestore = FirebaseFirestore.getInstance()
            firestore.collection("users")
                .document(currentUser.uid)
                .collection("routes")
                .document(route.id.toString())
                .set(route.toFirebaseRoute(), SetOptions.merge())
        }

        return route
    }

    /**
     * Like saveRoute, the delete is not awaited and the route is returned whether or not anything
     * was deleted.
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
     * Settings live in one fixed document named "settings" under each user; a missing document or
     * any failure gives Left.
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
                return@Try document.toObject(FirebaseSettings::class.java)!!
            }.toEither { LengthUnit.Unspecified }
        }
    }

    /**
     * Merging keeps stored fields that this object leaves out. The set is not awaited, so
     * runBlocking returns at once.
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
}
