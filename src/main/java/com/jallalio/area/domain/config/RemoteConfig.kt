package com.jallalio.area.domain.config

import android.content.Context
import app.config.AppRemoteConfig
import com.jallalio.area.R

/**
 * The remote config as the application sees it at start.
 */
class RemoteConfig(private val context: Context) {

    /**
     * The subscription has lapsed: the config is loaded again (settings, defaults, fetch), so the
     * free tier's values (quotas, ads) are the ones read from now on.
     */
    fun onSubscriptionInactive() {
        // The instance is not kept; the constructor call alone does the loading.
        AppRemoteConfig(R.xml.firebase_defaults)
    }
}
