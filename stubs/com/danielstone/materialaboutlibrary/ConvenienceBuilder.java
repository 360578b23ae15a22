// Stand-in for material-about-library (not served here): ready-made about items (version, website, rate, email) that start the matching intent
package com.danielstone.materialaboutlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;

public final class ConvenienceBuilder {

  private ConvenienceBuilder() {
  }

  /** The app's version name, with its version code in brackets when asked. No action. */
  public static MaterialAboutActionItem createVersionActionItem(Context c, Drawable icon, CharSequence text,
                                                                boolean includeVersionCode) {
    String version;
    try {
      PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
      version = info.versionName == null ? null
        : info.versionName + (includeVersionCode ? " (" + PackageInfoCompat.getLongVersionCode(info) + ")" : "");
    } catch (PackageManager.NameNotFoundException e) {
      version = null;
    }
    return new MaterialAboutActionItem.Builder().text(text).subText(version).icon(icon).build();
  }

  /** Opens the address; shows it under the text when showAddress. */
  public static MaterialAboutActionItem createWebsiteActionItem(Context c, Drawable icon, CharSequence text,
                                                                boolean showAddress, Uri websiteUrl) {
    return new MaterialAboutActionItem.Builder()
      .text(text)
      .subText(showAddress ? websiteUrl.toString() : null)
      .icon(icon)
      .setOnClickAction(() -> start(c, new Intent(Intent.ACTION_VIEW, websiteUrl)))
      .build();
  }

  /** Opens the app's store page: the market app, else the Play Store website. */
  public static MaterialAboutActionItem createRateActionItem(Context c, Drawable icon, CharSequence text,
                                                             @Nullable CharSequence subText) {
    return new MaterialAboutActionItem.Builder()
      .text(text)
      .subText(subText)
      .icon(icon)
      .setOnClickAction(() -> {
        Uri market = Uri.parse("market://details?id=" + c.getPackageName());
        if (!start(c, new Intent(Intent.ACTION_VIEW, market))) {
          start(c, new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
      })
      .build();
  }

  /** Writes an email to the address with the subject; shows the address under the text when showEmail. */
  public static MaterialAboutActionItem createEmailItem(Context c, Drawable icon, CharSequence text,
                                                        boolean showEmail, String email, String emailSubject) {
    return new MaterialAboutActionItem.Builder()
      .text(text)
      .subText(showEmail ? email : null)
      .icon(icon)
      .setOnClickAction(() -> {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        start(c, intent);
      })
      .build();
  }

  /** Starts the intent; false when no app can take it. */
  private static boolean start(Context c, Intent intent) {
    if (!(c instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      c.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
