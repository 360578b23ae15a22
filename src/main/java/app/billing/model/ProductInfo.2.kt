package app.billing.model

data class ProductInfo(val product: Product, val price: String)
