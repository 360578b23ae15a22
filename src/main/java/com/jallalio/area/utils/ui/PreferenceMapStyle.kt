package com.jallalio.area.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.jallalio.area.R

/**
 * This class represents the custom preference that displays all the map style options
 */
class PreferenceMapStyle @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : Preference(
    context, attrs, defStyleAttr) {

    // Hard-code the styles using the sealed MapStyle class
    private val styles = listOf(
        MapStyle.GoogleStyle,
        MapStyle.PineappleStyle,
        MapStyle.NoLabelsStyle,
        MapStyle.LightStyle,
        MapStyle.PaleStyle,
        MapStyle.DarkStyle,
        MapStyle.BlueStyle,
        MapStyle.GreenStyle
    )

    init {
        // The layout must contain a view for every viewId in styles, because findViewById results
        // are used without null checks.
        layoutResource = R.layout.preference_map_style
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Look up the persisted map style, defaulting to Google
        val styleSelected = context.getDrawable(R.drawable.bg_map_style_selected)
        // Any persisted value forId does not know, or none at all, falls back to Google, so a
        // highlight and summary always resolve.
        val check = MapStyle.forId(getPersistedInt(MapStyle.GoogleStyle.styleId))

        // Highlight the persisted style,
        // iterate through styles and add click listener
        for (style in styles) {
            val view = holder.findViewById(style.viewId)

            // Matching is by styleId, so each style must keep a distinct id.
            if (style.styleId == check.styleId) {
                view.background = styleSelected
            }

            view.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // Remove the background resource from every style, the one picked since binding too
                    styles.forEach { holder.findViewById(it.viewId).background = null }

                    // Add background resource to highlight the selection
                    view.background = styleSelected
                    // The summary is set at once so the row shows the new choice without being
                    // bound again.
                    setSummary(context.getString(style.summaryRes))

                    // Persist the selected style ID
                    persistInt(style.styleId)
                }
            })
        }
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        // Uses the same default as binding, so with nothing persisted the Google summary is shown.
        val summary = MapStyle.forId(getPersistedInt(MapStyle.GoogleStyle.styleId))
        setSummary(context.getString(summary.summaryRes))
    }

    /**
     * styleId is the value that is persisted, so renumbering an existing style changes what stored
     * choices map to.
     */
    sealed class MapStyle(val styleId: Int, val viewId: Int, val nameRes: Int,
                          val summaryRes: Int) {
        object GoogleStyle: MapStyle(0, R.id.google, R.string.google_style,
            R.string.map_style_summary_default)
        object PineappleStyle: MapStyle(1, R.id.pineapple, R.string.pineapple_style,
            R.string.map_style_summary_pineapple)
        object NoLabelsStyle: MapStyle(2, R.id.no_labels, R.string.no_labels_style,
            R.string.map_style_summary_no_labels)
        object LightStyle: MapStyle(3, R.id.light, R.string.light_style,
            R.string.map_style_summary_light)
        object PaleStyle: MapStyle(4, R.id.pale, R.string.pale_style,
            R.string.map_style_summary_pale)
        object DarkStyle: MapStyle(5, R.id.dark, R.string.dark_style,
            R.string.map_style_summary_dark)
        object BlueStyle: MapStyle(6, R.id.blue, R.string.blue_style,
            R.string.map_style_summary_blue)
        object GreenStyle: MapStyle(7, R.id.green, R.string.green_style,
            R.string.map_style_summary_green)

        companion object {
            /**
             * Looks up the appropriate class based on a map style ID
             */
            fun forId(styleId: Int): MapStyle = when (styleId) {
                // Every style must be listed here; an id that is missing maps to GoogleStyle.
                GoogleStyle.styleId -> GoogleStyle
                PineappleStyle.styleId -> PineappleStyle
                NoLabelsStyle.styleId -> NoLabelsStyle
                LightStyle.styleId -> LightStyle
                PaleStyle.styleId -> PaleStyle
                DarkStyle.styleId -> DarkStyle
                BlueStyle.styleId -> BlueStyle
                GreenStyle.styleId -> GreenStyle
                else -> GoogleStyle
            }
        }
    }
}
