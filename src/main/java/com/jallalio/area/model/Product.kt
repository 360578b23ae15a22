/*
 * Defines the two purchasable tiers as singletons over the billing library's product type, each
 * with a fixed id and flag. Each tier parcels as one int marker, and its CREATOR returns the
 * existing singleton, so identity comparisons still hold after unparcelling. The companion lists
 * both ids and maps an id back to a tier.
 */
package com.jallalio.area.model

import android.os.Parcel
import android.os.Parcelable

sealed class Product(productId: String, active: Boolean = false) : app.billing.model.Product(productId, active) {

    object VipProduct : Product("area_vip", false) {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VipProduct?> {
            // A zero marker yields null.
            override fun createFromParcel(parcel: Parcel) = VipProduct.takeIf { parcel.readInt() != 0 }
            override fun newArray(size: Int): Array<VipProduct?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }
    object VipPlusProduct : Product("area_vip_plus", true) {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VipPlusProduct?> {
            override fun createFromParcel(parcel: Parcel) = VipPlusProduct.takeIf { parcel.readInt() != 0 }
            override fun newArray(size: Int): Array<VipPlusProduct?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    companion object {
        /**
         * The ids of both tiers, so the billing queries can find either.
         */
        val allIds: List<String>
            get() = listOf(VipProduct, VipPlusProduct).map { it.productId }

        /**
         * Null or unknown ids resolve to VipProduct.
         */
        fun fromId(id: String?): Product = when (id) {
            "area_vip_plus" -> VipPlusProduct
            "area_vip" -> VipProduct
            else -> VipProduct
        }
    }
}
