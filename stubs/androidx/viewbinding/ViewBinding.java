// Stand-in for androidx.databinding:viewbinding (not served here): the interface that ColorPickerView's generated bindings implement
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
