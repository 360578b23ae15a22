package com.jallalio.area.data.repository.entity

import androidx.annotation.Keep

/**
 * Entity repository to define the user's subscription model
 *
 */
@Keep
class SubscriptionEntity {

    /**
     * Only this class can change it, so callers cannot flip it.
     */
    var active: Boolean = false
        private set

    val orderId: String = ""

}
