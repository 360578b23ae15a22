// Stand-in for material-about-library (not served here): a row of an about card, text and icon given directly or as resources
package com.danielstone.materialaboutlibrary.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public abstract class MaterialAboutItem {

  @Nullable final CharSequence text;
  final int textRes;
  @Nullable final Drawable icon;
  final int iconRes;

  MaterialAboutItem(@Nullable CharSequence text, int textRes, @Nullable Drawable icon, int iconRes) {
    this.text = text;
    this.textRes = textRes;
    this.icon = icon;
    this.iconRes = iconRes;
  }

  @Nullable
  public CharSequence getText(Context context) {
    return textRes != 0 ? context.getText(textRes) : text;
  }

  @Nullable
  public Drawable getIcon(Context context) {
    return iconRes != 0 ? context.getDrawable(iconRes) : icon;
  }

  /** The second line of the item: subtext of an action item, description of a title item. */
  @Nullable
  public abstract CharSequence getSecondLine(Context context);
}
