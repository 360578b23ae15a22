/*
 * Int config key: days after first use before any prompt.
 */
package app.rate

import app.config.ConfigKey

object RateDaysUntilPrompt : ConfigKey.IntKey("rate_days_until_prompt")
