/*
 * Extension properties give an activity's drawer layout, navigation view and toolbar by id,
 * searching its views again on every read, with nothing cached.
 */
package kotlinx.android.synthetic.main.home_activity

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.jallalio.area.R

val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
val Activity.navigationView: NavigationView get() = findViewById(R.id.navigationView)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
