/*
 * Tests the picture grid screen. A helper waits for the background load and lays the grid out at
 * 640 x 800. The test then checks the progress views, the column count and taps on locked and open
 * cells. It also checks the broadcast that refreshes the lock icons.
 */
package com.zallalin.team.xephinh.activity

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.data.ImageSources
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.utils.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Waits until the pictures of the screen have loaded in the background, then lays the grid out. */
fun loadedGrid(activity: android.app.Activity): RecyclerView {
    val grid = activity.findViewById<RecyclerView>(R.id.grid)
    // Results arrive on the main looper, so the loop sleeps and idles it until the grid is visible
    // or 10 seconds pass. After a timeout the later checks fail instead of hanging.
    val deadline = System.currentTimeMillis() + 10_000
    while (grid.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    // An exact measure and layout makes RecyclerView bind its cells, which
    // findViewHolderForAdapterPosition needs.
    grid.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
    grid.layout(0, 0, 640, 800)
    return grid
}

/**
 * Works only for cells bound in the last layout; otherwise the !! throws.
 */
fun cell(grid: RecyclerView, position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    @Config(qualifiers = "w640dp-h800dp-mdpi")
    fun gridLoadsOpensSolvedOnesAndRefreshesOnBroadcast() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = loadedGrid(activity)
        assertEquals("100 %", activity.findViewById<TextView>(R.id.tv_loading).text)
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.progressBar1).progress)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar1).visibility)
        assertEquals(ImageSources.imageSours.size, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)

        // Cell 1 is locked while countUnlock is 0, so tapping it only toasts.
        cell(grid, 1).performClick()
        assertEquals(activity.getString(R.string.not_unlock_image), ShadowToast.getTextOfLatestToast())
        cell(grid, 0).performClick()
        val game = shadowOf(activity).nextStartedActivity
        assertEquals(GamePlayActivity::class.java.name, game.component!!.className)
        assertEquals(ImageSources.imageSours[0], game.getStringExtra("res"))
        assertEquals(0, game.getIntExtra("postion", -1))

        // Without the updateItem extra cell 1 is not rebound, so its lock stays visible even
        // though countUnlock is now 1.
        SessionManager(activity).countUnlock = 1
        activity.sendBroadcast(Intent(AppIntent.ACTION_UPDATE_ITEM))
        shadowOf(Looper.getMainLooper()).idle()
        // A new layout lets any rebinding the broadcast triggered take place before the check.
        grid.layout(0, 0, 640, 800)
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById<View>(R.id.img_lock).visibility)

        // With updateItem true the grid rebinds and reads the new countUnlock, so cell 1 opens and
        // starts position 1.
        activity.sendBroadcast(Intent(AppIntent.ACTION_UPDATE_ITEM).putExtra("updateItem", true))
        shadowOf(Looper.getMainLooper()).idle()
        grid.layout(0, 0, 640, 800)
        assertEquals(View.GONE, cell(grid, 1).findViewById<View>(R.id.img_lock).visibility)
        cell(grid, 1).performClick()
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("postion", -1))
    }
}
