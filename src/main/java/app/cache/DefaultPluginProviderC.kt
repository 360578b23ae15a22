/*
 * Plugin factory that returns the shared empty cache item, whatever context is given.
 */
package app.cache

import android.content.Context
import app.cache.item.CacheItem
import app.cache.item.CacheItems

object DefaultPluginProviderC : (Context) -> CacheItem {
    override fun invoke(context: Context): CacheItem = CacheItems.empty
}
