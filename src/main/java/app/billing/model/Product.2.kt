package app.billing.model

data class Product(val productId: String, val active: Boolean = false)
