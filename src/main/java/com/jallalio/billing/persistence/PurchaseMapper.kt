/*
 * Room type converters that store a Product as its id string; a null on either side becomes an
 * empty id.
 */
package com.jallalio.billing.persistence

import androidx.room.TypeConverter
import app.billing.model.Product

class PurchaseMapper {
    @TypeConverter
    fun createProduct(productId: String?): Product {
        return Product(productId ?: "")
    }

    @TypeConverter
    fun getProductId(product: Product?): String {
        return product?.productId ?: ""
    }
}
