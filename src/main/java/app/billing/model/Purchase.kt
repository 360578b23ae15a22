package app.billing.model

/**
 * Equality covers all fields; active defaults to true when omitted.
 */
data class Purchase(
	val product: Product,
	val orderId: String,
	val purchaseToken: String,
	val timestamp: Long,
	val active: Boolean = true
)
