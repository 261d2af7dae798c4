/*
 * Shows a fullscreen grid of wallpaper images that are loaded in the background, with a percentage
 * progress display until loading finishes. onCreate hides the grid, starts the loader and binds an
 * adapter to the shared data list. The loader's completion callback fills that list, configures
 * Glide caches sized from available memory and reveals the grid. Tapping an item shows an
 * interstitial ad if one is ready. It then opens a dialog that either opens the image in
 * ViewImageProduct or sets it as the device wallpaper.
 */
package com.zallalin.team.xephinh.activity

import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.zallalin.team.xephinh.BaseActivity
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.adapter.AutoFitGridLayoutManager
import com.zallalin.team.xephinh.adapter.ImageWallpaperAdapter
import com.zallalin.team.xephinh.data.ImageLoadListener
import com.zallalin.team.xephinh.data.ImageLoader
import com.zallalin.team.xephinh.data.ImageSources
import com.zallalin.team.xephinh.listener.OnItemClickListenerAll
import com.zallalin.team.xephinh.model.image
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.utils.SessionManager
import com.zallalin.team.xephinh.utils.Utils
import com.zallalin.team.xephinh.view.ViewImageProduct

import java.io.IOException

class WallPaperActivity : BaseActivity(), OnItemClickListenerAll {
    lateinit var mInterstitialAd: InterstitialAd

    var mRecyclerView: RecyclerView? = null
    var progress: ProgressBar? = null
    var mTvLoading: TextView? = null
    /**
     * Backing list shared with the adapter; it stays empty until onLoadCompleted appends the
     * loaded images, so the adapter has to be notified after each change.
     */
    private val data = ArrayList<image>()
    var adapter: ImageWallpaperAdapter? = null
    var tvNameLoad: TextView? = null
    var request: AdRequest? = null
    var sessionManager: SessionManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below API 16 the window flag provides fullscreen; the systemUiVisibility flag set next
        // is applied on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.window
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.activity_main)
        mRecyclerView = findViewById(R.id.grid)
        progress = findViewById(R.id.progressBar1)
        mTvLoading = findViewById(R.id.tv_loading)
        // Loading label, progress bar and name label start visible and the grid hidden;
        // onLoadCompleted reverses all four.
        mTvLoading!!.visibility = View.VISIBLE
        progress!!.visibility = View.VISIBLE
        mRecyclerView!!.visibility = View.GONE
        tvNameLoad = findViewById(R.id.tv_nameload)
        tvNameLoad!!.visibility = View.VISIBLE
        // onLoadCompleted dereferences adapter with !!, so adapter must be assigned before that
        // callback runs.
        getAllImage()
        adapter = ImageWallpaperAdapter(this, data, this)
        mRecyclerView!!.adapter = adapter
        mRecyclerView!!.layoutManager = AutoFitGridLayoutManager(this, 200)

        //init ads
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        // The ad is requested only here, so showInterstitialAd can show something only once this
        // single load has finished.
        request = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        mInterstitialAd.loadAd(request)





    }

    fun getAllImage() {
        val imageLoad = ImageLoader(this, object : ImageLoadListener {
            override fun onLoadStarted() {
                mTvLoading!!.text = "0%"
                progress!!.progress = 0
            }



            // The percent is shown unchanged on both the label and the bar, e.g. 42 gives "42 %"
            // and progress 42.
            override fun onLoading(percent: Int) {
                mTvLoading!!.text = "" + percent + " %"
                progress!!.progress = percent
            }

            override fun onLoadCompleted(listImage: ArrayList<image>) {
                mTvLoading!!.visibility = View.GONE
                progress!!.visibility = View.GONE
                mRecyclerView!!.visibility = View.VISIBLE
                tvNameLoad!!.visibility = View.GONE
                // Items are appended, not replacing earlier ones, so another completed load would
                // add the same images again.
                data.addAll(listImage)
                Log.d("chay chua", "" + listImage.size)
                // Glide is set up before notifyDataSetChanged triggers binding of the new items.
                buildGlide()
                adapter!!.notifyDataSetChanged()

            }
        })
        imageLoad.execute("hello")
    }




    fun buildGlide() {
        val builder = GlideBuilder()
        // The memory cache gets 8% of currently available memory and the bitmap pool a tenth of
        // that, e.g. 1,000,000,000 bytes available gives 80,000,000 for the cache and 8,000,000
        // for the pool.
        builder.setMemoryCache(LruResourceCache(getMemCacheSize(8).toLong()))
        builder.setDiskCache(InternalCacheDiskCacheFactory(this, 300L * 1024 * 1024))
        builder.setBitmapPool(LruBitmapPool(getMemCacheSize(8).toLong() / 10))
        Glide.init(this, builder)
    }

    fun getMemCacheSize(percent: Int): Int {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // Multiplies in Double before dividing so small percentages are not lost to integer
        // division, then truncates to Int; availMem is in bytes.
        return (percent.toDouble() * mi.availMem / 100).toInt()
    }

    /**
     * The ad is shown only if already loaded, while the dialog opens on every tap.
     */
    override fun itemClick(postion: Int, res: String) {
        showInterstitialAd()
        showDialogChooseWallPaper(postion)


    }

    override fun itemNotClick() {
        TODO("not implemented")
    }

    /**
     * Both buttons index ImageSources.imageSours with position!!, so callers must pass a non-null
     * index that is valid in that array.
     */
    fun showDialogChooseWallPaper(position: Int?) {
        val alert: AlertDialog
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_choose_wallpaper, null)
        builder.setView(dialogView)
        alert = builder.create()

        val btOpen = dialogView.findViewById<Button>(R.id.bt_open)
        btOpen.setOnClickListener {
            stopSound()
            playBeep(AppIntent.NAME_CLICK)
            // ViewImageProduct receives both the image source and the position.
            val intent1 = Intent(this@WallPaperActivity, ViewImageProduct::class.java)
            intent1.putExtra(AppIntent.INTENT_IMAGE_VIEW, ImageSources.imageSours[position!!])
            intent1.putExtra(AppIntent.INTENT_POSITION_PRODUCT, position)
            startActivity(intent1)
            alert.dismiss()

        }

        val btWallPaper = dialogView.findViewById<Button>(R.id.bt_wallpaper)
        btWallPaper.setOnClickListener {
            stopSound()
            playBeep(AppIntent.NAME_CLICK)
            val wallpaper = Utils().getResizedBitmap(this, ImageSources.imageSours[position!!], 600)
            val wallpaperManager = WallpaperManager.getInstance(this@WallPaperActivity)
            try {
                // finish() runs only on success; on IOException the failure is logged and shown,
                // and the activity stays open, while the dialog is dismissed in both cases.
                wallpaperManager.setBitmap(wallpaper)
                showToast(R.string.set_wall_success)
                finish()
            } catch (e: IOException) {
                Log.e("WallpaperActivity", "Cannot set image as wallpaper" + e.message)
                showToast(R.string.set_wall_fail)
            }

            alert.dismiss()

        }
        alert.show()

    }

    /**
     * Taps made before the ad finishes loading get no ad.
     */
    fun showInterstitialAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }


}
