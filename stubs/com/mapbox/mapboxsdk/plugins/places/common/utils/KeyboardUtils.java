// Stand-in for the Mapbox places plugin (not served here): shows and hides the soft keyboard for a view
package com.mapbox.mapboxsdk.plugins.places.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public final class KeyboardUtils {

  private KeyboardUtils() {
  }

  public static void showKeyboard(@Nullable View view) {
    InputMethodManager imm = inputMethodManager(view);
    if (imm != null) {
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  public static void hideKeyboard(@Nullable View view) {
    InputMethodManager imm = inputMethodManager(view);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  @Nullable
  private static InputMethodManager inputMethodManager(@Nullable View view) {
    return view == null ? null
      : (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }
}
