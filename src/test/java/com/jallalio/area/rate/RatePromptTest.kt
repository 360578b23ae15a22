package com.jallalio.area.rate

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import app.config.AppRemoteConfig
import app.rate.AppRater
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.jallalio.area.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The rater as each start of the app builds it, with what the earlier starts stored. */
    private fun raterOfANewStart() = AppRater.Builder().setContext(app).setRemoteConfig(AppRemoteConfig(R.xml.firebase_defaults))
            .setTitleRes(R.string.rateme_title).setMessageRes(R.string.rateme_message)
            .setPositiveRes(R.string.rateme_button_ok).setNegativeRes(R.string.rateme_button_no)
            .build().apply { loadPreferences() }

    @Test
    fun promptShowsOnceTheThresholdsAreMetAndNotAgainAfterNo() {
        // Thresholds of res/xml/firebase_defaults.xml: 3 days and 5 uses.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit()
                .putLong("RATER_FIRST_USE_DATE", System.currentTimeMillis() - 30L * 24 * 3600 * 1000)
                .putInt("RATER_USE_COUNT", 3)
                .putInt("RATER_CURRENT_VERSION", app.packageManager.getPackageInfo(app.packageName, 0).versionCode)
                .commit()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        raterOfANewStart().onLaunch(activity)
        assertEquals(0, ShadowDialog.getShownDialogs().size)

        raterOfANewStart().onLaunch(activity)
        val prompt = ShadowDialog.getLatestDialog() as MaterialDialog
        prompt.getActionButton(WhichButton.NEGATIVE).performClick()

        raterOfANewStart().onLaunch(activity)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
