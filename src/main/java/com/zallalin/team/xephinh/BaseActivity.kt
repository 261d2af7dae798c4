/*
 * Gives each screen that extends it two shared helpers: one reused toast and one sound player. All
 * four showToast overloads end in the string-and-length version, so each screen keeps at most one
 * Toast object, and a new message replaces the text of the old one. playBeep, stopSound and
 * onDestroy share mediaPlayer. Each playBeep discards the previous player and builds a new one
 * from an asset file.
 */
package com.zallalin.team.xephinh

import android.media.MediaPlayer
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

open class BaseActivity : AppCompatActivity() {
    private var mToast: Toast? = null
    var mediaPlayer: MediaPlayer? = null

    fun showToast(strResId: Int) {
        val str = resources.getString(strResId)
        showToast(str, Toast.LENGTH_SHORT)
    }

    fun showToast(strResId: Int, length: Int) {
        val str = resources.getString(strResId)
        showToast(str, length)
    }

    fun showToast(str: String) {
        showToast(str, Toast.LENGTH_SHORT)
    }

    /**
     * Once mToast exists, later calls change only its text, so the length given on the first call
     * stays in effect.
     */
    fun showToast(str: String, length: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(this, str, length)
        } else {
            mToast!!.setText(str)
        }
        mToast!!.show()
    }

    fun playBeep(nameSound: String) {
        try {
            // Releasing the old player before creating a new one keeps only one player alive, so a
            // second beep cuts off the first.
            mediaPlayer = if (mediaPlayer != null) {
                mediaPlayer!!.release()
                MediaPlayer()
            } else {
                MediaPlayer()
            }
            val descriptor = assets.openFd(nameSound)
            mediaPlayer!!.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            // setDataSource has already taken the file, so the asset descriptor can be closed
            // right after.
            descriptor.close()

            mediaPlayer!!.prepare()
            mediaPlayer!!.setVolume(1f, 1f)
            mediaPlayer!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        // The last player is released with the screen, so its native resources are freed.
        mediaPlayer?.release()
        super.onDestroy()
    }

    fun stopSound() {
        try {
            if (mediaPlayer != null) {
                // Only a player that is still playing is stopped and released; one that has
                // finished is left as it is.
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
