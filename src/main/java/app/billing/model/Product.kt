package app.billing.model

import android.os.Parcel
import android.os.Parcelable

open class Product(val productId: String, val active: Boolean = false) : Parcelable {
    /** Whether this is the subscription tier, told by the id (a product read back from storage has active false). */
    val isSubscription: Boolean
        get() = productId == "area_vip_plus"

    /**
     * Read order must match writeToParcel: productId, then active. A null productId becomes empty; only 1 means
     * active.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            1 == parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        // Booleans travel as ints: true is 1, false is 0.
        parcel.writeInt(if (active) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
            override fun createFromParcel(source: Parcel): Product {
                return Product(source)
            }

            // Elements start null and are filled by createFromParcel.
            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }
    }
}
