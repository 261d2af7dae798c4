/*
 * Tests the sound and toast helpers on the test activity, and defines a shared helper that makes
 * every MediaPlayer data source playable under Robolectric.
 */
package com.zallalin.team.xephinh

import android.widget.Toast
import com.zallalin.team.xephinh.activity.test
import com.zallalin.team.xephinh.utils.AppIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** Robolectric's MediaPlayer plays any data source it knows; this makes it know every one. */
fun playableSounds() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * Runs before each test so the asset sounds count as playable in the shadow.
     */
    @Before
    fun sounds() = playableSounds()

    @Test
    fun playsStopsSoundsAndReusesOneToast() {
        val activity = Robolectric.buildActivity(test::class.java).setup().get()
        activity.playBeep(AppIntent.NAME_CLICK)
        val first = activity.mediaPlayer!!
        assertTrue(first.isPlaying)
        // A second beep releases the previous player and makes a new one, which the shadow reports
        // in state END.
        activity.playBeep(AppIntent.NAME_VICTORY)
        assertNotSame(first, activity.mediaPlayer)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        // stopSound releases the current player as well.
        activity.stopSound()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).state)

        // One Toast object is reused: a second showToast, here given a string resource, changes
        // its text instead of making another toast.
        activity.showToast("one")
        val toast: Toast = ShadowToast.getLatestToast()
        activity.showToast(R.string.ok)
        assertSame(toast, ShadowToast.getLatestToast())
        assertEquals("OK", ShadowToast.getTextOfLatestToast())
    }
}
