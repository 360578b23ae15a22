/*
 * Models idle, progressing and finished loading states.
 */
package com.jallalio.area.model

sealed class LoadState {
    object Idle : LoadState()
    class Progress(value: Int) : LoadState()
    object Done : LoadState()
}
