/*
 * String config key stored under the name "snap_mb".
 */
package com.jallalio.area.preferences.keys

import app.config.ConfigKey.StringKey

object SnapMbKey : StringKey("snap_mb")
