/*
 * Tests the puzzle screen by driving CustomImage with synthetic touches. Helpers drag a piece
 * between slots and solve the whole board. The tests then check the win flow with countUnlock and
 * the next and retry buttons, and the wrap from the last picture to the first. They also cover a
 * drop on a piece's own slot and the preview of the whole picture.
 */
package com.zallalin.team.xephinh.activity

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.data.ImageSources
import com.zallalin.team.xephinh.playableSounds
import com.zallalin.team.xephinh.utils.SessionManager
import com.zallalin.team.xephinh.utils.Utils
import com.zallalin.team.xephinh.view.CustomImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Builds one MotionEvent at view-local coordinates, with down time, event time and meta state 0,
 * and dispatches it through the normal touch path.
 */
private fun touch(view: View, action: Int, x: Float, y: Float) =
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

/** Presses the piece in slot from, moves it a little and releases it over slot to. */
fun drag(view: CustomImage, from: Int, to: Int) {
    // listImage is indexed by slot, and each entry's getIndex is the slot where that piece
    // belongs.
    val a = view.listImage[from]
    val b = view.listImage[to]
    // The 10 px offsets keep the touches inside the pieces' rectangles, and a move comes between
    // down and up as in a real drag.
    touch(view, MotionEvent.ACTION_DOWN, a.getLeft()!! + 10, a.getTop()!! + 10)
    touch(view, MotionEvent.ACTION_MOVE, a.getLeft()!! + 12, a.getTop()!! + 12)
    touch(view, MotionEvent.ACTION_UP, b.getLeft()!! + 10, b.getTop()!! + 10)
}

/** Drags each piece, in turn, from where it lies to its own slot. */
fun solve(view: CustomImage) {
    // Walks the slots in order and drags the piece that belongs in each one into it, with drops
    // swapping pieces as the tests below expect. Example with indices [2,0,1]: slot 0 finds piece
    // 0 at 1, and the drag gives [0,2,1]. Slot 1 finds piece 1 at 2 and gives [0,1,2], and slot 2
    // is already right.
    for (slot in view.listImage.indices) {
        val at = view.listImage.indexOfFirst { it.getIndex() == slot }
        if (at != slot) drag(view, at, slot)
    }
    // Drains the main looper so work the final drop posted has run before the caller checks the
    // session or dialog.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class GamePlayActivityTest {
    private lateinit var game: GamePlayActivity
    private lateinit var puzzle: CustomImage

    @Before
    fun openFirstPicture() = open(0)

    /**
     * Makes sounds playable first, then starts the game with the res and postion extras under the
     * keys the activity reads.
     */
    private fun open(position: Int) {
        playableSounds()
        val intent = Intent().putExtra("res", ImageSources.imageSours[position]).putExtra("postion", position)
        game = Robolectric.buildActivity(GamePlayActivity::class.java, intent).setup().get()
        puzzle = game.customImage!!
    }

    /**
     * CustomImage.image, read through the class, is the picture in play; sameAs compares its
     * pixels with a fresh decode of the asset.
     */
    private fun isPicture(index: Int) = CustomImage.image!!.sameAs(Utils().getBitmapFromAsset(game, ImageSources.imageSours[index]))

    /**
     * Counts slots holding a piece that belongs elsewhere; 0 means solved.
     */
    private fun outOfPlace() = puzzle.listImage.indices.count { puzzle.listImage[it].getIndex() != it }

    @Test
    fun solvingRaisesCountUnlockAndNextAndRetryPlayTheirPictures() {
        // 9 pieces come from SessionManager's default of 3 rows and 3 columns.
        assertEquals(9, puzzle.listImage.size)
        assertTrue(outOfPlace() > 0)
        // isShow is true right after the start, while the whole picture is displayed.
        assertTrue(puzzle.isShow)

        solve(puzzle)
        // Solving picture 0 raises countUnlock from 0 to 1.
        assertEquals(1, SessionManager(game).countUnlock)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_next).performClick()
        // Next loads position 1 into the same view and shuffles it again.
        assertEquals(1, puzzle.positionImg)
        assertTrue(isPicture(1))
        assertTrue(outOfPlace() > 0)

        solve(puzzle)
        assertEquals(2, SessionManager(game).countUnlock)
        // After picture 1 is solved, countUnlock is 2, yet retry stays on position 1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_retry).performClick()
        assertEquals(1, puzzle.positionImg)
        assertTrue(isPicture(1))
    }

    @Test
    fun nextAfterTheLastPicturePlaysTheFirst() {
        val last = ImageSources.imageSours.size - 1
        // The last position: next must wrap to 0 instead of going past the end of ImageSources.
        open(last)
        solve(puzzle)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_next).performClick()
        assertEquals(0, puzzle.positionImg)
        assertTrue(isPicture(0))
    }

    @Test
    fun releaseOverOwnSlotSwapsNothingAndWinsNothing() {
        val before = puzzle.listImage.map { it.getIndex() }
        // Drops a piece on its own slot.
        drag(puzzle, 0, 0)
        assertEquals(before, puzzle.listImage.map { it.getIndex() })
        // The board starts out of place, so no win is expected and no dialog exists at all.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, SessionManager(game).countUnlock)
    }

    @Test
    fun wholePictureShowsForThreeSecondsAndWhileTheCornerButtonIsHeld() {
        // A real sleep: the test expects the three-second preview to end by wall-clock time, with
        // 300 ms to spare.
        Thread.sleep(3300)
        assertFalse(puzzle.isShow)
        // leftButton and topButton are the corner button's top-left, so pressing 5 px inside it
        // shows the picture until release.
        touch(puzzle, MotionEvent.ACTION_DOWN, puzzle.leftButton!! + 5, puzzle.topButton!! + 5)
        assertTrue(puzzle.isShow)
        touch(puzzle, MotionEvent.ACTION_UP, puzzle.leftButton!! + 5, puzzle.topButton!! + 5)
        assertFalse(puzzle.isShow)
    }
}
