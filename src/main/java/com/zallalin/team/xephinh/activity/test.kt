/*
 * Initialises the Mobile Ads SDK and prepares an interstitial whose ad unit comes from a string
 * resource. onCreate calls requestNewInterstitial for the first ad, and closing a shown ad calls it
 * again, so a new ad is fetched after each show.
 */
package com.zallalin.team.xephinh.activity

import android.os.Bundle

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.zallalin.team.xephinh.BaseActivity
import com.zallalin.team.xephinh.R

class test : BaseActivity() {
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.ad_unit_id)
        // Besides the first request below, new ads are requested after one has been shown and closed.
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                requestNewInterstitial()
            }
        }
        requestNewInterstitial()

    }

    private fun showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null && interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        }
    }

    private fun requestNewInterstitial() {
        // Request a new ad if one isn't already loading or loaded.
        if (!interstitialAd!!.isLoading && !interstitialAd!!.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAd!!.loadAd(adRequest)
        }

    }


}
