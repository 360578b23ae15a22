// Stand-in for material-about-library (not served here): makes the view of each about item
package com.danielstone.materialaboutlibrary.util;

import android.content.Context;
import android.view.View;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItem;

public abstract class ViewTypeManager {

  public abstract View createItemView(Context context, MaterialAboutItem item);
}
