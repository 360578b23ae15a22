package com.jallalio.area.ui.map

import android.net.Uri
import com.google.firebase.h.a.a_2
import com.google.firebase.h.a.c
import com.google.firebase.h.a.d_2
import com.google.firebase.h.b
import com.jallalio.area.R
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.Route
import com.jallalio.area.domain.model.calculateArea
import app.resources.ResourcesProvider

/**
 * Builds three kinds of share URIs: a generic link, a link for one route, and a link for several
 * routes. All three share the same domain, Android, iOS and preview image settings.
 */
class ShareLinkBuilder(private val resourcesProvider: ResourcesProvider, private val deviceProvider: LocalRepository) {

    fun buildDefaultLink(): Uri {
        // With Uri.Builder, the later scheme call replaces the earlier one, so the base URL is
        // always https.
        val baseUrl = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.mapshare.example")
            .build()

        // Only the base URL and the social metadata change between the three builders. If any
        // shared setting changes, all three copies must be edited together.
        val initialLink = b.c()
            .a()
            .also { builder ->
                builder.f(
                    baseUrl
                )
                builder.d("https://links.mapshare.example")
                builder.c(
                    a_2.a_3()
                        .c(1)
                        .b(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .a()
                )
                builder.e(
                    c
                        .a_2("com.jallalio.area")
                        .b("YOUR_APP_STORE_ID")
                        .d("com.jallalio.area")
                        .f("3.0.0")
                        .c(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .e(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .a()
                )
                builder.h(
                    d_2.a_2()
                        .d(resourcesProvider.getString(R.string.share_subject))
                        .b(resourcesProvider.getString(R.string.share_text))
                        .c(Uri.parse("https://images.mapshare.example/share-preview.png"))
                        .a()
                )
            }.a()

        // The returned Uri comes from the last call in the chain, not from the builder object
        // itself.
        return initialLink.a()
    }

    fun buildRouteLink(route: Route, id: String): Uri {
        val baseUrl = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.mapshare.example")
            .appendPath("area")
            .appendQueryParameter("id", id)
            .build()

        val initialLink = b.c()
            .a()
            .also { builder ->
                builder.f(
                    baseUrl
                )
                builder.d("https://links.mapshare.example")
                builder.c(
                    a_2.a_3()
                        .c(1)
                        .b(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .a()
                )
                builder.e(
                    c
                        .a_2("com.jallalio.area")
                        .b("YOUR_APP_STORE_ID")
                        .d("com.jallalio.area")
                        .f("3.0.0")
                        .c(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .e(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .a()
                )
                builder.h(
                    d_2.a_2()
                        .d(buildTitle(route))
                        .b(buildDescription(route))
                        .c(Uri.parse("https://images.mapshare.example/share-preview.png"))
                        .a()
                )
            }.a()

        return initialLink.a()
    }

    fun buildRoutesLink(routes: List<String>): Uri {
        val baseUrl = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.mapshare.example")
            .appendPath("areas")
            .appendQueryParameter("ids", routes.joinToString(","))
            .build()

        val initialLink = b.c()
            .a()
            .also { builder ->
                builder.f(
                    baseUrl
                )
                builder.d("https://links.mapshare.example")
                builder.c(
                    a_2.a_3()
                        .c(1)
                        .b(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .a()
                )
                builder.e(
                    c
                        .a_2("com.jallalio.area")
                        .b("YOUR_APP_STORE_ID")
                        .d("com.jallalio.area")
                        .f("3.0.0")
                        .c(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .e(Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area"))
                        .a()
                )
                // Unlike the single-route link, this one sets no per-route description. Only the
                // generic title and the image are used.
                builder.h(
                    d_2.a_2()
                        .d(resourcesProvider.getString(R.string.share_route_title_metadata))
                        .c(Uri.parse("https://images.mapshare.example/share-preview.png"))
                        .a()
                )
            }.a()

        return initialLink.a()
    }

    /**
     * Only an empty name falls back to the resource title. A name made only of blanks is used as
     * it is.
     */
    private fun buildTitle(route: Route): String {
        return if (route.name.isNotEmpty()) {
            route.name
        } else {
            resourcesProvider.getString(R.string.share_route_title_metadata)
        }
    }

    /**
     * The resource string is expected to take two format arguments, area first and perimeter
     * second. Perimeter is forced to non-km output, and both values are formatted with the
     * settings from deviceProvider.
     */
    private fun buildDescription(route: Route): String {
        return resourcesProvider.getString(
            R.string.share_route_description_metadata,
            AreaFormatter.instance.formatTotalArea(
                route.calculateArea(),
                resourcesProvider,
                deviceProvider
            ),
            DistanceFormatter.instance.formatTotalPerimeter(
                distanceMeters = route.distance,
                resourcesProvider = resourcesProvider,
                deviceProvider = deviceProvider,
                distanceInKm = false
            )
        )
    }
}
