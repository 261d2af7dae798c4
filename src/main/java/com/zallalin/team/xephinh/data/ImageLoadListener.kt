/*
 * Callbacks ImageLoader invokes on the main thread while building the picture list.
 */
package com.zallalin.team.xephinh.data

import com.zallalin.team.xephinh.model.image

interface ImageLoadListener {
    fun onLoadStarted()
    fun onLoading(percent: Int)
    fun onLoadCompleted(listImage: ArrayList<image>)
}
