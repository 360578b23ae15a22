/*
 * Fills one purchase row from an AreaPurchase. Name and type text come from the product, the order
 * id row hides when empty, and the date and active or cancelled state are formatted through
 * resourcesProvider. Views are looked up lazily once and reused when the holder is rebound. The
 * overflow icon shows only for active subscriptions, and tapping it opens a popup whose click
 * handler passes the purchase back.
 */
package com.jallalio.area.ui.purchases

import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.animation.makeGone
import app.animation.makeVisible
import app.resources.ResourcesProvider
import com.jallalio.area.R
import com.jallalio.area.model.Product
import com.jallalio.area.model.AreaPurchase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Binds one AreaPurchase row; the overflow menu calls listener with the bound purchase.
 */
class PurchaseViewHolder(
        view: View,
        private val resourcesProvider: ResourcesProvider,
        private val listener: (AreaPurchase) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val productNameView by lazy {
        itemView.findViewById<TextView>(R.id.productNameTextView)
    }
    private val orderIdView by lazy {
        itemView.findViewById<TextView>(R.id.productOrderIdTextView)
    }
    private val descView by lazy {
        itemView.findViewById<TextView>(R.id.productDescTextView)
    }
    private val activeSinceView by lazy {
        itemView.findViewById<TextView>(R.id.activeSinceTextView)
    }
    private val purchaseStateView by lazy {
        itemView.findViewById<TextView>(R.id.purchaseStateTextView)
    }
    private val moreImageView by lazy {
        itemView.findViewById<ImageView>(R.id.moreImageView)
    }

    fun bind(purchase: AreaPurchase) {
        // The click listener is replaced on each bind so a recycled holder reports the purchase it
        // currently shows, not an earlier one.
        moreImageView.setOnClickListener {
            showPurchaseMenu(it, purchase, listener)
        }
        productNameView.text = getPurchaseLevelText(purchase)
        // Visibility is set in both directions because a recycled row may still be hidden from a
        // previous purchase with no order id.
        orderIdView.visibility = if (purchase.orderId.isEmpty()) View.GONE else View.VISIBLE
        orderIdView.text = purchase.orderId
        descView.text = getPurchaseTypeText(purchase)
        activeSinceView.text = formatPurchaseDate(purchase.timestamp)
        purchaseStateView.text = if (purchase.isActive) {
            resourcesProvider.getString(R.string.purchase_active)
        } else {
            resourcesProvider.getString(R.string.purchase_cancelled)
        }

        // Both branches are needed for the same recycling reason; the menu icon appears only when
        // the product is a subscription and the purchase is still active.
        if (purchase.product.isSubscription && purchase.isActive) {
            moreImageView.makeVisible()
        } else {
            moreImageView.makeGone()
        }
    }

    private fun formatPurchaseDate(timestamp: Long): String {
        // Date(timestamp) reads the value as milliseconds since the epoch; the result is
        // day-month-year in the device's default locale, placed into the purchased_on string.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val formattedDate = sdf.format(Date(timestamp))
        return resourcesProvider.getString(R.string.purchased_on, formattedDate)
    }

    private fun getPurchaseTypeText(purchase: AreaPurchase): String {
        // The when has no else branch, so it must cover every Product case; VipProduct is labelled
        // one-time and VipPlusProduct a monthly subscription.
        return when (purchase.product) {
            Product.VipProduct -> resourcesProvider.getString(R.string.purchase_onetime)
            Product.VipPlusProduct -> resourcesProvider.getString(R.string.purchase_monthly_subscription)
        }
    }

    private fun getPurchaseLevelText(purchase: AreaPurchase): String {
        return when (purchase.product) {
            Product.VipProduct -> resourcesProvider.getString(R.string.word_vip)
            Product.VipPlusProduct -> resourcesProvider.getString(R.string.word_vip_plus)
        }
    }

    private fun showPurchaseMenu(view: View, purchase: AreaPurchase, listener: (AreaPurchase) -> Unit) {
        PopupMenu(view.context, view).apply {
            inflate(R.menu.purchase_options)
            setOnMenuItemClickListener(PurchaseMenuListener(listener, purchase))
            show()
        }
    }

    private class PurchaseMenuListener(
            private val listener: (AreaPurchase) -> Unit,
            private val purchase: AreaPurchase
    ) : PopupMenu.OnMenuItemClickListener {
        /**
         * Every menu item triggers the same listener call, whichever item was tapped, and
         * returning true marks the click as handled.
         */
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            listener(purchase)
            return true
        }
    }

}
