/*
 * Starts the application, builds HomeActivity and saves a PNG of the map. It then opens My routes,
 * Settings and About from the drawer and saves each, then builds UpgradeActivity from the intent
 * the home starts and saves it. save measures the decor view to at least 360×640 px, lays it out
 * and fills a white image. draw then walks the view tree depth first, adding each view's offset to
 * its parent's, painting backgrounds, one line of text, image dots and outlines. color turns a
 * solid drawable into an AWT colour, or gives null.
 */
package com.jallalio.area

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.jallalio.area.ui.UpgradeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Starts the app under Robolectric and saves a picture of each main screen into target/screens:
 * `mvn -q -B -o test -Dtest=ScreenShots` (the name keeps it out of the plain test run).
 * Robolectric has no pixel rendering on every host, so each picture is drawn from the laid-out
 * views: their bounds, solid backgrounds (buttons' shaped ones in grey), texts, images and switch states.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ScreenShots {

    /**
     * A path relative to the working directory, created when the test object is built; mkdirs does
     * nothing if the directory already exists.
     */
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun saveMainScreens() {
        (RuntimeEnvironment.getApplication() as TestAreaApplication).start()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        save(home, "map")
        for ((item, name) in listOf(R.id.navMyRoutes to "my_routes", R.id.navSettings to "settings", R.id.navAbout to "about")) {
            home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.navigationView).menu.findItem(item))
            settle()
            save(home, name)
        }
        // With these arguments the home starts the upgrade activity; the started intent is taken
        // and run as an activity of its own.
        home.upgrade(null, true)
        val upgradeIntent: Intent = shadowOf(home).nextStartedActivity
        val upgrade = Robolectric.buildActivity(UpgradeActivity::class.java, upgradeIntent).setup().get()
        settle()
        save(upgrade, "upgrade")
    }

    /**
     * Unlike the shared settle(), this one idles five times with 100 ms pauses and never moves the
     * looper's clock forward.
     */
    private fun settle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        // The config gives 360dp×640dp at mdpi, where 1 dp is 1 px, so a decor view not yet sized
        // is still measured to the screen size.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(360), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(640), View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val image = BufferedImage(root.width, root.height, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, root.width, root.height)
        draw(g, root, 0, 0)
        g.dispose()
        ImageIO.write(image, "png", File(out, "$name.png"))
    }

    private fun draw(g: Graphics2D, view: View, parentX: Int, parentY: Int) {
        // Returning here also skips the view's children, so a hidden group hides its whole
        // subtree.
        if (view.visibility != View.VISIBLE || view.width == 0 || view.height == 0) return
        val parent = view.parent as? View
        // left and top are relative to the parent, and the parent's scroll is subtracted. For
        // example, a child at left 20 in a list scrolled 20 px is drawn at the list's own x.
        val x = parentX + view.left - (parent?.scrollX ?: 0)
        val y = parentY + view.top - (parent?.scrollY ?: 0)
        (color(view.background) ?: if (view is Button && view.background != null) Color(0x54, 0x6E, 0x7A) else null)
                ?.let { g.color = it; g.fillRect(x, y, view.width, view.height) }
        // CompoundButton comes first because it is also a TextView. A checked switch labelled
        // "Dark" is drawn as "Dark [on]".
        when (view) {
            is CompoundButton -> text(g, view, x, y, (if (view.text.isNullOrEmpty()) "" else "${view.text} ") + if (view.isChecked) "[on]" else "[off]")
            is TextView -> text(g, view, x, y, view.text?.toString().orEmpty())
            is ImageView -> if (view.drawable != null) {
                // Mid grey is used when the drawable is not a solid colour.
                g.color = color(view.drawable) ?: Color(0x90, 0xA4, 0xAE)
                // A filled oval half the view's size, centred: a 48×48 view gets a 24×24 oval
                // inset by 12.
                g.fillOval(x + view.width / 4, y + view.height / 4, view.width / 2, view.height / 2)
            }
        }
        // Only leaves and empty groups are outlined, in black with alpha 40 of 255; width − 1
        // keeps the 1 px line inside the bounds.
        if (view !is ViewGroup || view.childCount == 0) {
            g.color = Color(0, 0, 0, 40)
            g.stroke = BasicStroke(1f)
            g.drawRect(x, y, view.width - 1, view.height - 1)
        }
        if (view is ViewGroup) {
            // Children are drawn after their parent, so they paint over its background.
            for (i in 0 until view.childCount) draw(g, view.getChildAt(i), x, y)
        }
    }

    private fun text(g: Graphics2D, view: TextView, x: Int, y: Int, text: String) {
        if (text.isEmpty()) return
        g.color = Color(view.currentTextColor, true)
        // textSize is in pixels, which here equal dp; it is floored at 8 so very small text stays
        // visible.
        g.font = Font(Font.SANS_SERIF, if (view.typeface?.isBold == true) Font.BOLD else Font.PLAIN, view.textSize.toInt().coerceAtLeast(8))
        val metrics = g.fontMetrics
        // Centres one line in the padded height, clamped at 0 so a short view draws from its top
        // padding; drawString takes a baseline, hence the ascent is added.
        val top = y + view.paddingTop + ((view.height - view.paddingTop - view.paddingBottom - metrics.height) / 2).coerceAtLeast(0)
        // Only the first line is drawn; later lines are dropped.
        g.drawString(text.lines().first(), x + view.paddingLeft, top + metrics.ascent)
    }

    /**
     * A GradientDrawable gives its ColorStateList's default colour, or null when it has none; with
     * any null result a Button is filled grey. Color(int, true) keeps the ARGB alpha.
     */
    private fun color(drawable: android.graphics.drawable.Drawable?): Color? = when (drawable) {
        is ColorDrawable -> Color(drawable.color, true)
        is GradientDrawable -> drawable.color?.defaultColor?.let { Color(it, true) }
        else -> null
    }
}
