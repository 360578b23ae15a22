/*
 * Declares one Koin module that wires the app's repositories, platform helpers and billing
 * objects. Each object gets its dependencies through get(), which Koin resolves by type when the
 * instance is first created, so the order of the definitions does not matter.
 */
package com.jallalio.area.di

import app.analytics.Analytics
import app.billing.manager.BillingManager
import app.config.AppRemoteConfig
import app.rate.AppRater
import app.resources.ResourcesProvider
import com.jallalio.area.R
import com.jallalio.area.auth.AuthManager
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.Product
import com.jallalio.billing.persistence.PurchaseRepository
import commons.android.ui.location.LocationSource
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Every definition except BillingManager is a single, so each is created once and shared by all
 * who inject it.
 */
private val appModule = module {

    single { AppPreferences(context = get()) }

    single { LocalRepository(localDataSource = get()) }

    single { ResourcesProvider(context = androidApplication().applicationContext) }

    single { Analytics(context = androidApplication().applicationContext) }

    single { AuthManager(context = androidApplication().applicationContext) }

    single { LocationSource(context = androidApplication().applicationContext) }

    single { NetworkDataSource() }

    single { RouteRepository(networkDataSource = get()) }

    // AppRater is configured through its builder with the rate-me string resources. Its remote
    // config comes from the AppRemoteConfig single declared below.
    single {
        AppRater.Builder().apply {
            setContext(context = androidApplication().applicationContext)
            setRemoteConfig(remoteConfig = get())
            setTitleRes(titleRes = R.string.rateme_title)
            setMessageRes(messageRes = R.string.rateme_message)
            setPositiveRes(positiveRes = R.string.rateme_button_ok)
            setNegativeRes(negativeRes = R.string.rateme_button_no)
        }.build()
    }

    single { AppRemoteConfig(defaultsResId = R.xml.firebase_defaults) }

    // A factory, so each injection builds a new BillingManager. Each one still receives the shared
    // purchasesLocalDataSource resolved through get().
    factory {
        BillingManager(
                context = androidApplication().applicationContext,
                productsId = Product.allIds,
                purchasesLocalDataSource = get()
        )
    }

    single { PurchaseRepository(context = androidApplication().applicationContext) }
}

/**
 * The list holds only appModule.
 */
val modules = listOf(appModule)
