/*
 * Supplies saved routes to a RecyclerView, creating SavedRouteViewHolder rows that share the same
 * formatting dependencies and one action listener. updateItems diffs the current list against the
 * new one and then keeps its own copy, which is the source for binding and the item count.
 */
package com.jallalio.area.ui.savedroutes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.model.Route
import app.resources.ResourcesProvider
import java.util.ArrayList

class SavedRoutesAdapter(
    private val resourcesProvider: ResourcesProvider,
    private val deviceProvider: LocalRepository,
    private val localDataSource: AppPreferences,
    private val listener: (Route, SavedRouteViewHolder.RouteAction) -> Unit
) : RecyclerView.Adapter<SavedRouteViewHolder>() {

    private var items: MutableList<Route> = ArrayList()

    fun updateItems(savedRoutes: List<Route>) {
        // calculateDiff runs synchronously on the calling thread, comparing the held list with the
        // incoming one before it is replaced.
        val result = DiffUtil.calculateDiff(RouteDiffCallback(items, savedRoutes))
        result.dispatchUpdatesTo(this)
        // Takes a copy, so later changes to the caller's list don't alter what the adapter binds
        // until the next update.
        items = savedRoutes.toMutableList()
    }

    fun getItem(position: Int): Route = items[position]

    override fun onBindViewHolder(holder: SavedRouteViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedRouteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.saved_route_item, parent, false)
        return SavedRouteViewHolder(
            view,
            resourcesProvider,
            deviceProvider,
            localDataSource
        )
    }

    override fun getItemCount(): Int = items.size
}
