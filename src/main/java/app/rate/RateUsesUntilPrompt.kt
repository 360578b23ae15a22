package app.rate

import app.config.ConfigKey

/**
 * Int config key: launches that, once reached, permit a prompt.
 */
object RateUsesUntilPrompt : ConfigKey.IntKey("rate_uses_until_prompt")
