/*
 * Compares two route lists for DiffUtil: rows are paired by id, and a paired row counts as changed
 * whenever the Route objects differ by equals.
 */
package com.jallalio.area.ui.savedroutes

import androidx.recyclerview.widget.DiffUtil
import com.jallalio.area.model.Route

class RouteDiffCallback(
    private val oldItems: List<Route>,
    private val newItems: List<Route>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on Route's equals, so a route with the same id but different fields gets rebound.
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size
}
