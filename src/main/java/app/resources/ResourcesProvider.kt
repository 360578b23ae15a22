/*
 * Wraps one Context so code without UI access can look up strings and colours; each getter reads
 * from that context when called.
 */
package app.resources

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Gives non-UI code the app's strings, colours and context.
 */
open class ResourcesProvider(private val context: Context) {

    fun getContext(): Context = context

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getString(@StringRes id: Int, vararg args: Any): String = context.getString(id, *args)

    /**
     * ContextCompat resolves the colour against the context's theme where the platform supports
     * it, and returns a packed ARGB int.
     */
    fun resolve(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
