/*
 * Configuration created from a list of context-to-item plugin factories and an open type.
 */
package app.cache.config

import android.content.Context
import app.cache.item.CacheItem

class CacheConfig(plugins: List<(Context) -> CacheItem>, openType: OpenType)
