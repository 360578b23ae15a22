package com.jallalio.area

import androidx.core.content.FileProvider
import com.android.billingclient.api.BillingClient
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.billing.persistence.PurchaseRepository
import example.area.api.SubscriptionServer
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import java.net.BindException
import java.net.URI

/**
 * Robolectric runs AreaApplication under this name. Each test starts what it needs: the app's own
 * start (Koin, osmdroid, billing, theme) runs when a test calls start(), beside the subscription
 * server's stand-in at the URL the app's client calls, and Koin stops after each test.
 */
class TestAreaApplication : AreaApplication(), TestLifecycleApplication {
    /**
     * It is left empty so that tests which never call start() run without Koin, billing or the
     * server.
     */
    override fun onCreate() {}

    fun start() {
        // Reading the lazy value starts the server before the app's start, whose client calls it.
        subscriptionServer
        super.onCreate()
    }

    /** FileProvider keeps each authority's paths in a static cache, while each test has its own data dir. */
    override fun beforeTest(method: Method) {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
    override fun prepareTest(test: Any) {}

    /** The stores and the billing stand-in's purchases outlive a test in this JVM: none is left for the next one. */
    override fun afterTest(method: Method) {
        stopKoin()
        BillingClient.clearTestPurchases()
        // Wrapped in io because Room refuses the main thread.
        io {
            AppPreferences(this).clearRoutes()
            PurchaseRepository(this).run { getPurchases().forEach(::removePurchase) }
        }
    }

    companion object {
        /** Started once: a second sandbox of this JVM finds the port held by the first one's server, which answers it alike. */
        private val subscriptionServer by lazy {
            try {
                // The port is read from the URL the app's client calls, so both agree.
                SubscriptionServer.start(URI(NetworkDataSource.SUBSCRIPTION_API_URL).port)
            } catch (taken: BindException) {
                // The port is held, so nothing is started here; the first server answers.
                null
            }
        }
    }
}
