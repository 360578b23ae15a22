// Stand-in for material-about-library (not served here): plain item rows, icon beside one or two lines of text, clickable when the item has an action
package com.danielstone.materialaboutlibrary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;
import com.danielstone.materialaboutlibrary.items.MaterialAboutTitleItem;

public class DefaultViewTypeManager extends ViewTypeManager {

  @Override
  public View createItemView(Context context, MaterialAboutItem item) {
    float density = context.getResources().getDisplayMetrics().density;
    boolean isTitle = item instanceof MaterialAboutTitleItem;
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    int padding = (int) (16 * density);
    row.setPadding(padding, padding / 2, padding, padding / 2);

    Drawable icon = item.getIcon(context);
    if (icon != null) {
      ImageView iconView = new ImageView(context);
      iconView.setImageDrawable(icon);
      int size = (int) ((isTitle ? 48 : 24) * density);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      params.setMarginEnd(padding);
      row.addView(iconView, params);
    }

    LinearLayout lines = new LinearLayout(context);
    lines.setOrientation(LinearLayout.VERTICAL);
    TextView text = new TextView(context);
    text.setText(item.getText(context));
    if (isTitle) {
      text.setTextSize(20);
      text.setTypeface(Typeface.DEFAULT_BOLD);
    }
    lines.addView(text);
    CharSequence secondLine = item.getSecondLine(context);
    if (secondLine != null) {
      TextView second = new TextView(context);
      second.setText(secondLine);
      lines.addView(second);
    }
    row.addView(lines, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

    // Only the click action is wired here; in the library an action item can also carry a
    // long-click action, which this stub never attaches.
    if (item instanceof MaterialAboutActionItem) {
      MaterialAboutItemOnClickAction action = ((MaterialAboutActionItem) item).getOnClickAction();
      if (action != null) {
        row.setOnClickListener(v -> action.onClick());
      }
    }
    return row;
  }
}
