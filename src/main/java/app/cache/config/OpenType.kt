/*
 * Sealed hierarchy whose only subtype, Default, offers one shared DEFAULT instance.
 */
package app.cache.config

sealed class OpenType {
    class Default private constructor() : OpenType() {
        companion object {
            val DEFAULT = Default()
        }
    }
}
