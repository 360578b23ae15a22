/*
 * Holds the purchase list shown in a RecyclerView and creates a PurchaseViewHolder for each row,
 * all sharing the same resourcesProvider and listener.
 */
package com.jallalio.area.ui.purchases

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourcesProvider
import com.jallalio.area.R
import com.jallalio.area.model.AreaPurchase

class PurchasesAdapter(
        private val resourcesProvider: ResourcesProvider,
        private val listener: (AreaPurchase) -> Unit)
    : RecyclerView.Adapter<PurchaseViewHolder>() {

    private var purchases = mutableListOf<AreaPurchase>()

    fun setPurchases(savedRoutes: List<AreaPurchase>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter;
        // notifyDataSetChanged then rebinds every row.
        this.purchases = savedRoutes.toMutableList()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        holder.bind(purchases[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView while
        // still applying the parent's layout params.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.purchase_item, parent, false)
        return PurchaseViewHolder(itemView, resourcesProvider, listener)
    }

    override fun getItemCount(): Int {
        return purchases.size
    }

}
