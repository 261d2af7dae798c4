/*
 * Tests the wallpaper screen, where every picture is open. A tapped picture brings up a dialog
 * that either opens it full screen in ViewImageProduct or sets it as the system wallpaper. Setting
 * the wallpaper toasts success and finishes the screen.
 */
package com.zallalin.team.xephinh.activity

import android.app.WallpaperManager
import android.view.View
import android.widget.ImageView
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.data.ImageSources
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.view.ViewImageProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WallPaperActivityTest {
    @Test
    fun everyPictureOpensFullScreenOrBecomesTheWallpaper() {
        val activity = Robolectric.buildActivity(WallPaperActivity::class.java).setup().get()
        val grid = loadedGrid(activity)
        val last = ImageSources.imageSours.size - 1
        // Even the last picture shows no lock, since this adapter has no session.
        assertEquals(View.GONE, cell(grid, last).findViewById<View>(R.id.img_lock).visibility)

        cell(grid, last).performClick()
        // A tap brings up a dialog instead of acting right away.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_open).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(ImageSources.imageSours[last], open.getStringExtra(AppIntent.INTENT_IMAGE_VIEW))
        // Starting the viewer with that intent shows the extra names a decodable asset.
        val view = Robolectric.buildActivity(ViewImageProduct::class.java, open).setup().get()
        assertNotNull(view.findViewById<ImageView>(R.id.img_view).drawable)

        cell(grid, 2).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_wallpaper).performClick()
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(activity.getString(R.string.set_wall_success), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
