/*
 * Runs one round of the picture game in a CustomImage view. The view is filled either with an
 * asset image chosen by intent extras or, when the checkImage extra is true, with no bitmap and a
 * true mode flag. When CustomImage reports success, the activity plays a victory sound and shows
 * an interstitial ad if one has loaded. For asset images it also raises the saved unlock count,
 * sends ACTION_UPDATE_ITEM and offers Retry or Next; in the other mode it offers Back or Retry.
 * The same CustomImage object serves every round: each button removes it from lnViewGame, gives it
 * new data and adds it back.
 */
package com.zallalin.team.xephinh.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.zallalin.team.xephinh.BaseActivity
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.data.ImageSources
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.utils.SessionManager
import com.zallalin.team.xephinh.utils.Utils
import com.zallalin.team.xephinh.view.CustomImage

/**
 * Registers itself with CustomImage as its SuccessListener, so success and touchMoveImage are
 * called back from that view.
 */
class GamePlayActivity : BaseActivity(), CustomImage.SuccessListener {
   /**
    * Assigned in onCreate, so showInterstitialAd can only be used after onCreate has run.
    */
   lateinit var mInterstitialAd: InterstitialAd
    var session: SessionManager? = null
    var customImage: CustomImage? = null
    /**
     * Built once in onCreate and shared by the interstitial and the banner ad.
     */
    var request: AdRequest? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_game_main)
            session = SessionManager(this)
        // Created in code rather than inflated, and added to lnViewGame only at the end of
        // onCreate.
        customImage = CustomImage(this, null, 0)
        customImage!!.addSuccessListener(this)
        if (intent != null) {
            // With checkImage false, the asset name comes from extra res and the image index from
            // extra postion, which defaults to 0.
            if (!intent.getBooleanExtra("checkImage", false)) {
                val nameImage = intent.getStringExtra("res")
                val position = intent.getIntExtra("postion", 0)
                // Opening and at once closing the asset makes a name that does not exist throw
                // here, before any bitmap is decoded.
                assets.open(nameImage).close()
                val utils = Utils()
                val bmpFromAsset = utils.getBitmapFromAsset(this, nameImage)
                customImage!!.setData(bmpFromAsset, position,false)
            } else {
                customImage!!.setData(null,0,true)
            }
        }
        mInterstitialAd = InterstitialAd(this)
       mInterstitialAd .setAdUnitId("ca-app-pub-0000000000000000/0000000000")

            // The request is marked for child-directed treatment and reused below for the banner.
            request =   AdRequest.Builder() .tagForChildDirectedTreatment(true)
                    .build()
            mInterstitialAd .loadAd(request)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        customImage!!.layoutParams = params
        val linearLayout = findViewById<LinearLayout>(R.id.lnViewGame)
        linearLayout.addView(customImage)

        val adview = findViewById<AdView>(R.id.adview)
      adview .loadAd(request)
    }


    /**
     * CustomImage calls this when a puzzle is solved. For asset images, position is the index into
     * ImageSources.imageSours.
     */
    override fun success(position: Int, checkImageFromCamera: Boolean) {
        playBeep(AppIntent.NAME_VICTORY)
        showInterstitialAd()
        if (!checkImageFromCamera) {
            Log.d("GamePlayActivity", (position+1).toString()+", from session: "+session!!.countUnlock)
            // countUnlock is kept one past the highest solved index and only grows. Example: with
            // countUnlock 3, solving index 4 sets it to 5, while solving index 1 gives 2, which is
            // not above 3, so it stays 3.
            if(position+1>session!!.countUnlock) {
                session!!.countUnlock = position+1
            }
            showFinishDialog(position)
            // Receivers registered for ACTION_UPDATE_ITEM are told through this broadcast after
            // countUnlock has been saved.
            val intent = Intent()
            intent.putExtra("updateItem", true)
            intent.setAction(AppIntent.ACTION_UPDATE_ITEM)
            sendBroadcast(intent)
        }else{
            showFinishFromCamera( )
        }

    }

    /**
     * Back ends the activity; Retry restarts the same no-bitmap mode in place.
     */
    fun showFinishFromCamera() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_from_camera, null)
        dialogBuilder.setView(dialogView)
        val alert = dialogBuilder.create()
        // A touch outside the dialog does not dismiss it, so one of its buttons has to close it.
        alert.setCanceledOnTouchOutside(false)

        val tv_back = dialogView.findViewById<Button>(R.id.tv_back)
        tv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showInterstitialAd()
                // Stops the victory sound if it is still playing before the click sound starts.
                stopSound()
                playBeep(AppIntent.NAME_CLICK)
                val viewGroup = findViewById<LinearLayout>(R.id.lnViewGame)
                viewGroup.removeAllViews()
                alert.dismiss()
                finish()
            }
        })

        val tv_retry = dialogView.findViewById<Button>(R.id.tv_retry)
        tv_retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                stopSound()
                playBeep(AppIntent.NAME_CLICK)
                val viewGroup = findViewById<LinearLayout>(R.id.lnViewGame)
                // CustomImage must be removed from its parent before it is added again, because a
                // view can have only one parent and addView throws otherwise.
                viewGroup.removeAllViews()
                customImage!!.setData(null, 0,true)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                customImage!!.layoutParams = params
                val linearLayout = findViewById<LinearLayout>(R.id.lnViewGame)
                linearLayout.addView(customImage)
                alert.dismiss()
            }
        })
        alert.show()
    }

    /**
     * Called only from success for asset images, with the index that was just solved.
     */
    fun showFinishDialog(position: Int?) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_builder, null)
        dialogBuilder.setView(dialogView)

        val alert = dialogBuilder.create()
        alert.setCanceledOnTouchOutside(false)

        val bt_retry = dialogView.findViewById<Button>(R.id.bt_retry)
        bt_retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showInterstitialAd()
                stopSound()
                playBeep(AppIntent.NAME_CLICK)
                val utils = Utils()
                // position is the image just solved, so Retry plays it again.
                val bmpFromAsset = utils.getBitmapFromAsset(this@GamePlayActivity, ImageSources.imageSours[position!!])
                val viewGroup = findViewById<LinearLayout>(R.id.lnViewGame)
                viewGroup.removeAllViews()
                customImage!!.setData(bmpFromAsset, position!!,false)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                customImage!!.layoutParams = params
                val linearLayout = findViewById<LinearLayout>(R.id.lnViewGame)
                linearLayout.addView(customImage)
                alert.dismiss()
            }
        })

        val bt_next = dialogView.findViewById<Button>(R.id.bt_next)
        bt_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showInterstitialAd()
                stopSound()
                playBeep(AppIntent.NAME_CLICK)
                val utils = Utils()
                // position + 1 is the next image; after the last one, Next starts again at the first.
                val next = (position!! + 1) % ImageSources.imageSours.size
                val bmpFromAsset = utils.getBitmapFromAsset(this@GamePlayActivity, ImageSources.imageSours[next])
                val viewGroup = findViewById<LinearLayout>(R.id.lnViewGame)
                viewGroup.removeAllViews()
                // next, not position, is passed to the view, so the following success reports and
                // unlocks the new index. Example: with 10 images, solving index 9 gives next = 10
                // % 10 = 0.
                customImage!!.setData(bmpFromAsset, next,false)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                customImage!!.layoutParams = params
                val linearLayout = findViewById<LinearLayout>(R.id.lnViewGame)
                linearLayout.addView(customImage)
                alert.dismiss()
            }
        })
        alert.show()
    }

    /**
     * Before the ad has finished loading, this does nothing.
     */
    fun showInterstitialAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }

    /**
     * CustomImage callback; each call plays the click sound through playBeep, cutting off any
     * sound still playing.
     */
    override fun touchMoveImage() {
            playBeep(AppIntent.NAME_CLICK)
    }
}
