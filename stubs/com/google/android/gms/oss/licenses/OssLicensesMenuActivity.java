// Stand-in for play-services-oss-licenses (not served here): a plain screen under the given title; no licence list is generated here
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class OssLicensesMenuActivity extends Activity {

  @Nullable private static String activityTitle;

  /** Sets the title of the screens opened from now on. */
  public static void setActivityTitle(String title) {
    activityTitle = title;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : activityTitle;
    if (title != null) {
      setTitle(title);
    }
    TextView view = new TextView(this);
    int padding = (int) (16 * getResources().getDisplayMetrics().density);
    view.setPadding(padding, padding, padding, padding);
    view.setText(getTitle());
    setContentView(view);
  }
}
