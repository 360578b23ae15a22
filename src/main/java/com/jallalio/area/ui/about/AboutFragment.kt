/*
 * Shows an About screen as a RecyclerView fed by the Material About library: a general card, a
 * card of third-party libraries and a card of icon credits. The adapter is created with the
 * fragment, so onCreateView can attach it to the list and onActivityCreated can fill it, and
 * neither has to wait for the other. The cards are assembled off the main thread by
 * getMaterialAboutList from three builder methods that read the hosting activity for drawables and
 * strings. The data is then handed to the adapter back on the main thread.
 */
package com.jallalio.area.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.jallalio.area.R
import com.jallalio.area.ViewIds
import commons.android.ui.fragment.BaseFragment
import com.danielstone.materialaboutlibrary.ConvenienceBuilder
import com.danielstone.materialaboutlibrary.adapters.MaterialAboutListAdapter
import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction
import com.danielstone.materialaboutlibrary.items.MaterialAboutTitleItem
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard
import com.danielstone.materialaboutlibrary.model.MaterialAboutList
import com.danielstone.materialaboutlibrary.util.DefaultViewTypeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    /**
     * Created in init instead of in onCreateView, so the same instance survives view recreation
     * and can receive setData whether or not a view currently exists.
     */
    private var adapter: MaterialAboutListAdapter

    init {
        adapter = MaterialAboutListAdapter(DefaultViewTypeManager())
    }

    // Builds the cards off the main thread; an empty list when not attached.
    private suspend fun getMaterialAboutList(): MaterialAboutList {
        // Captures the activity once as a non-null local, so the IO block below works on a fixed
        // reference instead of re-reading the fragment's activity, which may become null after
        // detach.
        val activity: FragmentActivity = activity ?: return MaterialAboutList()
        return withContext(Dispatchers.IO) {
            // Card order here is display order: general first, then libraries, then icons,
            // independent of where the builder methods sit in the class.
            MaterialAboutList(
                buildGeneralSection(activity).build(),
                buildLibrariesSectionItems(activity).build(),
                buildIconsSectionItems(activity).build()
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.title = getString(R.string.nav_menu_about)
        // Suspends in getMaterialAboutList while the cards are built on the IO dispatcher, then
        // resumes on Main so setData touches the adapter on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            adapter.setData(getMaterialAboutList().cards)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflater is cloned with a theme wrapper so the inflated layout, and the library's
        // card views inside it, resolve attributes from the about-fragment style rather than only
        // from the activity theme.
        val view = inflater
            .cloneInContext(ContextThemeWrapper(activity, R.style.AppTheme_MaterialAboutActivity_Fragment))
            .inflate(R.layout.about_fragment, container, false)
        recyclerView = view.findViewById(ViewIds.recyclerView)
        // A vertical linear layout stacks the cards one under another.
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each pair is the display text followed by the web address it opens; list order is the order
     * of the items in the libraries card.
     */
    private val libraries = listOf(
        "Galileo - JosedlPozo" to "https://github.com/josedlpozo/galileo",
        "Material About Library - Daniel Stone" to "https://github.com/daniel-stoneuk/material-about-library",
        "Material Dialogs - Aidan Follestad" to "https://github.com/afollestad/material-dialogs",
        "Keepsafe Software Inc." to "https://github.com/KeepSafe/TapTargetView",
        "Retrofit - Square, Inc." to "https://github.com/square/retrofit",
        "Koin - Arnaud Giuliani, Laurent Baresse" to "https://github.com/InsertKoinIO",
        "Seismic - Square, Inc." to "https://github.com/square/seismic",
        "Glide - Bumptech" to "https://github.com/bumptech/glide",
        "Shimmer - Facebook, Inc." to "https://github.com/facebook/shimmer-android",
        "Facebook SDK - Facebook, Inc." to "https://github.com/facebook/facebook-android-sdk",
        "ColorPickerPreference - Skydoves" to "https://github.com/skydoves/ColorPickerPreference",
        "Android GPX Parser - Fabio Tiriticco/Fabway" to "https://github.com/ticofab/android-gpx-parser",
        "Joda Time - Daniel Lew" to "https://github.com/dlew/joda-time-android"
    )

    /**
     * Returns an unbuilt builder; getMaterialAboutList calls build on it.
     */
    private fun buildGeneralSection(activity: FragmentActivity): MaterialAboutCard.Builder {
        // The title item comes first, then version, privacy policy, licences, rate and email, in
        // that order.
        return MaterialAboutCard.Builder()
            .addItem(
                MaterialAboutTitleItem.Builder()
                    .text(R.string.app_name)
                    .desc(R.string.about_us)
                    .icon(R.drawable.splash)
                    .build()
            )
            .addItem(
                ConvenienceBuilder.createVersionActionItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_info),
                    activity.getString(R.string.about_version),
                    false
                )
            )
            .addItem(
                ConvenienceBuilder.createWebsiteActionItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_policy),
                    activity.getString(R.string.about_privacy_policy),
                    false,
                    Uri.parse("https://privacy.mapshare.example/")
                )
            )
            .addItem(MaterialAboutActionItem.Builder().text(R.string.about_licenses).icon(R.drawable.ic_book).setOnClickAction(object : MaterialAboutItemOnClickAction {
                // The licences screen title is a static setting, so it has to be set before the
                // activity is started or the screen opens with its default title.
                override fun onClick() {
                    OssLicensesMenuActivity.setActivityTitle(getString(R.string.about_licenses))
                    val intent = Intent(activity, OssLicensesMenuActivity::class.java)
                    activity.startActivity(intent)
                }
            }).build())
            .addItem(
                ConvenienceBuilder.createRateActionItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_nav_star),
                    activity.getString(R.string.nav_menu_rate),
                    null
                )
            )
            .addItem(
                ConvenienceBuilder.createEmailItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_email),
                    activity.getString(R.string.about_email_title),
                    true,
                    activity.getString(R.string.about_email),
                    activity.getString(R.string.about_email_subject)
                )
            )
    }

    /**
     * Three items that share the same caption and target page and differ only in the credited icon
     * drawable.
     */
    private fun buildIconsSectionItems(activity: FragmentActivity): MaterialAboutCard.Builder {
        return MaterialAboutCard.Builder()
            .title(R.string.about_icons)
            .addItem(
                ConvenienceBuilder.createWebsiteActionItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_search_place),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            )
            .addItem(
                ConvenienceBuilder.createWebsiteActionItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_promo_settings),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            )
            .addItem(
                ConvenienceBuilder.createWebsiteActionItem(
                    activity,
                    activity.getDrawable(R.drawable.ic_gpx),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            )
    }

    /**
     * apply makes the builder the receiver, so addItem inside forEach adds to it directly; the 13
     * entries in libraries give 13 items.
     */
    private fun buildLibrariesSectionItems(activity: FragmentActivity): MaterialAboutCard.Builder {
        return MaterialAboutCard.Builder()
            .title(R.string.about_libraries)
            .apply {

                libraries.forEach { library ->
                    addItem(
                        ConvenienceBuilder.createWebsiteActionItem(
                            activity,
                            activity.getDrawable(R.drawable.ic_copyright),
                            library.first,
                            true,
                            Uri.parse(library.second)
                        )
                    )
                }
            }
    }

    companion object {
        /**
         * Builds the fragment with no arguments, because the screen reads everything it needs from
         * resources and the hosting activity.
         */
        fun newInstance() = AboutFragment()
    }

}
