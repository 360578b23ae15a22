/*
 * Int config key: significant events that, once reached, permit a prompt.
 */
package app.rate

import app.config.ConfigKey

object RateEventsUntilPrompt : ConfigKey.IntKey("rate_events_until_prompt")
