/*
 * Event names for a cancelled one-time product and a cancelled subscription.
 */
package com.jallalio.area.events

import app.analytics.EventName

object ProductCancelled : EventName("product_cancelled")

object SubscriptionCancelled : EventName("subscription_cancelled")
