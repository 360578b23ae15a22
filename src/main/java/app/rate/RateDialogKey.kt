/*
 * Boolean config key; when false, the rating dialog never shows.
 */
package app.rate

import app.config.ConfigKey

object RateDialogKey : ConfigKey.BooleanKey("rate_dialog")
