/*
 * Integer config key stored under the name "free_shares".
 */
package com.jallalio.area.preferences.keys

import app.config.ConfigKey.IntKey

object FreeSharesKey : IntKey("free_shares")
