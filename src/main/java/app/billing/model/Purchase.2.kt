package app.billing.model

data class Purchase(val product: Product,
                    val orderId: String,
                    val purchaseToken: String,
                    val timestamp: Long,
                    val active: Boolean = false)
