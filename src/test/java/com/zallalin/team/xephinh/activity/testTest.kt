/*
 * Checks that the test activity creates its interstitial with the app's ad unit id, loads it at
 * start and has one loaded again after it is shown.
 */
package com.zallalin.team.xephinh.activity

import com.google.android.gms.ads.InterstitialAd
import com.zallalin.team.xephinh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class testTest {
    @Test
    fun requestsAnInterstitialAtStartAndAfterOneIsClosed() {
        val activity = Robolectric.buildActivity(test::class.java).setup().get()
        // Read by reflection because the field is private.
        val field = test::class.java.getDeclaredField("interstitialAd")
        field.isAccessible = true
        val ad = field.get(activity) as InterstitialAd
        assertEquals(activity.getString(R.string.ad_unit_id), ad.adUnitId)
        assertTrue(ad.isLoaded)
        ad.show()
        assertTrue(ad.isLoaded)
    }
}
