// Stand-in for material-about-library (not served here): an about row with icon, text, subtext and a click action
package com.danielstone.materialaboutlibrary.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class MaterialAboutActionItem extends MaterialAboutItem {

  @Nullable private final CharSequence subText;
  @Nullable private final MaterialAboutItemOnClickAction onClickAction;

  private MaterialAboutActionItem(Builder builder) {
    super(builder.text, builder.textRes, builder.icon, builder.iconRes);
    subText = builder.subText;
    onClickAction = builder.onClickAction;
  }

  @Nullable
  @Override
  public CharSequence getSecondLine(Context context) {
    return subText;
  }

  @Nullable
  public MaterialAboutItemOnClickAction getOnClickAction() {
    return onClickAction;
  }

  public static class Builder {
    @Nullable private CharSequence text;
    private int textRes;
    @Nullable private CharSequence subText;
    @Nullable private Drawable icon;
    private int iconRes;
    @Nullable private MaterialAboutItemOnClickAction onClickAction;

    public Builder text(@Nullable CharSequence text) {
      this.text = text;
      this.textRes = 0;
      return this;
    }

    public Builder text(@StringRes int text) {
      this.textRes = text;
      return this;
    }

    public Builder subText(@Nullable CharSequence subText) {
      this.subText = subText;
      return this;
    }

    public Builder icon(@Nullable Drawable icon) {
      this.icon = icon;
      this.iconRes = 0;
      return this;
    }

    public Builder icon(@DrawableRes int icon) {
      this.iconRes = icon;
      return this;
    }

    public Builder setOnClickAction(@Nullable MaterialAboutItemOnClickAction onClickAction) {
      this.onClickAction = onClickAction;
      return this;
    }

    public MaterialAboutActionItem build() {
      return new MaterialAboutActionItem(this);
    }
  }
}
