/*
 * Memberless marker type that the plugin factories return and cache configurations refer to.
 */
package app.cache.item

interface CacheItem
