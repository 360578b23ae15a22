/*
 * Binds one saved Route to a list row, showing its name, formatted area and perimeter, and a
 * preview image loaded with Glide from the app files directory. A tap on the row reports LOAD to
 * the callback. The overflow icon opens a popup menu whose choices become DELETE, EXPORT_GPX,
 * DUPLICATE or SHARE on that same callback. Child views are found lazily, once per holder, and
 * reused on every later bind.
 */
package com.jallalio.area.ui.savedroutes

import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.Route
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.sumTotalDistance
import app.resources.ResourcesProvider
import java.io.File

class SavedRouteViewHolder(
    view: View,
    private val resourcesProvider: ResourcesProvider,
    private val deviceProvider: LocalRepository,
    private val localDataSource: AppPreferences
) : RecyclerView.ViewHolder(view) {

    /**
     * Runs on every rebind, so both click listeners are replaced and capture the route now shown.
     * An empty name hides the name view with GONE, so it takes no space in the row.
     */
    fun bind(savedRoute: Route, listener: (Route, RouteAction) -> Unit) {
        itemView.setOnClickListener(LoadClickListener(listener, savedRoute))
        moreImageView.setOnClickListener {
            showOptionsMenu(it, savedRoute, listener)
        }
        if (savedRoute.name.isNotEmpty()) {
            routeNameView.text = savedRoute.name
            routeNameView.visibility = View.VISIBLE
        } else {
            routeNameView.visibility = View.GONE
        }
        areaView.text = AreaFormatter.formatTotalArea(
            savedRoute.calculateArea(),
            resourcesProvider,
            deviceProvider
        )
        // Perimeter precision follows the high-accuracy preference, which is read again on each
        // bind.
        perimeterView.text = DistanceFormatter.formatTotalPerimeter(
            savedRoute.sumTotalDistance(),
            resourcesProvider,
            deviceProvider,
            localDataSource.isDistanceHighAccuracy()
        )
        // The route preview image is stored as "<id>.png" in the app's files directory
        val request = Glide.with(routeImageView.context)
            .load(File(routeImageView.context?.filesDir, "${savedRoute.id}.png"))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .placeholder(R.drawable.ic_ugly_placeholder)
        // Memory and disk caching are both turned off above, so each bind decodes the PNG from
        // disk again; the placeholder shows while it loads.
        request.thumbnail(0.1f)
        request.into(routeImageView)
    }

    private val routeNameView: TextView by lazy {
        itemView.findViewById(R.id.routeNameTextView)
    }

    private val areaView: TextView by lazy {
        itemView.findViewById(R.id.areaTextView)
    }

    private val perimeterView: TextView by lazy {
        itemView.findViewById(R.id.perimeterTextView)
    }

    private val moreImageView: ImageView by lazy {
        itemView.findViewById(R.id.moreImageView)
    }

    private val routeImageView: AppCompatImageView by lazy {
        itemView.findViewById(R.id.routeImageView)
    }

    /**
     * A new PopupMenu is built from route_options on each tap, so the item ids handled in
     * OptionsMenuListener must exist in that menu resource.
     */
    private fun showOptionsMenu(view: View, item: Route, listener: (Route, RouteAction) -> Unit) {
        val popup = PopupMenu(view.context, view)
        popup.inflate(R.menu.route_options)
        popup.setOnMenuItemClickListener(
            OptionsMenuListener(
                listener,
                item
            )
        )
        popup.show()
    }

    /**
     * Actions sent back through the listener: LOAD comes from a row tap, and all the others come
     * from the popup menu.
     */
    enum class RouteAction { LOAD, DELETE, EXPORT_GPX, DUPLICATE, SHARE }

    private class LoadClickListener(
        private val listener: (Route, RouteAction) -> Unit,
        private val item: Route
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener(item, RouteAction.LOAD)
        }
    }

    private class OptionsMenuListener(
        private val listener: (Route, RouteAction) -> Unit,
        private val item: Route
    ) : PopupMenu.OnMenuItemClickListener {
        /**
         * Returns true for every item, including ids not matched here, so the click is always
         * reported as handled even when no action is sent.
         */
        override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
            when (menuItem?.itemId) {
                R.id.delete -> listener(item, RouteAction.DELETE)
                R.id.gpx -> listener(item, RouteAction.EXPORT_GPX)
                R.id.duplicate -> listener(item, RouteAction.DUPLICATE)
                R.id.share -> listener(item, RouteAction.SHARE)
            }
            return true
        }
    }
}
