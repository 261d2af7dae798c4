/*
 * Loads a set of images while showing percentage progress, then lists them in a grid and opens a
 * game screen when an unlocked image is tapped. onCreate shows the loading views, starts
 * getAllImage, loads an interstitial ad and attaches the adapter to the shared data list.
 * ImageLoader's listener drives the progress views and, on completion, fills data, configures
 * Glide and refreshes the grid. Taps come back through OnItemClickListenerAll, and an
 * ACTION_UPDATE_ITEM broadcast with updateItem set refreshes the grid while the receiver is
 * registered.
 */
package com.zallalin.team.xephinh.activity

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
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
import com.zallalin.team.xephinh.adapter.ImageAdapter
import com.zallalin.team.xephinh.data.ImageLoadListener
import com.zallalin.team.xephinh.data.ImageLoader
import com.zallalin.team.xephinh.listener.OnItemClickListenerAll
import com.zallalin.team.xephinh.model.image
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.utils.SessionManager

class MainActivity : BaseActivity(), OnItemClickListenerAll {
    var mTvLoading: TextView? = null
    var tvNameLoad: TextView? = null
    var mRecyclerView: RecyclerView? = null
    var session: SessionManager? = null
    /**
     * The same list instance is handed to ImageAdapter, so items are added in place and the grid
     * only shows them after notifyDataSetChanged.
     */
    private val data = ArrayList<image>()
    var adapter: ImageAdapter? = null
    var progress: ProgressBar? = null
    var request: AdRequest? = null
    /**
     * Assigned in onCreate; calling showInterstitialAd before that throws because the property is
     * uninitialized.
     */
    lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_main)


        session = SessionManager(this)
        mRecyclerView = findViewById(R.id.grid)
        progress = findViewById(R.id.progressBar1)
        mTvLoading = findViewById(R.id.tv_loading)
        // Progress views start visible and the grid gone; onLoadCompleted reverses all four.
        mTvLoading!!.visibility = View.VISIBLE
        progress!!.visibility = View.VISIBLE
        mRecyclerView!!.visibility = View.GONE
        tvNameLoad = findViewById(R.id.tv_nameload)
        tvNameLoad!!.visibility = View.VISIBLE
        // onLoadCompleted calls updateAdapter, which uses adapter!!, so completion must be
        // reported after the adapter is assigned below.
        getAllImage()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        request = AdRequest.Builder().tagForChildDirectedTreatment(true).build()
        mInterstitialAd.loadAd(request)
        adapter = ImageAdapter(this, data, this, session!!)
        mRecyclerView!!.adapter = adapter
        mRecyclerView!!.setLayoutManager(AutoFitGridLayoutManager(this, 200))

    }

    fun getAllImage() {
        val imageLoader = ImageLoader(this, object : ImageLoadListener {
            override fun onLoadStarted() {
                mTvLoading!!.text = "0%"
                progress!!.progress = 0
            }

            override fun onLoading(percent: Int) {
                // A percent of 45 shows "45 %" and sets the bar to 45, while onLoadStarted shows
                // "0%" without the space.
                mTvLoading!!.text = percent.toString() + " %"
                progress!!.progress = percent
            }

            override fun onLoadCompleted(listImage: ArrayList<image>) {
                mTvLoading!!.visibility = View.GONE
                progress!!.visibility = View.GONE
                mRecyclerView!!.visibility = View.VISIBLE
                tvNameLoad!!.visibility = View.GONE
                // addAll appends, so a second getAllImage call would duplicate every entry.
                data.addAll(listImage)
                Log.d("chay chua", listImage.size.toString() + "")
                buildGlide()
                updateAdapter()
            }
        })
        imageLoader.execute("hello")
    }

    fun buildGlide() {
        val builder = GlideBuilder()
        // Memory cache and bitmap pool both derive from 8% of available memory, the pool taking a
        // tenth; with 1,000,000,000 bytes available the cache gets 80,000,000 and the pool
        // 8,000,000.
        builder.setMemoryCache(LruResourceCache(getMemCacheSize(8).toLong()))
        builder.setDiskCache(InternalCacheDiskCacheFactory(this, 300L * 1024 * 1024))
        builder.setBitmapPool(LruBitmapPool(getMemCacheSize(8).toLong() / 10))
        // Glide.init sets Glide's global configuration and runs again on every completed load.
        Glide.init(this, builder)
    }

    // Returns the given percentage of the currently available memory, in bytes
    fun getMemCacheSize(percent: Int): Int {
        // With percent 8 and availMem 2,000,000,000 the result is 8 × 2,000,000,000 / 100 =
        // 160,000,000, truncated to Int.
        val info = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        return (percent.toDouble() * info.availMem / 100).toInt()
    }

    /**
     * Plays the click sound, shows the ad if ready, then opens GamePlayActivity with extras under
     * keys "postion" and "res", which the receiving screen must read with that exact spelling.
     */
    override fun itemClick(postion: Int, res: String) {

        playBeep(AppIntent.NAME_CLICK)
        showInterstitialAd()
        Log.d("MainActivity", " ............  " + postion)
        val intent = Intent(this,GamePlayActivity::class.java)


        intent.putExtra("postion", postion)
        intent.putExtra("res", res)
        startActivity(intent)
    }
    /**
     * Called for an item that is not unlocked; only a toast is shown and nothing is opened.
     */
    override fun itemNotClick() {
        showToast(R.string.not_unlock_image)
    }

    fun updateAdapter() {
        adapter!!.notifyDataSetChanged()
    }
    fun showInterstitialAd() {

        // When the ad is not loaded yet nothing is shown, and itemClick still starts the next
        // screen.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(updateItemReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(updateItemReceiver, IntentFilter(AppIntent.ACTION_UPDATE_ITEM))
    }
    var updateItemReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            // Broadcasts without extras, or with updateItem absent or false, are ignored because
            // getBoolean defaults to false.
            if (extras != null) {
                if (extras.getBoolean("updateItem")) {
                    updateAdapter()
                }
            }
        }
    }
}
