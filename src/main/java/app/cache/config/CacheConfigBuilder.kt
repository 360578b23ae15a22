/*
 * Builds a cache configuration from its own plugin list, always with the default open type; self
 * returns this builder for chaining.
 */
package app.cache.config

import android.content.Context
import app.cache.item.CacheItem

class CacheConfigBuilder {
    fun self(): CacheConfigBuilder {
        return this
    }

    fun build(): CacheConfig {
        return CacheConfig(plugins, OpenType.Default.DEFAULT);
    }
    private val plugins = mutableListOf<(Context) -> CacheItem>()

}
