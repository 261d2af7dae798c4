/*
 * Full-screen viewer for one asset picture, whose name arrives in an intent extra.
 */
package com.zallalin.team.xephinh.view

import android.os.Bundle
import android.widget.ImageView
import com.zallalin.team.xephinh.BaseActivity
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.utils.AppIntent
import com.zallalin.team.xephinh.utils.Utils

/** Shows the picture named by the INTENT_IMAGE_VIEW extra full screen. */
class ViewImageProduct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)
        val imageView: ImageView = findViewById(R.id.img_view)
        // The asset is decoded at full size on the main thread, with the name taken straight from
        // the extra.
        imageView.setImageBitmap(Utils().getBitmapFromAsset(this, intent.getStringExtra(AppIntent.INTENT_IMAGE_VIEW)))
    }
}
