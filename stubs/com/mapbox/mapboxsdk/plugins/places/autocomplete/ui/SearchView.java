// Stand-in for the Mapbox places plugin (not served here): search bar with a back button and the query field
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SearchView extends LinearLayout implements TextWatcher {

  final EditText editText;
  @Nullable private QueryListener queryListener;
  @Nullable private BackButtonListener backButtonListener;

  public SearchView(Context context) {
    this(context, null);
  }

  public SearchView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    // A text button with an arrow stands in for the plugin's back icon, and the bar has no clear
    // button to empty the field.
    Button back = new Button(context);
    back.setText("\u2190");
    back.setOnClickListener(v -> {
      if (backButtonListener != null) {
        backButtonListener.onBackButtonPress();
      }
    });
    editText = new EditText(context);
    editText.setId(idNamed(context, "edittext_search"));
    editText.setHint("Search");
    editText.setSingleLine(true);
    editText.setInputType(InputType.TYPE_CLASS_TEXT);
    editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    editText.addTextChangedListener(this);
    addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
  }

  /** The app's id of the given name (the plugin's ids are merged into the app's resources), else no id. */
  static int idNamed(Context context, String name) {
    int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
    return id != 0 ? id : NO_ID;
  }

  public void setQueryListener(@Nullable QueryListener queryListener) {
    this.queryListener = queryListener;
  }

  public void setBackButtonListener(@Nullable BackButtonListener backButtonListener) {
    this.backButtonListener = backButtonListener;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (queryListener != null) {
      queryListener.onQueryChange(s);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
