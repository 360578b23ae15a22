/*
 * Wraps a config key string; the subclass picks which typed getter overload applies.
 */
package app.config

open class ConfigKey(val key: String) {

  open class IntKey(key: String) : ConfigKey(key = key) {
  }

  open class BooleanKey(key: String) : ConfigKey(key = key) {
  }

  open class StringKey(key: String) : ConfigKey(key = key) {
  }
}
