/*
 * Pairs a billing product with its price string; equality compares both fields.
 */
package app.billing.model

data class ProductInfo(val product: Product, val price: String)
