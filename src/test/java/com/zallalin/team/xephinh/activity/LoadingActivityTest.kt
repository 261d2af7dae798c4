/*
 * Tests the home screen started with the launcher intent. It covers the background and sliding
 * menu, the sound each button plays, and the screens opened by play, wallpaper and exit. It also
 * covers the level dialog that saves the puzzle size and getRealFilePath. Last comes the camera
 * button, which asks for permissions, picks a photo and plays it as a puzzle.
 */
package com.zallalin.team.xephinh.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.animation.TranslateAnimation
import android.widget.RadioButton
import android.widget.LinearLayout
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.playableSounds
import com.zallalin.team.xephinh.utils.SessionManager
import com.zallalin.team.xephinh.view.CustomImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {
    private lateinit var activity: LoadingActivity

    /**
     * The intent comes from the manifest, so the activity starts as it would from a launcher.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Before
    fun launch() {
        // Sources must be playable before any click triggers playBeep.
        playableSounds()
        activity = Robolectric.buildActivity(LoadingActivity::class.java, launcher).setup().get()
    }

    private fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        // Idling runs the work the click posted, such as a permission request or a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeShowsPictureMenuAndFiveSoundingButtons() {
        assertTrue(activity.findViewById<LinearLayout>(R.id.lnView).background is BitmapDrawable)
        // A fresh activity taken only through create, where the menu's TranslateAnimation is
        // attached.
        val created = Robolectric.buildActivity(LoadingActivity::class.java, launcher).create().get()
        assertTrue(created.findViewById<LinearLayout>(R.id.menu_layout).animation is TranslateAnimation)
        for (id in intArrayOf(R.id.bt_play, R.id.bt_level, R.id.bt_setwall, R.id.bt_camera, R.id.bt_exit)) {
            // Cleared before each click so the assertion sees the player this click created.
            activity.mediaPlayer = null
            click(id)
            assertTrue(activity.mediaPlayer!!.isPlaying)
        }
    }

    @Test
    fun playAndWallpaperOpenTheirScreens() {
        click(R.id.bt_play)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(R.id.bt_setwall)
        assertEquals(WallPaperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun exitOpensTheStoreSearch() {
        click(R.id.bt_exit)
        val intent = shadowOf(activity).nextStartedActivity
        // Exit does not close the app here; it starts a VIEW intent with a market search URI.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://search?q=pub:Example+Publisher", intent.dataString)
    }

    @Test
    fun levelDialogChecksSavedSizeAndOkSavesTheChoice() {
        val session = SessionManager(activity)
        // Saving 4 rows beforehand means the dialog must check rb2.
        session.setRow(4)
        click(R.id.bt_level)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<RadioButton>(R.id.rb2).isChecked)
        // Choosing rb3 and then cancelling leaves the saved rows at 4.
        dialog.findViewById<RadioButton>(R.id.rb3).performClick()
        dialog.findViewById<android.view.View>(R.id.bt_cancel).performClick()
        assertEquals(4, session.getCountRow())

        click(R.id.bt_level)
        val next = ShadowDialog.getLatestDialog()
        // rb3 stands for 5, and OK writes both rows and columns and toasts the choice.
        next.findViewById<RadioButton>(R.id.rb3).performClick()
        next.findViewById<android.view.View>(R.id.bt_ok).performClick()
        assertEquals(5, session.getCountRow())
        assertEquals(5, session.getCountColum())
        assertEquals("Chosen: 5 rows x 5 columns", ShadowToast.getTextOfLatestToast())

        // A game started afterwards reads the saved size, so 5 x 5 gives 25 pieces.
        val game = Robolectric.buildActivity(GamePlayActivity::class.java,
            Intent().putExtra("res", "image1.png").putExtra("postion", 0)).setup().get()
        assertEquals(25, game.customImage!!.listImage.size)
    }

    @Test
    fun sizeOutsideTheFourChoicesIsNotSaved() {
        // An argument of 4 lies outside the four choices: nothing is saved, rows stay at the
        // default 3 and no toast appears.
        activity.setDataRowCollum(4)
        assertEquals(3, SessionManager(activity).getCountRow())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun realFilePathOfFileAndPlainUrisOnly() {
        // A file: URI and a bare path both yield the path, while an http URI yields null.
        assertEquals("/sdcard/a.png", activity.getRealFilePath(activity, Uri.parse("file:///sdcard/a.png")))
        assertEquals("/sdcard/a.png", activity.getRealFilePath(activity, Uri.parse("/sdcard/a.png")))
        assertNull(activity.getRealFilePath(activity, Uri.parse("http://example.com/a.png")))
    }

    @Test
    fun cameraWithoutPermissionsShowsTheDeniedMessage() {
        // With no permissions granted, only the denied message shows and no picker is started.
        click(R.id.bt_camera)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("If you reject permission"))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun cameraPlaysThePickedPhoto() {
        // With both permissions granted, onPermissionGranted starts the picker with request code
        // 1.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        click(R.id.bt_camera)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)

        shadowOf(activity).clearNextStartedActivities()
        // A cancelled result starts no activity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivity)
        val photo = File(activity.cacheDir, "photo.png")
        // A 90 x 120 PNG is written to the cache so the returned file: URI points at a decodable
        // file.
        photo.outputStream().use { Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val play = shadowOf(activity).nextStartedActivity
        // The photo is played with the checkImage extra set to true.
        assertTrue(play.getBooleanExtra("checkImage", false))

        val game = Robolectric.buildActivity(GamePlayActivity::class.java, play).setup().get()
        // Width 90 shows the puzzle uses the picked photo and not an asset.
        assertEquals(90, CustomImage.image!!.width)
        solve(game.customImage!!)
        val dialog = ShadowDialog.getLatestDialog()
        // The win dialog for a photo offers retry and back texts, and back finishes the game.
        assertNotNull(dialog.findViewById(R.id.tv_retry))
        dialog.findViewById<android.view.View>(R.id.tv_back).performClick()
        assertTrue(game.isFinishing)
    }
}
