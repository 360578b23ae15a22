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
      .apply { this.e(3600) }
      .build()

    // Fetch interval of 3600 seconds applied before defaults and activation.
    remoteConfig.q(configSettings)
    remoteConfig.r(this.defaultsResId)
    remoteConfig.d()
  }


  /**
   * Returns the value from the one-letter accessor h, converted with toInt; fractional parts are
   * truncated.
   */
  fun get(key: ConfigKey.IntKey) =
    FirebaseRemoteConfig.getInstance().h(key.key).toInt()

  fun getString(key: ConfigKey.StringKey): String =
    FirebaseRemoteConfig.getInstance().getString(key.key)

  fun get(key: ConfigKey.BooleanKey) =
    FirebaseRemoteConfig.getInstance().getBoolean(key.key)
}
