/*
 * Holds one shared empty cache item, the same object on every access.
 */
package app.cache.item

object CacheItems {
    val empty = object : CacheItem {}
}
