/*
 * Boolean config key stored under the name "free_share_ads".
 */
package com.jallalio.area.preferences.keys

import app.config.ConfigKey.BooleanKey

object FreeShareAdsKey : BooleanKey("free_share_ads")
