/*
 * Wraps the Mapbox place autocomplete fragment so that short queries are skipped, search errors
 * are logged instead of thrown, and the keyboard follows visibility. newInstance packs the access
 * token and place options into the fragment arguments. onStart, and onHiddenChanged when the
 * fragment is shown, focus the search field and open the keyboard. onHiddenChanged closes the
 * keyboard when the fragment is hidden.
 */
package com.jallalio.area.utils.ui

import android.os.Bundle
import android.widget.EditText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.area.R
import com.mapbox.core.exceptions.ServicesException
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteFragment
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.SearchView
import com.mapbox.mapboxsdk.plugins.places.common.utils.KeyboardUtils

/**
 * Creates the PlacesFragment
 * that displays a SearchView
 */
class PlacesFragment: PlaceAutocompleteFragment() {

    companion object {

        fun newInstance(
            accessToken: String,
            placeOptions: PlaceOptions): PlacesFragment {

            val component = PlacesFragment()
            val bundle = Bundle()

            bundle.putString("com.mapbox.mapboxsdk.plugins.places.accessToken", accessToken)
            bundle.putParcelable("com.mapbox.mapboxsdk.plugins.places.placeOptions", placeOptions)
            component.arguments = bundle

            return component
        }

    }

    /**
     * Request focus for the SearchView's [EditText].
     */
    private fun focusSearchField() {
        // The view is null before onCreateView and after onDestroyView, so a call outside that
        // span does nothing.
        val componentView = view ?: return
        val searchView = componentView.findViewById<SearchView>(R.id.searchView)
        val editText = searchView?.findViewById<EditText>(R.id.edittext_search)

        // The edit text is null if either view id is missing from the layout, and then neither
        // focus nor keyboard changes.
        if (editText != null) {
            editText.requestFocus()
            KeyboardUtils.showKeyboard(editText)
        }
    }

    override fun onQueryChange(charSequence: CharSequence) {

        // Queries of one or two characters are not passed on
        if (charSequence.length !in 1..2) {
            // An empty query (length 0) is still passed on, as is any of three or more characters:
            // "ab" stops here and "abc" goes through.
            try {
                super.onQueryChange(charSequence)
            }catch (servicesException: ServicesException){
                // The exception is recorded rather than rethrown, so that query gives no results
                // and the fragment keeps running.
                FirebaseCrashlytics.getInstance().recordException(servicesException)
            }
        }

    }

    override fun onHiddenChanged(hide: Boolean) {
        super.onHiddenChanged(hide)
        if (!hide) {
            focusSearchField()
        } else {
            KeyboardUtils.hideKeyboard(view)
        }
    }

    override fun onStart() {
        super.onStart()
        focusSearchField()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
