/*
 * Sets up the shared Firebase Remote Config instance when constructed, with a one-hour minimum
 * fetch interval and defaults from a resource, then starts a fetch-and-activate. The typed getters
 * read values through the key string each ConfigKey subclass carries.
 */
package app.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class AppRemoteConfig(private val defaultsResId: Int) {

  init {
    this.initialize()
  }

  fun initialize() {
    val remoteConfig = FirebaseRemoteConfig.getInstance()
    val configSettings = FirebaseRemoteConfigSettings.Builder()
      .apply { this.setMinimumFetchIntervalInSeconds(3600) }
      .build()

    remoteConfig.setConfigSettingsAsync(configSettings)
    remoteConfig.setDefaultsAsync(this.defaultsResId)
    // The returned task is not awaited, so getters can still see defaults or earlier activated
    // values right after construction.
    remoteConfig.fetchAndActivate()
  }


  /**
   * Returns the value from getDouble, converted with toInt; fractional parts are
   * truncated.
   */
  fun get(key: ConfigKey.IntKey) =
    FirebaseRemoteConfig.getInstance().getDouble(key.key).toInt()

  fun getString(key: ConfigKey.StringKey): String =
    FirebaseRemoteConfig.getInstance().getString(key.key)

  fun get(key: ConfigKey.BooleanKey) =
    FirebaseRemoteConfig.getInstance().getBoolean(key.key)
}
