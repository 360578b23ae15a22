/*
 * Counts app launches and significant events per app version and, once remote-config thresholds
 * are met, shows a bottom sheet asking the user to rate the app. The counters, dates and answer
 * flags are fields mirrored into SharedPreferences: loadPreferences reads them back, and each
 * count or dialog answer writes them all again. onLaunch and onSignificantEvent bump a counter,
 * then shouldPrompt decides whether showRatePrompt runs. loadPreferences should be called before
 * the first count, or counting starts from default fields and the next write replaces the stored
 * values.
 */
package app.rate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import androidx.annotation.StringRes
import app.config.AppRemoteConfig
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import java.util.Date

/**
 * Class that handles the user prompting for rating the app.
 */
class AppRater private constructor(
  private val context: Context,
  private val remoteConfig: AppRemoteConfig,
  private val titleRes: Int,
  private val messageRes: Int,
  private val positiveRes: Int,
  private val negativeRes: Int
) {

  /**
   * Both stay null until set; shouldPrompt measures the initial delay from firstUseDate and the
   * reminder delay from reminderRequestDate.
   */
  private var firstUseDate: Date? = null
  private var reminderRequestDate: Date? = null

  /**
   * These count only for currentVersion, and reaching either threshold is enough for shouldPrompt
   * to go on.
   */
  private var useCount: Int = 0
  private var sigEventCount: Int = 0

  /**
   * When this differs from getAppVersionCode, the next count clears all counters and answer flags.
   */
  private var currentVersion: Int = 0

  private var ratedCurrentVersion: Boolean = false
  private var declinedToRate: Boolean = false

  /**
   * Gives -1 when the package info cannot be found.
   */
  private fun getAppVersionCode(): Int {
    var versionCode = -1
    try {
      versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (ignored: PackageManager.NameNotFoundException) {
    }

    return versionCode
  }

  private fun getDaysUntilPrompt() = remoteConfig.get(RateDaysUntilPrompt)

  private fun getEventsUntilPrompt() = remoteConfig.get(RateEventsUntilPrompt)

  private fun getPreferences(): SharedPreferences {
    return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
  }

  private fun getDaysBeforeReminding() = remoteConfig.get(RateTimeBeforeReminding)

  private fun getUsesUntilPrompt() = remoteConfig.get(RateUsesUntilPrompt)

  /**
   * The new count is written before the check, so it is kept whether or not the prompt appears.
   */
  private fun countUseAndPrompt(context: Context) {
    this.countUse()
    if (this.shouldPrompt()) {
      this.showRatePrompt(context)
    }
  }

  private fun countEventAndPrompt(context: Context) {
    this.countSignificantEvent()
    if (this.shouldPrompt()) {
      this.showRatePrompt(context)
    }
  }

  /**
   * With a matching version the count grows and the first date is set once. On a mismatch
   * everything resets and this event counts as the first: stored version 4 and current 5 leave
   * sigEventCount 1 and useCount 0.
   */
  private fun countSignificantEvent() {
    val versionCode = this.getAppVersionCode()
    if (this.currentVersion == -1) {
      this.currentVersion = versionCode
    }
    if (this.currentVersion == versionCode) {
      if (this.firstUseDate == null) {
        this.firstUseDate = Date()
      }
      this.sigEventCount += 1
    } else {
      this.resetForNewVersion()
      this.sigEventCount = 1
    }
    this.writePreferences()
  }


  /**
   * Same flow as countSignificantEvent; a version change leaves useCount 1 and sigEventCount 0.
   */
  private fun countUse() {
    val versionCode = this.getAppVersionCode()
    if (this.currentVersion == -1) {
      this.currentVersion = versionCode
    }
    if (this.currentVersion == versionCode) {
      if (this.firstUseDate == null) {
        this.firstUseDate = Date()
      }
      this.useCount += 1
    } else {
      this.resetForNewVersion()
      this.useCount = 1
    }
    this.writePreferences()
  }

  /**
   * Nothing is read unless the first-use key exists. A stored -1 leaves that date field as it was,
   * and missing counts or flags fall back to 0 or false.
   */
  fun loadPreferences() {
    if (this.getPreferences().contains("RATER_FIRST_USE_DATE")) {
      val firstUseDateTime = this.getPreferences().getLong("RATER_FIRST_USE_DATE", -1L)
      if (-1L != firstUseDateTime) {
        this.firstUseDate = Date(firstUseDateTime)
      }
      val reminderRequestDateTime =
        this.getPreferences().getLong("RATER_REMINDER_REQUEST_DATE", -1L)
      if (-1L != reminderRequestDateTime) {
        this.reminderRequestDate = Date(reminderRequestDateTime)
      }
      this.useCount = this.getPreferences().getInt("RATER_USE_COUNT", 0)
      this.sigEventCount = this.getPreferences().getInt("RATER_SIG_EVENT_COUNT", 0)
      this.currentVersion = this.getPreferences().getInt("RATER_CURRENT_VERSION", 0)
      this.ratedCurrentVersion =
        this.getPreferences().getBoolean("RATER_RATED_CURRENT_VERSION", false)
      this.declinedToRate = this.getPreferences().getBoolean("RATER_DECLINED_TO_RATE", false)
    }
  }


  /**
   * Each check can only refuse: enough time since first use, at least one threshold reached, no
   * earlier answer for this version, and the reminder delay over.
   */
  private fun shouldPrompt(): Boolean {
    val timeNow = Date()
    // The date set here is not written, and it makes the elapsed time zero, so any positive day
    // threshold stops this call.
    if (this.firstUseDate == null) {
      this.firstUseDate = Date()
    }
    val timeDifference = timeNow.time - this.firstUseDate!!.time
    // The Long literal keeps the product in Long: 3 days gives 259,200,000 ms.
    val howManyMilliseconds = this.getDaysUntilPrompt() * 24L * 60 * 60 * 1000
    if (timeDifference < howManyMilliseconds) {
      return false
    }

    // Only when both counts are under their limits does this stop; limits of 10 uses and 5 events
    // with counts 3 and 5 go on.
    if (this.useCount < this.getUsesUntilPrompt() &&
      this.sigEventCount < this.getEventsUntilPrompt()
    ) {
      return false
    }

    // An earlier yes or no for this version blocks every prompt until a version change clears it.
    if (this.declinedToRate || this.ratedCurrentVersion) {
      return false
    }

    if (this.reminderRequestDate != null) {
      val reminderTimeDifference = timeNow.time - this.reminderRequestDate!!.time
      if (reminderTimeDifference < (this.getDaysBeforeReminding() * 24L * 60 * 60 * 1000)) {
        return false
      }
    }
    return true
  }

  /**
   * Dates are stored as epoch milliseconds, with -1 for null, the marker loadPreferences checks;
   * apply saves in the background.
   */
  private fun writePreferences() {
    val editor = this.getPreferences().edit()
    editor.putLong("RATER_FIRST_USE_DATE", this.firstUseDate?.time ?: -1L)
    editor.putLong("RATER_REMINDER_REQUEST_DATE", this.reminderRequestDate?.time ?: -1L)
    editor.putInt("RATER_USE_COUNT", this.useCount)
    editor.putInt("RATER_SIG_EVENT_COUNT", this.sigEventCount)
    editor.putInt("RATER_CURRENT_VERSION", this.currentVersion)
    editor.putBoolean("RATER_RATED_CURRENT_VERSION", this.ratedCurrentVersion)
    editor.putBoolean("RATER_DECLINED_TO_RATE", this.declinedToRate)
    editor.apply()
  }

  /**
   * The initial delay restarts from now.
   */
  private fun resetCounters() {
    this.firstUseDate = Date()
    this.useCount = 0
    this.sigEventCount = 0
    this.reminderRequestDate = null
  }

  private fun resetForNewVersion() {
    this.resetCounters()
    this.currentVersion = this.getAppVersionCode()
    this.ratedCurrentVersion = false
    this.declinedToRate = false
  }

  /**
   * When the remote flag is false nothing is shown, and a context that is not an Activity, or one
   * that is finishing, also shows nothing.
   */
  private fun showRatePrompt(context: Context) {
    if (!this.remoteConfig.get(RateDialogKey)) {
      return
    }

    if (context is Activity && !context.isFinishing) {
      val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
        this.title(this@AppRater.titleRes)
        this.message(this@AppRater.messageRes)
        this.positiveButton(this@AppRater.positiveRes) {
          val packageName = this.context.packageName
          // The market scheme opens the store listing; without a handler nothing opens, and the
          // answer is still kept.
          val url = String.format("market://details?id=%s", packageName)
          try {
            context.startActivity(
              Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url))
            )
          } catch (e: ActivityNotFoundException) {
          }
          // The version is marked rated even when no store app took the intent.
          this@AppRater.ratedCurrentVersion = true
          this@AppRater.writePreferences()
        }
        // Saving the refusal makes shouldPrompt refuse every later prompt for this version.
        this.negativeButton(res = this@AppRater.negativeRes) {
          this@AppRater.declinedToRate = true
          this@AppRater.writePreferences()
        }
      }

      dialog.show()
    }
  }

   /**
    * Pass an Activity, because the dialog appears only for an Activity context.
    */
   fun onLaunch(activityContext: Context) {
     this.countUseAndPrompt(activityContext)
   }

   /**
    * A null context counts nothing.
    */
   fun onSignificantEvent(context: Context?) {
     if (context != null) {
       this.countEventAndPrompt(context)
     }
   }

  /**
   * context and remoteConfig are lateinit, so build throws if either setter was skipped; unset
   * string resources stay 0.
   */
  class Builder {
    private lateinit var context: Context

    private lateinit var remoteConfig: AppRemoteConfig

    @StringRes
    private var titleRes: Int = 0

    @StringRes
    private var messageRes: Int = 0

    @StringRes
    private var positiveRes: Int = 0

    @StringRes
    private var negativeRes: Int = 0

    fun build(): AppRater {
      return AppRater(
        context = this.context,
        remoteConfig = this.remoteConfig,
        titleRes = this.titleRes,
        messageRes = this.messageRes,
        positiveRes = this.positiveRes,
        negativeRes = this.negativeRes
      )
    }

    fun setNegativeRes(negativeRes: Int): Builder {
      this.negativeRes = negativeRes
      return this
    }

    fun setPositiveRes(positiveRes: Int): Builder {
      this.positiveRes = positiveRes
      return this
    }

    fun setContext(context: Context): Builder {
      this.context = context
      return this
    }

    fun setMessageRes(messageRes: Int): Builder {
      this.messageRes = messageRes
      return this
    }

    fun setRemoteConfig(remoteConfig: AppRemoteConfig): Builder {
      this.remoteConfig = remoteConfig
      return this
    }

    fun setTitleRes(titleRes: Int): Builder {
      this.titleRes = titleRes
      return this
    }
  }

}
