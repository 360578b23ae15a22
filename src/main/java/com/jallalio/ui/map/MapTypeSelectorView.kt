/*
 * Three-button picker, inflated from a layout, that highlights the chosen map type and reports it
 * to a listener. A click assigns an integer code to mapType. Its setter stores the code and calls
 * updateSelection, which shows the matching background, colours the labels and invokes the
 * listener with the MapType. Setting mapType from code notifies the listener in the same way, even
 * when the value is unchanged. Codes outside 1 to 3 are shown and reported as Normal, but the
 * field keeps the raw value.
 */
package com.jallalio.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jallalio.area.R

class MapTypeSelectorView(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs) {

    /**
     * Null until setMapTypeSelected is called; while null, a selection only updates the highlight.
     */
    private var mapTypeSelectedListener: ((MapType) -> Unit)? = null

    fun getMapTypeSelected() = mapTypeSelectedListener
    fun setMapTypeSelected(mapTypeSelected: ((MapType) -> Unit)?) { mapTypeSelectedListener = mapTypeSelected }

    /**
     * Declared before init, so initialize already sees 2 (Satellite) as the starting selection.
     */
    var mapType: Int = 2
        set(value) {
            field = value
            updateSelection(value)
        }

    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        inflate(context, R.layout.snippet_map_type_selector, this)
        // Clicks write mapType, which updates the highlight and notifies.
        findViewById<ImageButton>(R.id.mapTypeDefault).setOnClickListener { mapType = 1 }
        findViewById<ImageButton>(R.id.mapTypeSatellite).setOnClickListener { mapType = 2 }
        findViewById<ImageButton>(R.id.mapTypeTerrain).setOnClickListener { mapType = 3 }
        // Applies the starting highlight; the listener is still null here, so no callback fires
        // during construction.
        updateSelection(mapType)
    }

    private fun updateSelection(type: Int) {
        // Unknown codes become Normal here; for example, mapType = 7 highlights the Normal button.
        MapType.fromValue(type).also {
            when (it) {
                MapType.Normal -> {
                    // The ?. calls skip any view the inflated layout does not contain.
                    findViewById<View>(R.id.mapTypeDefaultBackground)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.mapTypeSatelliteBackground)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.mapTypeTerrainBackground)?.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.mapTypeDefaultText)?.setTextColorRes(R.color.colorEnabledMapType)
                    findViewById<TextView>(R.id.mapTypeSatelliteText)?.setTextColorRes(R.color.colorDisabledMapType)
                    findViewById<TextView>(R.id.mapTypeTerrainText)?.setTextColorRes(R.color.colorDisabledMapType)
                }
                MapType.Satellite -> {
                    findViewById<View>(R.id.mapTypeDefaultBackground)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.mapTypeSatelliteBackground)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.mapTypeTerrainBackground)?.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.mapTypeDefaultText)?.setTextColorRes(R.color.colorDisabledMapType)
                    findViewById<TextView>(R.id.mapTypeSatelliteText)?.setTextColorRes(R.color.colorEnabledMapType)
                    findViewById<TextView>(R.id.mapTypeTerrainText)?.setTextColorRes(R.color.colorDisabledMapType)
                }
                MapType.Terrain -> {
                    findViewById<View>(R.id.mapTypeDefaultBackground)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.mapTypeSatelliteBackground)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.mapTypeTerrainBackground)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mapTypeDefaultText)?.setTextColorRes(R.color.colorDisabledMapType)
                    findViewById<TextView>(R.id.mapTypeSatelliteText)?.setTextColorRes(R.color.colorDisabledMapType)
                    findViewById<TextView>(R.id.mapTypeTerrainText)?.setTextColorRes(R.color.colorEnabledMapType)
                }
            }
            // Fires on every update, including re-selecting the type already shown.
            mapTypeSelectedListener?.invoke(it)
        }
    }

    /**
     * Resolves the colour resource against this view's context; a null receiver does nothing.
     */
    private fun TextView?.setTextColorRes(colorRes: Int) { this?.setTextColor(ContextCompat.getColor(this@MapTypeSelectorView.context, colorRes)) }
}
