// Stand-in for material-about-library (not served here): the header row of an about card, icon, name and description
package com.danielstone.materialaboutlibrary.items;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class MaterialAboutTitleItem extends MaterialAboutItem {

  private final int descRes;

  private MaterialAboutTitleItem(Builder builder) {
    super(null, builder.textRes, null, builder.iconRes);
    descRes = builder.descRes;
  }

  @Nullable
  @Override
  public CharSequence getSecondLine(Context context) {
    return descRes != 0 ? context.getText(descRes) : null;
  }

  public static class Builder {
    private int textRes;
    private int descRes;
    private int iconRes;

    public Builder text(@StringRes int text) {
      this.textRes = text;
      return this;
    }

    public Builder desc(@StringRes int desc) {
      this.descRes = desc;
      return this;
    }

    public Builder icon(@DrawableRes int icon) {
      this.iconRes = icon;
      return this;
    }

    public MaterialAboutTitleItem build() {
      return new MaterialAboutTitleItem(this);
    }
  }
}
