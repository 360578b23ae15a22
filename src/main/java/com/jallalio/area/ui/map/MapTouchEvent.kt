package com.jallalio.area.ui.map

/**
 * Represents pure, framework-agnostic map gesture events.
 *
 * This is a Sealed Class representing discrete states of a finger touching the map.
 */
sealed class MapTouchEvent {
    /**
     * x and y are relative to the touched view, while rawX and rawY are screen coordinates, so
     * both pairs are kept.
     */
    abstract val x: Float
    abstract val y: Float
    abstract val rawX: Float
    abstract val rawY: Float

    data class Down(override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : MapTouchEvent()
    data class Move(override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : MapTouchEvent()
    data class Up(override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : MapTouchEvent()
    /**
     * Catch-all for any other action, such as cancel, still carrying the first pointer's
     * coordinates.
     */
    data class Unknown(override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : MapTouchEvent()
}
