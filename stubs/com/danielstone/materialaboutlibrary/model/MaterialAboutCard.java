// Stand-in for material-about-library (not served here): a card of the about screen, an optional title over its items
package com.danielstone.materialaboutlibrary.model;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItem;

import java.util.ArrayList;

public class MaterialAboutCard {

  private final int titleRes;
  private final ArrayList<MaterialAboutItem> items;

  private MaterialAboutCard(Builder builder) {
    titleRes = builder.titleRes;
    items = new ArrayList<>(builder.items);
  }

  @Nullable
  public CharSequence getTitle(Context context) {
    return titleRes != 0 ? context.getText(titleRes) : null;
  }

  public ArrayList<MaterialAboutItem> getItems() {
    return items;
  }

  public static class Builder {
    private int titleRes;
    private final ArrayList<MaterialAboutItem> items = new ArrayList<>();

    public Builder title(@StringRes int title) {
      this.titleRes = title;
      return this;
    }

    public Builder addItem(MaterialAboutItem item) {
      items.add(item);
      return this;
    }

    public MaterialAboutCard build() {
      return new MaterialAboutCard(this);
    }
  }
}
