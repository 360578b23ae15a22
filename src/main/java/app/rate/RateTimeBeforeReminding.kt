/*
 * Int config key: days after a reminder request before prompting again.
 */
package app.rate

import app.config.ConfigKey

object RateTimeBeforeReminding : ConfigKey.IntKey("rate_time_before_reminding")
