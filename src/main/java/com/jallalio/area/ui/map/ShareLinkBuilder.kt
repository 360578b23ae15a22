/*
 * Builds Firebase Dynamic Links for sharing, with one for the app in general, one for a single
 * route and one for several routes. Each method makes a deep link on the API host with a different
 * path and query, then wraps it with the link domain prefix, Android and iOS install parameters
 * and social preview tags. buildDynamicLink assembles the long link locally and returns it as a
 * Uri without shortening it. Only the single-route link takes its preview text from the route,
 * formatting area and perimeter with the unit settings read through deviceProvider. The Android,
 * iOS and image settings are repeated in all three methods, so a change to one has to be made in
 * the others.
 */
package com.jallalio.area.ui.map

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.area.R
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.Route
import com.jallalio.area.model.calculateArea
import app.resources.ResourcesProvider

/**
 * resourcesProvider supplies every localized string; deviceProvider is only read by the formatters
 * when describing a route.
 */
class ShareLinkBuilder(private val resourcesProvider: ResourcesProvider, private val deviceProvider: LocalRepository) {

    /**
     * The deep link carries no path or query, and the preview uses the generic share subject and
     * text.
     */
    fun buildDefaultLink(): Uri {
        val baseUrl = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.mapshare.example")
            .build()

        val initialLink = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .also { builder ->
                builder.setLink(
                    baseUrl
                )
                // The domain prefix becomes the scheme and host of the returned Uri, and the deep
                // link built above is carried inside it as a parameter.
                builder.setDomainUriPrefix("https://links.mapshare.example")
                // A minimum version of 1 accepts any installed version; the fallback is used when
                // the app is not installed.
                builder.setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(1)
                        .setFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .build()
                )
                // The same bundle id serves iPhone and iPad, and both iOS fallbacks send the user
                // to the same store page as Android.
                builder.setIosParameters(
                    DynamicLink.IosParameters
                        .Builder("com.jallalio.area")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setIpadBundleId("com.jallalio.area")
                        .setMinimumVersion("3.0.0")
                        .setFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .setIpadFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .build()
                )
                // These tags control the preview card that messaging and social apps show for the
                // link.
                builder.setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(resourcesProvider.getString(R.string.share_subject))
                        .setDescription(resourcesProvider.getString(R.string.share_text))
                        .setImageUrl(Uri.parse("https://images.mapshare.example/share-preview.png"))
                        .build()
                )
            }.buildDynamicLink()

        return initialLink.uri
    }

    /**
     * Only id goes into the deep link (for example id abc gives path area with query id=abc);
     * route is used solely for the preview title and description.
     */
    fun buildRouteLink(route: Route, id: String): Uri {
        val baseUrl = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.mapshare.example")
            .appendPath("area")
            .appendQueryParameter("id", id)
            .build()

        val initialLink = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .also { builder ->
                builder.setLink(
                    baseUrl
                )
                builder.setDomainUriPrefix("https://links.mapshare.example")
                builder.setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(1)
                        .setFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .build()
                )
                builder.setIosParameters(
                    DynamicLink.IosParameters
                        .Builder("com.jallalio.area")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setIpadBundleId("com.jallalio.area")
                        .setMinimumVersion("3.0.0")
                        .setFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .setIpadFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .build()
                )
                builder.setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(buildTitle(route))
                        .setDescription(buildDescription(route))
                        .setImageUrl(Uri.parse("https://images.mapshare.example/share-preview.png"))
                        .build()
                )
            }.buildDynamicLink()

        return initialLink.uri
    }

    /**
     * Ids are comma-joined, so ["a", "b"] gives ids=a,b and an empty list gives an empty ids
     * value. appendQueryParameter percent-encodes the comma, so the receiver must decode the value
     * before splitting it.
     */
    fun buildRoutesLink(routes: List<String>): Uri {
        val baseUrl = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.mapshare.example")
            .appendPath("areas")
            .appendQueryParameter("ids", routes.joinToString(","))
            .build()

        val initialLink = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .also { builder ->
                builder.setLink(
                    baseUrl
                )
                builder.setDomainUriPrefix("https://links.mapshare.example")
                builder.setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(1)
                        .setFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .build()
                )
                builder.setIosParameters(
                    DynamicLink.IosParameters
                        .Builder("com.jallalio.area")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setIpadBundleId("com.jallalio.area")
                        .setMinimumVersion("3.0.0")
                        .setFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .setIpadFallbackUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .build()
                )
                // No description is set for several routes, so the preview shows only the fixed
                // title and the image.
                builder.setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(resourcesProvider.getString(R.string.share_route_title_metadata))
                        .setImageUrl(Uri.parse("https://images.mapshare.example/share-preview.png"))
                        .build()
                )
            }.buildDynamicLink()

        return initialLink.uri
    }

    private fun buildTitle(route: Route): String {
        // A route with an empty name falls back to the same generic title that buildRoutesLink
        // uses.
        return if (route.name.isNotEmpty()) {
            route.name
        } else {
            resourcesProvider.getString(R.string.share_route_title_metadata)
        }
    }

    /**
     * The resource string is expected to take two format arguments, area first and perimeter
     * second. Perimeter is forced to non-km output (whole metres or feet), and both values are formatted with the
     * settings from deviceProvider.
     */
    private fun buildDescription(route: Route): String {
        // The area is recalculated from the route on every call, while the perimeter uses the
        // route's stored distance; named arguments make the metric flag explicit.
        return resourcesProvider.getString(
            R.string.share_route_description_metadata,
            AreaFormatter.formatTotalArea(
                route.calculateArea(),
                resourcesProvider,
                deviceProvider
            ),
            DistanceFormatter.formatTotalPerimeter(
                distance = route.distance,
                resourcesProvider = resourcesProvider,
                deviceProvider = deviceProvider,
                metric = true
            )
        )
    }
}
